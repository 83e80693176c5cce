package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * Interpolation helpers for the animations. Each returns a new object and leaves its arguments
 * unchanged, so libGDX's shared Color constants may be passed.
 */
public class GraphicsUtil {
    /**
     * Returns the colour a fraction t of the way from a to b.
     *
     * @param a the colour at t = 0
     * @param b the colour at t = 1
     * @param t the fraction
     *
     * @return a new colour between a and b
     */
    public static Color lerp(Color a, Color b, float t) {
        return new Color(a).lerp(b, t);
    }

    /**
     * Returns the point a fraction t of the way from a to b.
     *
     * @param a the point at t = 0
     * @param b the point at t = 1
     * @param t the fraction
     *
     * @return a new point between a and b
     */
    public static Vector2 lerp(Vector2 a, Vector2 b, float t) {
        return new Vector2(a).lerp(b, t);
    }
}
