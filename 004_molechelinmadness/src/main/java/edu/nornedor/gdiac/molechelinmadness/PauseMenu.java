package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.assets.AssetDirectory;

/**
 * Draws the pause overlay and maps click positions to its four buttons.
 */
public class PauseMenu {
    //THE VECTOR2's ARE WHERE THE CORNER OF THE RECTANGLE IS FOR THAT BUTTON.
    private Vector2 QuitPos = new Vector2();
    private Vector2 UnpausePos = new Vector2();
    private Vector2 RestartPos = new Vector2();
    private Vector2 SettingsPos = new Vector2();
    private Vector2 none = new Vector2();

    private TextureRegion string;
    private TextureRegion menu;
    private TextureRegion greyrec;
    private TextureRegion greenrec;
    private TextureRegion levelbar;
    private TextureRegion menuimage;
    private TextureRegion pausetitle;

    private Vector2 drawScale = new Vector2();

    private float buttonWidth = 0;
    private float buttonHeight = 0;

    public PauseMenu(){

    }

    /**
     * Until this is set, drawScale is zero, so every bound in buttonPushed collapses to 0 and no
     * button can be hit.
     */
    public void setDrawScale(float x, float y){
        drawScale.x = x;
        drawScale.y = y;

    }

    /**
     * Gathers the assets for this controller.
     * <p>
     * This method extracts the asset variables from the given asset directory. It
     * should only be called after the asset directory is completed.
     *
     * @param directory Reference to global asset manager.
     */
    public void gatherAssets(AssetDirectory directory) {
        //assign images
        string = new TextureRegion(directory.getEntry("string", Texture.class));
        menu = new TextureRegion(directory.getEntry("menu", Texture.class));
        greyrec = new TextureRegion(directory.getEntry("greyrec", Texture.class));
        greenrec = new TextureRegion(directory.getEntry("greenrec", Texture.class));
        levelbar = new TextureRegion(directory.getEntry("levelbar", Texture.class));
        menuimage = new TextureRegion(directory.getEntry("menuimage", Texture.class));
        pausetitle = new TextureRegion(directory.getEntry("pausetitle", Texture.class));
    }

    //Checks if a button was pushed given x and y coordinates and returns the button vector value pushed.
    public Vector2 buttonPushed(float x, float y) {
        // Button rectangles are in canvas units and are scaled by drawScale/40 before comparing.
        // For example, drawScale.x = 40 gives Quit x in (704, 844), and 20 gives (352, 422).
        // Before the first draw the sizes and positions are zero, so nothing matches.
        if (x > QuitPos.x*drawScale.x/40 && x < QuitPos.x*drawScale.x/40 + buttonWidth*drawScale.x/40 && y > QuitPos.y*drawScale.y/40 && y < (QuitPos.y + buttonHeight)*drawScale.y/40){
            return QuitPos;
        }
        if (x > UnpausePos.x*drawScale.x/40 && x < (UnpausePos.x + buttonWidth)*drawScale.x/40 && y > UnpausePos.y*drawScale.y/40 && y < (UnpausePos.y + buttonHeight)*drawScale.y/40){
            return UnpausePos;
        }
        if (x > RestartPos.x*drawScale.x/40 && x < (RestartPos.x + buttonWidth)*drawScale.x/40 && y > RestartPos.y*drawScale.y/40 && y < (RestartPos.y + buttonHeight)*drawScale.y/40){
            return RestartPos;
        }
        if (x > SettingsPos.x*drawScale.x/40 && x < (SettingsPos.x + buttonWidth)*drawScale.x/40 && y > SettingsPos.y*drawScale.y/40 && y < (SettingsPos.y + buttonHeight)*drawScale.y/40){
            return SettingsPos;
        }
        // A non-null sentinel is returned so callers can pass the result straight to doButton.
        return none;
    }

    /**
     * Checks if the button pushed is one of the pause menu buttons. Returns integer value depending on
     * which button was pushed.
     *
     * Returns 1 if Quit is pushed, returns 2 if Unpause is pushed.
     * Returns 3 if Restart is pushed.
     * Returns 4 if Settings is pushed.
     * Returns 0 if no button is pushed.
     *
     */
    public int doButton(Vector2 button) {
        // The comparison is by reference. Only vectors returned by buttonPushed match, and a
        // different vector with equal coordinates yields 0.
        if (button == QuitPos) {
            return 1;
        }
        if (button == UnpausePos) {
            return 2;
        }
        if (button == RestartPos) {
            return 3;
        }
        if (button == SettingsPos) {
            return 4;
        }
        return 0;
    }

    public void draw(GameCanvas canvas, BitmapFont lunarie, int level){
        lunarie.setColor(Color.WHITE);
        canvas.begin();
        //draw title string image
        canvas.draw(string, 292, 525);

        //draw menu background
        canvas.draw(menu, Color.WHITE, 214, 20, 852,640);

        //Dimensions of buttons
        buttonHeight = 70;
        // Sizes and positions are assigned on every draw, and buttonPushed reads them, so hit
        // testing reflects the last drawn layout.
        buttonWidth = 140;

        //Set locations of the buttons (x,y) coordinates of the corner of each button rectangle.
        QuitPos.set(704, 357);
        UnpausePos.set(800, 240);
        RestartPos.set(704, 127);
        SettingsPos.set(620, 240);

        //draw buttons
        canvas.draw(greyrec, QuitPos.x, QuitPos.y);
        canvas.draw(greenrec, UnpausePos.x, UnpausePos.y);
        canvas.draw(greyrec, RestartPos.x, RestartPos.y);
        canvas.draw(greyrec, SettingsPos.x, SettingsPos.y);

        //draw level bar
        canvas.draw(levelbar, Color.WHITE,332,314,244,104);

        //draw menu image box
        canvas.draw(menuimage, Color.WHITE,324,126,252,192);

        //draw pause title image
        canvas.draw(pausetitle,  527, 501);

        //text for buttons
        canvas.drawText("Home", lunarie, QuitPos.x+35, QuitPos.y+buttonHeight*4/5);
        canvas.drawText("Unpause", lunarie, UnpausePos.x+17, UnpausePos.y+buttonHeight*4/5);
        canvas.drawText("Restart", lunarie, RestartPos.x+15, RestartPos.y+buttonHeight*4/5);
        canvas.drawText("Settings", lunarie, SettingsPos.x+8, SettingsPos.y+buttonHeight*4/5);

        canvas.end();
    }
}
