package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

/**
 * A single-body object that can be held. The held flag, ID and horizontal velocity are read or
 * written through these methods.
 */
public interface Grabbable extends SingleBody {
    /**
     * Sets the grabbable object's horizontal velocity
     * @param vX    New horizontal velocity
     */
    void setVX(float vX);

    /**
     * Gets the x-position of the grabbable object
     * @return    The x-position
     */
    @Override
    float getX();

    /**
     * Gets the ID identifying the object
     * @return    The ID
     */
    int getID();

    /**
     * Sets the ID identifying the object
     * @param id    The new ID
     */
    void setID(int id);

    /**
     * Returns whether this is currently held
     * @return    Whether it's held
     */
    boolean isHeld();

    /**
     * Sets whether this is currently held
     * @param held    Whether it's held
     */
    void setHeld(boolean held);

}
