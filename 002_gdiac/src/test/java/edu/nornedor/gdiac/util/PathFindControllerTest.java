/*
 * Checks that PathFindController turns toward a target by at most one step, and how it judges
 * reach. All cases start from (5, 2), angle 0, with a 10 degree step.
 */
package edu.nornedor.gdiac.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

class PathFindControllerTest {
    private static final float STEP = 10 * MathUtils.degreesToRadians;

    @Test
    void turnsTowardTheTargetByAtMostOneStep() {
        Vector2 top = new Vector2(5, 2);
        PathFindController ahead = new PathFindController(top, new Vector2(5, 8), 0, STEP, true);
        assertEquals(ahead.angle, ahead.optimalAngle, "straight ahead needs no turn");

        PathFindController right = new PathFindController(top, new Vector2(11, 8), 0, STEP, true);
        // The target (11, 8) lies 45 degrees to the right, so the turn is capped at one step, and
        // it is negative because it turns clockwise.
        assertEquals(-STEP, right.optimalAngle, 1e-5, "a target to the right turns clockwise");
        PathFindController near = new PathFindController(top, new Vector2(5.5f, 8), 0, STEP, true);
        // Here the turn is atan2(0.5, 6), about 4.8 degrees. That is under the step, so it is
        // taken whole.
        assertEquals(-Math.atan2(0.5, 6), near.optimalAngle, 1e-5);

        // The distance is 6, so at 0.15 per frame it takes 40 frames.
        assertEquals(6 / 0.15f, ahead.roughExpectedFrame(0.15f), 1e-3);
        assertTrue(ahead.canReachTarget(-1, 10, STEP));
        // A resource of 5 is less than the distance of 6.
        assertFalse(ahead.canReachTarget(-1, 5, STEP), "too far for the resource");
        // A limit of 4 steps, 40 degrees, is less than the 45 degree turn needed.
        assertFalse(right.canReachTarget(-1, 20, 4 * STEP), "a 45 degree turn is more than allowed");
    }
}
