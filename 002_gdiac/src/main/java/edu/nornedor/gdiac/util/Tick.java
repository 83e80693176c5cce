package edu.nornedor.gdiac.util;

/**
 * A countdown timer. A new tick is inactive; reset starts it from initTick. While active, update
 * counts currentTick down, past zero if nobody checks it. ticked reports once each time the count
 * has gone below zero and starts the count again.
 */
public class Tick {
    /** The value each count starts from */
    public float initTick;
    /** The value left in the current count */
    public float currentTick;
    /** Whether update counts down */
    public boolean isActive;

    /**
     * Creates an inactive tick.
     *
     * @param initTick the value each count starts from
     */
    public Tick(float initTick) {
        this.initTick = initTick;
        this.currentTick = initTick;
        this.isActive = false;
    }

    /** Starts a new count from initTick and activates the tick. */
    public void reset() {
        currentTick = initTick;
        isActive = true;
    }

    /**
     * Counts down by dt while the tick is active.
     *
     * @param dt the amount to count down
     */
    public void update(float dt) {
        if (isActive) {
            currentTick -= dt;
        }
    }

    /**
     * Returns true if the count of an active tick has gone below zero, and starts a new count.
     *
     * @return true if the count of an active tick has gone below zero
     */
    public boolean ticked() {
        if (isActive && currentTick < 0) {
            currentTick = initTick;
            return true;
        }
        return false;
    }
}
