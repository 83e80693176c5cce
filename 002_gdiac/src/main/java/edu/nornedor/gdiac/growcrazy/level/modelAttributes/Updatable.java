package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

/**
 * dt is the elapsed time; FishBowl passes it to its film strip's step.
 */
public interface Updatable {
    /**
     * Updates the state of this model.
     *
     * @param dt The change in time since last animation frame
     */
    void update(float dt);
}
