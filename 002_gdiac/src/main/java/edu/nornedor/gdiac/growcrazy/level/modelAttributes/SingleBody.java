package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

import com.badlogic.gdx.physics.box2d.Body;

import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

/**
 * A model backed by one obstacle. Positions and sizes are in world units, which FishBowl
 * multiplies by the draw scale to get screen pixels. getAngle is in radians.
 */
public interface SingleBody {
    /**
     * Gets the object's obstacle
     * @return    The obstacle
     */
    SimpleObstacle getObstacle();

    /**
     * Returns whether the object is deactivated
     * @return    Whether the object is deactivated
     */
    boolean deactivated();

    /**
     * Gets the width of the object
     * @return    The width
     */
    float getWidth();

    /**
     * Gets the height of the object
     * @return    The height
     */
    float getHeight();

    /**
     * Gets the object's x-coordinate position
     * @return    The object's x-coordinate position
     */
    float getX();

    /**
     * Gets the object's y-coordinate position
     * @return    The object's y-coordinate position
     */
    float getY();

    /**
     * Gets the object's angle, measured in radians
     * @return    The object's angle, measured in radians
     */
    float getAngle();

    /**
     * Gets the object's body
     * @return    The object's body
     */
    Body getBody();
}
