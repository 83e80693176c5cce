package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

/**
 * Class that provides a main menu for the game
 * <p>
 */
public class MainMenuMode implements Screen, InputProcessor {
    /**
     * The exit code to restart play
     */
    public static final int EXIT_PLAY = 0;
    /**
     * The exit code for level select
     */
    public static final int EXIT_LEVEL_SELECTOR = 1;
    /**
     * The exit code for settings
     */
    public static final int EXIT_SETTINGS = 2;

    /**
     * The assets directory
     */
    private AssetDirectory internal;

    /**
     * Whether the game is currently active
     */
    private boolean active;

    /**
     * Whether we have just switched back from the level selector mode
     */
    private boolean justSwitchedBack;

    /**
     * Canvas used for the main menu
     */
    private GameCanvas canvas;

    /**
     * Image used for the background of the main menu
     */
    private Texture[] background;
    /**
     * Image used for the main menu title
     */
    private Texture title;
    /**
     * Image used for the settings button in the main menu
     */
    private Texture setting;
    /**
     * Image used for the level selector button in the main menu
     */
    private Texture select;

    /**
     * Image used when hovering over the door
     */
    private Texture doorHighlight;

    /**
     * Whether hovering over the door
     */
    private boolean doorHovered;
    /**
     * Whether hovering over the level selector
     */
    private boolean menuHovered;
    /**
     * Image used when hovering over the level selector
     */
    private Texture menuHighlight;
    /**
     * Image used when hovering over the settings button
     */
    private Texture settingHighlight;
    /**
     * Whether hovering over the settings button
     */
    private boolean settingHovered;

    /**
     * Whether the animation to enter the door has been initialized
     */
    private boolean animationBegan;
    /**
     * Index of the current frame for animation
     */
    private int frame;
    /**
     * Listener that will update the player mode when we are done
     */
    private ScreenListener listener;

    /**
     * The exit code to leave this mode with (-1 while none is chosen)
     */
    private int exitCode;

    /**
     * Creates the menu
     *
     * @param canvas The game canvas to draw to
     */
    public MainMenuMode(GameCanvas canvas) {

        this.canvas = canvas;

        // The directory is loaded synchronously here because finishLoading blocks until every
        // asset is ready, which the getEntry calls below depend on.
        internal = new AssetDirectory("main.json");
        internal.loadAssets();
        internal.finishLoading();

        frame = 0;
        // -1 means no exit has been chosen; isReady treats any other value as a request to leave
        // this mode.
        exitCode = -1;
        // Initialize backgrounds
        Texture bg0 = internal
                .getEntry("background", Texture.class);
        Texture bg1 = internal
                .getEntry("background1", Texture.class);
        Texture bg2 = internal
                .getEntry("background2", Texture.class);
        Texture bg3 = internal
                .getEntry("background3", Texture.class);

        // update only raises frame to 3, so four frames cover every index draw can read.
        background = new Texture[4];
        background[0] = bg0;
        background[1] = bg1;
        background[2] = bg2;
        background[3] = bg3;

        for (Texture bg : background)
            bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Initialize the other drawings
        title = internal.getEntry("title", Texture.class);
        title.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        setting = internal.getEntry("settings", Texture.class);
        setting.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        select = internal.getEntry("level", Texture.class);
        select.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        doorHighlight = internal.getEntry("door highlight", Texture.class);
        doorHighlight.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        settingHighlight = internal.getEntry("setting highlight", Texture.class);
        settingHighlight.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        menuHighlight = internal.getEntry("menu highlight", Texture.class);
        menuHighlight.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Sets the ScreenListener for this mode
     * <p>
     * The ScreenListener will respond to requests to quit.
     */
    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        active = true;
    }

    /**
     * Draws the main menu
     */
    private void draw() {
        // We need to change the zoom to match the background size
        canvas.begin(0.66667f, 0.666667f);
        canvas.draw(background[frame], 0, 0);
        canvas.end();

        // The second pass restores unit scale so the title, buttons and highlights use unscaled
        // canvas coordinates.
        canvas.begin(1.0f, 1.0f);
        canvas.draw(title, 304, 455);
        canvas.draw(setting, 170, 245);
        canvas.draw(select, 563, 244);

        if (doorHovered) {
            canvas.draw(doorHighlight, 300, 40);
        }

        if (settingHovered) {
            canvas.draw(settingHighlight, 135, 210);
        }

        if (menuHovered) {
            canvas.draw(menuHighlight, 555, 210);
        }
        canvas.end();
    }

    /**
     * Sets the level exit code
     *
     * @param exit the exit code
     */
    private void setExitCode(int exit) {
        exitCode = exit;
    }

    /**
     * Returns whether this mode is ready to exit
     *
     * The mode is ready once an exit code has been chosen.
     *
     * @return whether an exit code has been set
     */
    private boolean isReady() {
        return exitCode != -1;
    }

    /**
     * Resets the MainMenuMode (so that it is not ready and can still be rendered).
     */
    public void reset() {
        // Call this before showing the menu again. Otherwise the old exit code stays set and
        // render would exit on its first call. If animationBegan stayed true, update would set
        // EXIT_PLAY again.
        exitCode = -1;
        frame = 0;
        animationBegan = false;
    }

    /**
     * Advances the animation frames. Sets the play exit code once the animation is done.
     * @param dt
     */
    private void update(float dt) {
        // The animation advances one frame per call, and dt is not used. Starting from frame 0,
        // three calls reach frame 3, and the fourth call sets EXIT_PLAY.
        if (animationBegan) {
            if (frame < 3) {
                frame++;
            } else {
                setExitCode(EXIT_PLAY);
            }
        }
    }

    /**
     * Tells menu to start animation.
     */
    private void startAnimation() {
        animationBegan = true;
    }

    @Override
    public void render(float delta) {
        if (active) {
            // Updating before the ready check lets an exit code set by update be acted on in the
            // same call.
            update(delta);
            draw();
            // While the menu is ready and active, exitScreen is called on every render until reset
            // or hide. With no listener, the chosen exit code just stays pending.
            if (isReady() && listener != null) {
                listener.exitScreen(this, exitCode);
            }
        }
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
    public void hide() {
        active = false;
    }

    @Override
    public void dispose() {
        // Assets are unloaded before the directory itself is disposed.
        internal.unloadAssets();
        internal.dispose();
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
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        System.out.println(screenX + " " + screenY);
        // A click on the door only starts the animation; the play exit code is set later by
        // update. The coordinates are window pixels, and the regions do not overlap.
        if (screenX > 322 && screenX < 535 && screenY > 290 && screenY < 653) {
            startAnimation();
        }

        if (screenX > 183 && screenX < 261 && screenY > 367 && screenY < 468) {
            setExitCode(MainMenuMode.EXIT_SETTINGS);
        }

        if (screenX > 605 && screenX < 677 && screenY > 336 && screenY < 471) {
            setExitCode(MainMenuMode.EXIT_LEVEL_SELECTOR);
        }
        // Returning false leaves the event unconsumed for any other processor.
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
        // These hit boxes must stay identical to those in touchDown so the highlight matches what
        // a click does. The bounds are strict, so edge pixels count as outside.
        if (screenX > 322 && screenX < 535 && screenY > 290 && screenY < 653) {
            doorHovered = true;
        } else {
            doorHovered = false;
        }

        if (screenX > 183 && screenX < 261 && screenY > 367 && screenY < 468) {
            settingHovered = true;
        } else {
            settingHovered = false;
        }


        if (screenX > 605 && screenX < 677 && screenY > 336 && screenY < 471) {
            menuHovered = true;
        } else {
            menuHovered = false;
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

}
