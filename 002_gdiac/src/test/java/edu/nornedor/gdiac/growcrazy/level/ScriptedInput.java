package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.growcrazy.input.InputController;

/**
 * A player's input set by the test instead of read from a device.
 */
class ScriptedInput extends InputController {
    float horizontal;
    boolean jump;
    boolean pause;

    @Override
    public void readInput(Rectangle bounds, Vector2 scale) {
        super.readInput(bounds, scale);
        super.horizontal = horizontal;
        jumpPressed = jump;
        pausePressed = pause;
    }
}
