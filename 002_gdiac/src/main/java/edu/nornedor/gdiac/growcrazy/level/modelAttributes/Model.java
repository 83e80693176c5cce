package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

/**
 * activatePhysics adds bodies to a world and deactivatePhysics removes them, so the two calls
 * should be paired on the same world. setDrawScale sets how world units map to screen pixels.
 */
public interface Model {

    /**
     * Creates the physics Body(s) for this object, adding them to the world.
     *
     * @param world Box2D world to store body
     **/
    public void activatePhysics(World world);

    /**
     * Removes the Body from the given world
     *
     * @param world Box2D world to remove body
     **/
    public void deactivatePhysics(World world);

    /**
     * Draws the physics object.
     *
     * @param canvas Drawing context
     */
    public void drawDebug(GameCanvas canvas);

    /**
     * Sets the drawing scale for the model.
     *
     * @param scale The drawing scale
     */
    public void setDrawScale(Vector2 scale);

}
