package edu.nornedor.gdiac.util;

import com.badlogic.gdx.math.MathUtils;

/**
 * Random rolls for the game.
 */
public class RandomController {
    /**
     * Returns a uniform random value from lo up to, but not including, hi.
     *
     * @param lo the lowest value
     * @param hi the bound above every value
     *
     * @return a uniform random value from lo up to hi
     */
    public static float rollFloat(float lo, float hi) {
        return lo + MathUtils.random.nextFloat() * (hi - lo);
    }
}
