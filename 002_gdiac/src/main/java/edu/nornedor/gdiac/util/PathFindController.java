package edu.nornedor.gdiac.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Steers a growing branch toward a target. Angles are body angles of a branch that grows along
 * its local +y axis, so angle 0 grows straight up and the growth direction is (-sin, cos).
 */
public class PathFindController {
    /** Turns smaller than this, in radians, count as no turn */
    private static final float ALIGNED = 0.01f;

    /** The current angle of the branch */
    public float angle;
    /** The angle of the next segment: the current angle turned toward the target by at most the step */
    public float optimalAngle;

    /** The distance from the branch top to the target */
    private float distance;
    /** The turn from the current angle that points straight at the target */
    private float turn;

    /**
     * Works out the steering from a branch top to a target.
     *
     * @param from          the top of the branch
     * @param target        the point to grow to
     * @param currentAngle  the current body angle of the branch
     * @param maxStepAngle  the largest turn for one segment
     * @param shortestTurn  whether the turn is taken the short way round (within -pi..pi)
     */
    public PathFindController(Vector2 from, Vector2 target, float currentAngle, float maxStepAngle, boolean shortestTurn) {
        angle = currentAngle;
        float dx = target.x - from.x;
        float dy = target.y - from.y;
        distance = (float) Math.sqrt(dx * dx + dy * dy);
        turn = MathUtils.atan2(-dx, dy) - currentAngle;
        if (shortestTurn) {
            turn = (float) Math.IEEEremainder(turn, MathUtils.PI2);
        }
        if (Math.abs(turn) < ALIGNED) {
            optimalAngle = angle;
        } else {
            optimalAngle = angle + MathUtils.clamp(turn, -maxStepAngle, maxStepAngle);
        }
    }

    /**
     * Returns the number of frames needed to grow to the target.
     *
     * @param growthPerFrame the length grown each frame
     *
     * @return the number of frames needed to grow to the target
     */
    public float roughExpectedFrame(float growthPerFrame) {
        return distance / growthPerFrame;
    }

    /**
     * Returns whether the target can be reached with the resource and turning available.
     *
     * @param segments      not used; the callers pass -1
     * @param totalResource the length that can be grown
     * @param maxTurn       the largest total turn
     *
     * @return whether the target can be reached
     */
    public boolean canReachTarget(int segments, float totalResource, float maxTurn) {
        return distance <= totalResource && Math.abs(turn) <= maxTurn;
    }
}
