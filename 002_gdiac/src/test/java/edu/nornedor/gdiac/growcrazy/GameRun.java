package edu.nornedor.gdiac.growcrazy;

import java.util.function.IntPredicate;

import com.badlogic.gdx.InputProcessor;

import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.menus.MenuScreen;
import edu.nornedor.gdiac.growcrazy.menus.StartMode;
import edu.nornedor.gdiac.testing.GdxTestWindow;
import edu.nornedor.gdiac.util.animation.HeadFadeController;

/**
 * Runs the real game in a hidden 1024x576 window and hands the script the frames after loading.
 */
public final class GameRun {
    private GameRun() {
    }

    /**
     * Starts the game and, once the start screen has loaded and gathered the assets, runs the
     * script each frame with the number of frames since then (from 1).
     *
     * @param root   the game
     * @param script the check after each frame; true ends the run
     */
    public static void play(GDXRoot root, IntPredicate script) {
        InputHandler.instances.clear();
        InputHandler.inputs.clear();
        HeadFadeController.fadeQueue.clear();
        ParticleManager.particleEffects.clear();
        MenuScreen.validKonami = false;
        int[] loaded = {0};
        GdxTestWindow.run(root, 1024, 576, frame -> {
            if (loaded[0] == 0) {
                if (root.getScreen() instanceof StartMode && ((StartMode) root.getScreen()).getAssets().isFinished()
                        && StaticAssets.jsons.size > 0) {
                    loaded[0] = frame;
                }
                return false;
            }
            return script.test(frame - loaded[0]);
        });
    }

    /**
     * Moves the mouse to a point of the 1024x576 canvas (y up) and clicks there.
     *
     * @param input the screen
     * @param x     the x-coordinate on the canvas
     * @param y     the y-coordinate on the canvas
     */
    public static void click(InputProcessor input, float x, float y) {
        int sx = (int) x;
        int sy = (int) (MagicNum.STANDARD_HEIGHT - y);
        input.mouseMoved(sx, sy);
        input.touchDown(sx, sy, 0, 0);
        input.touchUp(sx, sy, 0, 0);
    }
}
