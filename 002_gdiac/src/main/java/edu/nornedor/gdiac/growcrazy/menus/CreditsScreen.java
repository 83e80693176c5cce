/*
 * Shows the credits image with one clickable picture that returns to the main menu. The
 * constructor loads both textures from the screen's asset bundle and builds the button, and
 * registerBack wires its draw lambdas and press/release actions. Each frame, draw paints the
 * background, the button and a tooltip at the cursor taken from the selected button's userData.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.ui.Button;

public class CreditsScreen extends MenuScreen {
    private Texture credits;
    private Texture lucy;
    private Button back;

    public CreditsScreen(String internalFile, GameCanvas canvas) {
        super(internalFile, canvas);
        credits = internal.getEntry("credits", Texture.class);
        lucy = internal.getEntry("lucy", Texture.class);
        initButtons();
    }

    /**
     * Field initializers run after super(...) returns but before the rest of the constructor, so
     * initButtons, called from the constructor, already sees 60 and 520.
     */
    float x = 60;
    float y = 520;
    public void initButtons() {
        back = new Button(true);
        back.addHitBox(new Rectangle(x, y, lucy.getWidth(), lucy.getHeight()));
        back.userData = "Back to\nMain Menu";
        back.setNeighbors(null, null, null, null);
        buttons.add(back);
        registerBack();
    }

    public void registerBack(){
        System.out.println(lucy.getWidth());
        back.drawButton = b -> canvas.draw(lucy, Color.WHITE, lucy.getWidth() / 2f , lucy.getHeight() / 2f, x, y, 0, 1, 1);
        back.drawHover = b -> {
            canvas.draw(lucy, Color.WHITE, lucy.getWidth() / 2f , lucy.getHeight() / 2f, x, y, 0, 1, 1);
            // Hover paints the plain image and then the same image tinted with the highlight
            // colour on top; pressed reuses this lambda, so both look the same.
            canvas.draw(lucy, MagicNum.HIGHLIGHT_COLOR, lucy.getWidth() / 2f , lucy.getHeight() / 2f, x, y, 0, 1, 1);
        };
        back.drawButtonPressed = back.drawHover;
        back.actionsOnButtonPress.add(buttonCode -> StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat()));
        // The screen is left on release, not on press; with no listener set, release does nothing.
        back.actionsOnButtonRelease.add(buttonCode -> {
            if (listener != null) {
                listener.exitScreen(this, MagicNum.EXIT_MAIN);
            }
        });
    }

    @Override
    public void draw() {
        canvas.begin();
        canvas.draw(credits, Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
        back.draw();

        menuFont.getData().setScale(0.5f);
        // Two passes give a drop shadow: black first, 2 units right and 12 down, then white at the
        // cursor offset. Input y counts from the top, so it is flipped: a 720-high window with
        // getY 100 gives 620 before mouseScale.y.
        canvas.drawTextFromCenter(current == null ? "" : (String) current.userData, menuFont,
                    (Gdx.input.getX() + 2)*mouseScale.x + 50, (Gdx.graphics.getHeight() - Gdx.input.getY() - 2-10)*mouseScale.y, Color.BLACK);
        canvas.drawTextFromCenter(current == null ? "" : (String) current.userData, menuFont,
                    Gdx.input.getX()*mouseScale.x + 50, (Gdx.graphics.getHeight() - Gdx.input.getY())*mouseScale.y-10, Color.WHITE);
        
        canvas.end();
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode){
        // Until something is selected, the first key or controller press selects back before the
        // inherited handler runs.
        if(current==null){
            current = back;
        }
        return super.buttonDown(controller, buttonCode);
    }

    @Override
    public boolean keyDown(int keycode) {
        if(current==null){
            current = back;
        }
        return super.keyDown(keycode);
    }
}
