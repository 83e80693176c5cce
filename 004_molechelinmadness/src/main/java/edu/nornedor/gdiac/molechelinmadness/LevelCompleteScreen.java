/*
 * Draws the level-complete screen and maps clicks on it to choices. gatherAssets loads the font
 * and background, setStats stores the time, switch count and level number, and draw renders them.
 * A click becomes a choice in two steps: buttonPushed returns the position vector of the region
 * hit, and doButton maps that same object to an index.
 */
package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import edu.nornedor.gdiac.assets.AssetDirectory;

public class LevelCompleteScreen {
    /**
     * Compares object identity, not coordinates, so it only recognises vectors returned by
     * buttonPushed; none and any other vector give -1.
     */
    public int doButton(Vector2 button) {
        if (button == mainPos) return 0;
        if (button == menuPos) return 1;
        if (button == settingsPos) return 2;
        else return -1;
    }

    /**
     * Edges count as misses because the tests are strict. The main region spans x 725 to 910 and y
     * 137 to 222, so (800, 150) returns mainPos and doButton gives 0.
     */
    public Vector2 buttonPushed(float x, float y) {
        if (x > mainPos.x && x < mainPos.x + mainWidth && y > mainPos.y && y < mainPos.y + mainHeight) {
            return mainPos;
        }
        if (x > menuPos.x && x < menuPos.x + menuWidth && y > menuPos.y && y < menuPos.y + menuHeight) {
            return menuPos;
        }
        // The settings region reuses the menu size of 32 by 32.
        if (x > settingsPos.x && x < settingsPos.x + menuWidth && y > settingsPos.y && y < settingsPos.y + menuHeight) {
            return settingsPos;
        } else return none;

    }

    private Vector2 menuPos = new Vector2(300, 550);
    private Vector2 mainPos = new Vector2(725, 137);
    private Vector2 settingsPos = new Vector2(949, 548);
    /**
     * Sentinel returned when no region is hit.
     */
    private Vector2 none = new Vector2();
    private float mainWidth = 185;
    private float mainHeight = 85;
    private float menuWidth = 32;
    private float menuHeight = 32;

    private PolygonShape mainShape;
    private PolygonShape menuShape;
    private Vector2 drawScale;

    private BitmapFont lunarie;

    private TextureRegion texture;
    // time
    private float time;
    // # of switches
    private int switches;
    private int levelIndex;

    public void gatherAssets(AssetDirectory directory) {
        lunarie = directory.getEntry("lunarie", BitmapFont.class);
        texture = new TextureRegion(directory.getEntry("win",Texture.class));
    }

    public void setStats(float time, int switches, int levelIndex) {
        this.time = time;
        this.switches = switches;
        this.levelIndex = levelIndex;
    }

    public void draw(GameCanvas canvas) {
        canvas.begin();
        canvas.draw(texture, 0, 0);
        canvas.drawText("Time:", lunarie, 650,400);
        canvas.drawText("# of Switches:", lunarie, 650,325);
        // For time 125.7, min is 2 and sec is 5, shown as 02:05; each part gets a leading zero
        // below 10.
        int min = (int)(time / 60);
        int sec = (int)(time - 60 * min);
        String text = "";
        if (min < 10) text = "0" + min;
        else text = String.valueOf(min);
        if (sec < 10) text += ":0" + sec;
        else text += ":" + sec;
        canvas.drawText(text , lunarie, 900,400);
        canvas.drawText(String.valueOf(switches), lunarie, 900,325);
        canvas.drawText("Level " + levelIndex, lunarie, 375, 340);
        canvas.end();
    }

    public void drawDebug(GameCanvas canvas) {
        canvas.drawPhysics(mainShape, Color.RED, mainPos.x, mainPos.y, 0, 40, 40);
        canvas.drawPhysics(menuShape, Color.RED, menuPos.x, menuPos.y, 0, 40, 40);
    }
}
