package edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Breakable;
import edu.nornedor.gdiac.util.Tick;

/**
 * An artifact that loses one health per breaking tick while breaking and becomes broken at zero
 * health.
 */
public class BreakableArtifact extends ArtifactModel implements Breakable{
    /**
     * Is this BreakableArtifact currently breaking (breakingTick counting up)?
     */
    protected boolean isBreaking;
    /**
     * Has this BreakableArtifact been destroyed?
     */
    private boolean broken;
    /**
     * The health of this BreakableArtifact, measured in number of breaking ticks required to reach the broken state.
     */
    private int breakHealth;
    /**
     * Clock representing the time it should take for this BreakableArtifact to lose one point of
     * health while breaking.
     */
    private Tick breakingTick;
    /**
     * Cracked version of this artifact's texture for decaying versions signaling loss of health.
     */
    public TextureRegion crackedTexture;
    public TextureRegion brokenTexture;

    public BreakableArtifact(float x, float y, float width, float height, int ID, int matchID,
                             int timeUntilBreak, int breakHealth) {
        super(x, y, width, height, ID, matchID);

        // Each point of health is lost after timeUntilBreak elapses on this tick.
        breakingTick = new Tick(timeUntilBreak);
        this.breakHealth = breakHealth;
    }

    /**
     * Returns true once this BreakableArtifact has ever been broken.
     *
     * @return true once this BreakableArtifact has ever been broken.
     */
    @Override
    public boolean isBroken() {
        return broken;
    }

    /**
     * Starts or stops the breaking of this BreakableArtifact.
     *
     * @param value Whether this artifact should be breaking.
     */
    @Override
    public void setBroken(boolean value) {
        // setBroken(false) only pauses breaking: lost health and the broken flag stay.
        // setBroken(true) restarts the tick, but the health already lost is kept.
        isBreaking = value;

        if (value) {
            breakingTick.reset();
        }
    }

    /**
     * Updates the object's physics state (NOT game logic).
     *
     * @param delta The time step.
     */
    @Override
    public void update(float delta){
        // super.update runs first and unlocks rotation when the artifact is not held, so the lock
        // below is reapplied every update while breaking.
        super.update(delta);

        if (isBreaking) {
            breakingTick.update(delta);

            if (breakingTick.ticked()){
                // Each tick removes one health point and swaps in the cracked texture.
                breakHealth--;

                //replace texture with cracked texture
                this.getObstacle().setTexture(crackedTexture);
            }

            // This block repeats on every update while breaking with health at or below zero; the
            // broken check keeps the particles to a single burst.
            if (breakHealth <= 0) {
                //spawn particles only if you were previously nonbroken
                if(!this.broken){
                    // The position is scaled by 32, as in setPosOnShelf, for the particle spawn
                    // point.
                    ParticleManager.spawnParticles(new Vector2(this.getX()*32,this.getY()*32), "vase");
                }
                this.broken = true;
                //! REMOVES ROTATION FROM BREAKABLE ARTIFACT WHEN BROKEN!
                super.getObstacle().setAngle(0);

                super.getObstacle().setFixedRotation(true);

                //replace texture with broken texture
                this.getObstacle().setTexture(brokenTexture);
            }
        }
    }
}
