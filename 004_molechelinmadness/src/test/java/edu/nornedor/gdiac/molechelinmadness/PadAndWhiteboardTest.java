/*
 * Tests an InputController fed by a fake pad, and renders a Recipe onto a recording canvas.
 * padInput builds the pad as a dynamic proxy whose answers come from the held set and stickX, so
 * the tests change those fields between readInput calls. The whiteboard test loads the real
 * assets, draws the recipe and compares where its small whiteboard texture landed with the
 * recipe's centre.
 */
package edu.nornedor.gdiac.molechelinmadness;

import static edu.nornedor.gdiac.molechelinmadness.GameRun.act;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.model.Ingredient;
import edu.nornedor.gdiac.molechelinmadness.model.Recipe;
import edu.nornedor.gdiac.util.XBoxController;

/**
 * The pad's bumpers count as next and previous, its rotate key and stick work, and the small whiteboard
 * is centred by its own size.
 */
class PadAndWhiteboardTest {
    private final GameRun game = new GameRun();

    /**
     * Button codes the proxy reports as pressed.
     */
    private final Set<Integer> held = new HashSet<>();
    /**
     * Value the proxy returns for axis 0, the left stick's x.
     */
    private float stickX;
    private final Rectangle bounds = new Rectangle(0, 0, 32, 18);
    /**
     * Bounds and scale are passed to every readInput call; the x scale of 40 sets the expected
     * crosshair offset.
     */
    private final Vector2 scale = new Vector2(40, 40);

    /** An input controller reading a pad whose buttons in held are down and left stick is at stickX */
    private InputController padInput() {
        // Buttons and axes numbered in mapping order: left x is axis 0, L1 is 10, R1 is 12
        ControllerMapping mapping = new ControllerMapping(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
                16, 17, 18, 19) {
        };
        // Only the four method names matched below get real answers; any other Controller call
        // returns null.
        Controller pad = (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
                new Class<?>[] { Controller.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getButton":
                            return held.contains(args[0]);
                        case "getMapping":
                            return mapping;
                        case "isConnected":
                            return true;
                        case "getAxis":
                            return (Integer) args[0] == 0 ? stickX : 0f;
                        default:
                            return null;
                    }
                });
        InputController input = new InputController();
        // The pad is wrapped in an XBoxController and put in the xbox field, so readInput polls it
        // along with the keyboard in game.keys.
        input.xbox = new XBoxController(pad);
        return input;
    }

    @Test
    void bumpersAdvanceAndRetreat() {
        game.run(act(() -> {
            InputController input = padInput();
            // Holding button 12 (R1) must read as advance, then button 10 (L1) alone must read as
            // retreat.
            held.add(12);
            input.readInput(bounds, scale);
            assertTrue(input.didAdvance());
            held.clear();
            held.add(10);
            input.readInput(bounds, scale);
            assertTrue(input.didRetreat());
        }));
    }

    /** With a pad, the rotate key works again after its release, and the stick steers the crosshair */
    @Test
    void padRotateKeyAndStickCrosshair() {
        game.run(act(() -> {
            InputController input = padInput();
            // The key is pressed, released, then pressed again across three reads, and the second
            // press must still register as rotate left.
            game.keys.add(Keys.A);
            input.readInput(bounds, scale);
            game.keys.clear();
            input.readInput(bounds, scale);
            game.keys.add(Keys.A);
            input.readInput(bounds, scale);
            game.keys.clear();
            assertTrue(input.didRotateLeft());
            stickX = 1;
            input.readInput(bounds, scale);
            // With the stick's x at 1 and an x scale of 40, the crosshair is expected at 1/40 =
            // 0.025 in x.
            assertEquals(1 / 40f, input.getCrossHair().x, 0.001f);
        }));
    }

    @Test
    void smallWhiteboardCentredBySize() {
        // Filled in by the canvas override with the position where the small whiteboard was drawn.
        float[] drawn = new float[2];
        game.run(act(() -> {
            AssetDirectory directory = new AssetDirectory("assets.json");
            // Assets are loaded up front so that initialize and getEntry can read them; they are
            // unloaded and disposed at the end.
            directory.loadAssets();
            directory.finishLoading();
            Ingredient tomato = new Ingredient();
            tomato.initialize(directory, new JsonReader().parse("{\"type\": \"TOMATO\"}"));
            // A recipe holding only the tomato, built at (640, 360), which the assertions treat as
            // its centre.
            Recipe recipe = new Recipe(Array.with(tomato), 640, 360);
            recipe.initialize(directory, new JsonReader().parse("{\"pos\": [16, 2]}"));
            Texture small = directory.getEntry("RecipeWhiteboardSmall", Texture.class);
            GameCanvas canvas = new GameCanvas() {
                @Override
                public void draw(TextureRegion region, float x, float y) {
                    // Only draws of the small whiteboard texture are recorded; every other draw
                    // through this method does nothing.
                    if (region.getTexture() == small) {
                        drawn[0] = x;
                        drawn[1] = y;
                    }
                }
            };
            canvas.begin();
            recipe.draw(canvas);
            canvas.end();
            // The expected corner is the centre minus half the texture's size, within 1 pixel; for
            // example, a texture 200 wide would start at x 540.
            assertEquals(640 - small.getWidth() / 2f, drawn[0], 1);
            assertEquals(360 - small.getHeight() / 2f, drawn[1], 1);
            directory.unloadAssets();
            directory.dispose();
        }));
    }
}
