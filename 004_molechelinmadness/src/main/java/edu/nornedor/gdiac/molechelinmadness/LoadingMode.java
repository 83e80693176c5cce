package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

/**
 * The loading screen. It loads the gameplay assets and then the menu assets, which hold the
 * levels, a little each frame, shows how far it is, and tells its listener when both are done.
 */
public class LoadingMode implements Screen {
    /** The manifest of the menu assets and the levels */
    private static final String MENU_FILE = "menu.json";

    /** The gameplay assets (index 0) and the menu assets (index 1) */
    private AssetDirectory[] directories;
    /** The drawing context */
    private GameCanvas canvas;
    /** The time that loading may take in one frame, in milliseconds */
    private int budget;
    /** The font of the progress text */
    private BitmapFont font;
    /** The listener told when loading is done */
    private ScreenListener listener;
    /** Whether this screen is shown */
    private boolean active;

    /**
     * Starts loading the assets
     *
     * @param file   the manifest of the gameplay assets
     * @param canvas the drawing context
     * @param millis the time that loading may take in one frame, in milliseconds
     */
    public LoadingMode(String file, GameCanvas canvas, int millis) {
        this.canvas = canvas;
        budget = millis;
        font = new BitmapFont();
        directories = new AssetDirectory[] { new AssetDirectory(file), new AssetDirectory(MENU_FILE) };
        for (AssetDirectory directory : directories) {
            directory.loadAssets();
        }
    }

    /**
     * Returns the loaded assets
     *
     * @param index 0 for the gameplay assets, 1 for the menu assets and the levels
     *
     * @return the loaded assets
     */
    public AssetDirectory getAssets(int index) {
        return directories[index];
    }

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void render(float delta) {
        if (!active) {
            return;
        }
        AssetDirectory loading = directories[0].isFinished() ? directories[1] : directories[0];
        if (loading.update(budget) && loading == directories[1]) {
            // The listener disposes of this screen, so nothing may follow
            listener.exitScreen(this, 0);
            return;
        }
        float progress = (directories[0].getProgress() + directories[1].getProgress()) / 2;
        canvas.clear();
        canvas.begin();
        canvas.drawTextCentered("Loading " + (int) (progress * 100) + "%", font, 0);
        canvas.end();
    }

    @Override
    public void show() {
        active = true;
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

    /**
     * Releases the font; the loaded assets stay with whoever took them
     */
    @Override
    public void dispose() {
        font.dispose();
    }
}
