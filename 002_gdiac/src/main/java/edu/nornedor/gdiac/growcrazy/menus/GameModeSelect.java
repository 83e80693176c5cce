/*
 * Lets the player pick story, team-battle or free-for-all mode, or leave for the main menu or
 * options. The constructor loads four textures and calls initButtons, which places five buttons at
 * fixed positions, links their navigation neighbours and calls one register method per button to
 * attach draw lambdas and press/release actions. On release, a mode button records the choice in
 * GameModeState and then asks the listener to exit toward level select. draw renders the
 * background, each button and a shadowed tooltip at the cursor, taken from the selected button's
 * userData.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.Listenable;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.ui.Button;

// Renders everything at absolute positions rather than centering
public class GameModeSelect extends MenuScreen implements Listenable {

    private Texture levelselect;
    private Texture lsExitButton;
    private Texture lsOptionButton;

    private Texture plaque;

    private Button exit;
    private Button options;

    private Button story;
    private Button teamBattle;
    private Button freeForAll;

    /**
     * plaqueScale sizes both the plaque image and the three mode hitboxes, so changing it keeps
     * them matched. The plaques stack down from yCoord in steps of space: 436, 278 and 120.
     */
    private float plaqueScale = 0.6f;
    private float xCoord = 512;
    float yCoord = 436;
    float space = 158;

    public GameModeSelect(String internalFile, GameCanvas canvas) {
        super(internalFile, canvas);
        levelselect = internal.getEntry("levelselect", Texture.class);
        // Linear filtering smooths the background when it is drawn at a size other than its pixel
        // size.
        levelselect.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        lsExitButton = internal.getEntry("lsexit", Texture.class);
        lsOptionButton = internal.getEntry("lsoptions", Texture.class);
        plaque = internal.getEntry("plaque", Texture.class);
        initButtons();
    }

    public void initButtons() {
        exit = new Button(true);
        // Exit's hitbox uses the texture's full pixel size while its drawing uses the inherited
        // scale, so the two agree only when scale is 1.
        exit.addHitBox(new Rectangle(54, 290, lsExitButton.getWidth(), lsExitButton.getHeight()));
        exit.userData = "           Back to \n           Main Menu";
        
        story = new Button(true);
        story.addHitBox(new Rectangle(xCoord, yCoord, plaque.getWidth() * plaqueScale, plaque.getHeight() * plaqueScale));
        story.userData = "Play the original PvE campaign";
        
        teamBattle = new Button(true);
        teamBattle.addHitBox(new Rectangle(xCoord, yCoord - space, plaque.getWidth() * plaqueScale, plaque.getHeight() * plaqueScale));
        teamBattle.userData = "Play PvP in 2 teams";
        
        freeForAll = new Button(true);
        freeForAll.addHitBox(new Rectangle(xCoord, yCoord - (2*space), plaque.getWidth() * plaqueScale, plaque.getHeight() * plaqueScale));
        freeForAll.userData = "Play PvP in free-for-all mode";

        options = new Button(true);
        // Options is drawn at 0.8 times scale, and its hitbox is 0.8 times the texture size cut to
        // whole pixels; a 101-wide texture gives an 80-wide box.
        options.addHitBox(new Rectangle(908, 295, (int) (lsOptionButton.getWidth() * .8f), (int) (lsOptionButton.getHeight() * .8f)));  
        options.userData = "Options";

        buttons.add(exit);
        buttons.add(story);
        buttons.add(teamBattle);
        buttons.add(freeForAll);
        buttons.add(options);
        // The three plaques link in a cycle through the first two neighbour slots (story,
        // teamBattle, freeForAll, back to story), and every plaque names exit and options in the
        // last two; exit and options name themselves in the first two.
        exit.setNeighbors(exit, exit, options, teamBattle);
        story.setNeighbors(freeForAll, teamBattle, exit, options);
        teamBattle.setNeighbors(story, freeForAll, exit, options);
        freeForAll.setNeighbors(teamBattle, story, exit, options);
        options.setNeighbors(options, options, teamBattle, exit);

        registerExit();
        registerStory();
        registerTeamBattle();
        registerFreeForAll();
        registerOptions();
    }

    public void registerExit() {
        exit.drawButton = b -> {
           // getWidth and getHeight return ints, so /2 is integer division and an odd size loses
           // its half pixel.
           canvas.draw(lsExitButton, Color.WHITE, lsExitButton.getWidth()/2, lsExitButton.getHeight()/2, 54, 290, 0, scale, scale);
        };
        exit.drawHover = b ->{
            canvas.draw(lsExitButton, Color.WHITE, lsExitButton.getWidth()/2, lsExitButton.getHeight()/2, 54, 290, 0, scale, scale);
            canvas.draw(lsExitButton, MagicNum.HIGHLIGHT_COLOR, lsExitButton.getWidth()/2, lsExitButton.getHeight()/2, 54, 290, 0, scale, scale);
        };
        exit.drawButtonPressed = exit.drawHover;
        exit.actionsOnButtonPress.add(b -> {
            StaticAssets.sounds.get("door_close").play(Settings.getFxVolFloat());
        });
        exit.actionsOnButtonRelease.add(buttonCode -> {
            if (listener != null) {
                listener.exitScreen(this, MagicNum.EXIT_MAIN);
            }
        });
    }

    public void registerStory() {
        story.drawButton = b -> {
            canvas.draw(plaque, Color.WHITE, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord, 0, plaqueScale, plaqueScale);
            // The label is centred 30 units above the plaque's position and drawn after the
            // plaque, so it sits on top.
            canvas.drawTextFromCenter("Story Mode", menuFont, xCoord, yCoord + 30, Color.WHITE);
         };
         story.drawHover = b ->{
            canvas.draw(plaque, Color.WHITE, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord, 0, plaqueScale, plaqueScale);
            // Hover paints the plaque plain, then tinted with the highlight colour, and draws the
            // label last so the tint never covers it.
            canvas.draw(plaque, MagicNum.HIGHLIGHT_COLOR, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord, 0, plaqueScale, plaqueScale);
            canvas.drawTextFromCenter("Story Mode", menuFont, xCoord, yCoord + 30, Color.WHITE);
         };
         story.drawButtonPressed = story.drawHover;
         story.actionsOnButtonPress.add(b -> {
             StaticAssets.sounds.get("door_close").play(Settings.getFxVolFloat());
         });
         story.actionsOnButtonRelease.add(buttonCode -> {
            // The mode is stored before exitScreen so the next screen can read it; it is set even
            // when no listener is attached.
            GameModeState.story();
            if (listener != null) {
                listener.exitScreen(this, MagicNum.EXIT_LEVEL_SELECT);
            }
        });
    }

    public void registerTeamBattle() {
        teamBattle.drawButton = b -> {
            canvas.draw(plaque, Color.WHITE, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord - space, 0, plaqueScale, plaqueScale);
            canvas.drawTextFromCenter("Team Battle", menuFont, xCoord, yCoord - space + 30, Color.WHITE);
         };
         teamBattle.drawHover = b ->{
            canvas.draw(plaque, Color.WHITE, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord - space, 0, plaqueScale, plaqueScale);
            canvas.draw(plaque, MagicNum.HIGHLIGHT_COLOR, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord - space, 0, plaqueScale, plaqueScale);
            canvas.drawTextFromCenter("Team Battle", menuFont, xCoord, yCoord - space+30, Color.WHITE);
         };
         teamBattle.drawButtonPressed = teamBattle.drawHover;
         teamBattle.actionsOnButtonPress.add(b -> {
             StaticAssets.sounds.get("door_close").play(Settings.getFxVolFloat());
         });
         teamBattle.actionsOnButtonRelease.add(buttonCode -> {
            // Same pattern as story: record team-battle mode, then exit toward level select.
            GameModeState.teamBattle();
            if (listener != null) {
                listener.exitScreen(this, MagicNum.EXIT_LEVEL_SELECT);
            }
        });
    }

    public void registerFreeForAll() {
        freeForAll.drawButton = b -> {
            canvas.draw(plaque, Color.WHITE, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord - 2*space, 0, plaqueScale, plaqueScale);
            canvas.drawTextFromCenter("Free for All", menuFont, xCoord, yCoord - 2*space + 30, Color.WHITE);
         };
         freeForAll.drawHover = b ->{
            canvas.draw(plaque, Color.WHITE, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord - 2*space, 0, plaqueScale, plaqueScale);
            canvas.draw(plaque, MagicNum.HIGHLIGHT_COLOR, plaque.getWidth()/2, plaque.getHeight()/2, xCoord, yCoord - 2*space, 0, plaqueScale, plaqueScale);
            canvas.drawTextFromCenter("Free for All", menuFont, xCoord, yCoord - 2*space + 30, Color.WHITE);
         };
         freeForAll.drawButtonPressed = freeForAll.drawHover;
         freeForAll.actionsOnButtonPress.add(b -> {
             StaticAssets.sounds.get("door_close").play(Settings.getFxVolFloat());
         });
         freeForAll.actionsOnButtonRelease.add(buttonCode -> {
            // Records free-for-all mode before exiting toward level select.
            GameModeState.freeForAll();
            if (listener != null) {
                listener.exitScreen(this, MagicNum.EXIT_LEVEL_SELECT);
            }
        });
    }

    public void registerOptions() {
        options.drawButton = b -> {
            canvas.draw(lsOptionButton, Color.WHITE, lsOptionButton.getWidth()/2, lsOptionButton.getHeight()/2, 908, 295, 0, scale * .8f, scale * .8f);
        };
        options.drawHover = b ->{
            canvas.draw(lsOptionButton, Color.WHITE, lsOptionButton.getWidth()/2, lsOptionButton.getHeight()/2, 908, 295, 0, scale * .8f, scale * .8f);
            canvas.draw(lsOptionButton, MagicNum.HIGHLIGHT_COLOR, lsOptionButton.getWidth()/2, lsOptionButton.getHeight()/2, 908, 295, 0, scale * .8f, scale * .8f);
        };
        options.drawButtonPressed = options.drawHover;
        // Options plays the selecting sound instead of the door sound that the other four buttons
        // use.
        options.actionsOnButtonPress.add(buttonCode -> StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        options.actionsOnButtonRelease.add(buttonCode -> {
            if (listener != null) {
                // EXIT_OPTION rather than EXIT_LEVEL_SELECT lets the listener tell this exit apart
                // from the mode buttons.
                listener.exitScreen(this, MagicNum.EXIT_OPTION);
            }
        });
    }

    @Override
    public void draw() {
        canvas.begin();
        // The font scale is shared state on menuFont: 0.6 for the plaque labels, then 0.5 for the
        // tooltip. It is set again each frame because the previous frame leaves it at 0.5.
        menuFont.getData().setScale(0.6f);
        canvas.draw(levelselect, 0, 0);
        exit.draw();
        story.draw();
        teamBattle.draw();
        freeForAll.draw();
        options.draw();
          
        menuFont.getData().setScale(0.5f);
        // Any exception while drawing the tooltip, such as a ClassCastException from non-String
        // userData, is swallowed so canvas.end() still runs.
        try{
            // The black copy sits 2 units right and down of the white one, and both are 25 units
            // below the cursor after scaling. y is the window height minus the top-origin mouse y,
            // for example 720 minus 100 gives 620.
            canvas.drawTextFromCenter(current == null ? "" : (String) current.userData, menuFont,
                    (Gdx.input.getX() + 2)*mouseScale.x, (Gdx.graphics.getHeight() - Gdx.input.getY() - 2) *mouseScale.y-25, Color.BLACK);
            canvas.drawTextFromCenter(current == null ? "" : (String) current.userData, menuFont,
                    Gdx.input.getX()*mouseScale.x, (Gdx.graphics.getHeight() - Gdx.input.getY())*mouseScale.y-25, Color.WHITE);
        }catch(Exception e){}

        canvas.end();
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode){
        if(current==null){
            // Until something is selected, the first controller or key press selects exit, so the
            // inherited handler starts with a current button.
            current = exit;
        }
        return super.buttonDown(controller, buttonCode);
    }


    @Override
    public boolean keyDown(int keycode) {
        if(current==null){
            current = exit;
        }
        return super.keyDown(keycode);
    }

}
