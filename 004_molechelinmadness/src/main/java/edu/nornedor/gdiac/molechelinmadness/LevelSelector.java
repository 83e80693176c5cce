package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

/**
 * The level select: a row of level boxes and a Back button. Clicking a box exits with EXIT_PLAY
 * and that level as getLevelIndex(); Back exits with EXIT_BACK.
 * <p>
 * The levels are the JSON entries of the menu assets whose keys start with "level", in manifest
 * order.
 */
public class LevelSelector implements Screen, InputProcessor {
    /** The exit code to play the chosen level */
    public static final int EXIT_PLAY = 0;
    /** The exit code to go back to the main menu */
    public static final int EXIT_BACK = 1;

    /** The size of a level box, in pixels */
    private static final float BOX_SIZE = 150;
    /** The space between two level boxes, in pixels */
    private static final float BOX_GAP = 50;
    /** The bottom of the level boxes */
    private static final float BOX_Y = 300;
    /** The bottom left corner of the Back button */
    private static final float BACK_X = 40, BACK_Y = 40;

    /** The drawing context */
    private GameCanvas canvas;
    /** The listener told of an exit */
    private ScreenListener listener;
    /** The levels */
    private Array<JsonValue> levels;
    /** The art */
    private TextureRegion background, box, back;
    /** The font of the labels */
    private BitmapFont font;
    /** The chosen level */
    private int levelIndex;
    /** The exit code to leave with, or -1 while none is chosen */
    private int exitCode;
    /** Whether this screen is shown */
    private boolean active;

    /**
     * Creates an empty level select; gatherAssets gives it the levels
     */
    public LevelSelector() {
        levels = new Array<>();
        exitCode = -1;
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the art and the levels from the menu assets
     *
     * @param directory the menu assets
     */
    public void gatherAssets(AssetDirectory directory) {
        background = new TextureRegion(directory.getEntry("select background", Texture.class));
        box = new TextureRegion(directory.getEntry("select box", Texture.class));
        back = new TextureRegion(directory.getEntry("select back", Texture.class));
        font = directory.getEntry("select font", BitmapFont.class);
        levels.clear();
        for (String key : directory.getEntryKeys()) {
            if (key.startsWith("level")) {
                levels.add(directory.getEntry(key, JsonValue.class));
            }
        }
    }

    public Array<JsonValue> getLevels() {
        return levels;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    /**
     * Returns the left edge of a level box
     *
     * @param index the level
     *
     * @return the left edge of the box
     */
    private float boxX(int index) {
        float row = levels.size * BOX_SIZE + (levels.size - 1) * BOX_GAP;
        return (canvas.getWidth() - row) / 2 + index * (BOX_SIZE + BOX_GAP);
    }

    @Override
    public void render(float delta) {
        if (!active) {
            return;
        }
        canvas.clear();
        canvas.begin();
        canvas.draw(background, Color.WHITE, 0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawTextCentered("Select a level", font, 200);
        for (int i = 0; i < levels.size; i++) {
            canvas.draw(box, Color.WHITE, boxX(i), BOX_Y, BOX_SIZE, BOX_SIZE);
            canvas.drawText("Level " + (i + 1), font, boxX(i) + 45, BOX_Y + 85);
        }
        canvas.draw(back, BACK_X, BACK_Y);
        canvas.drawText("Back", font, BACK_X + 20, BACK_Y + back.getRegionHeight() / 2f + 8);
        canvas.end();
        if (exitCode != -1 && listener != null) {
            listener.exitScreen(this, exitCode);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float y = canvas.getHeight() - screenY;
        for (int i = 0; i < levels.size; i++) {
            if (screenX > boxX(i) && screenX < boxX(i) + BOX_SIZE && y > BOX_Y && y < BOX_Y + BOX_SIZE) {
                levelIndex = i;
                exitCode = EXIT_PLAY;
            }
        }
        if (screenX > BACK_X && screenX < BACK_X + back.getRegionWidth()
                && y > BACK_Y && y < BACK_Y + back.getRegionHeight()) {
            exitCode = EXIT_BACK;
        }
        return true;
    }

    /**
     * Shows the screen with no exit pending
     */
    @Override
    public void show() {
        active = true;
        exitCode = -1;
    }

    @Override
    public void hide() {
        active = false;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
