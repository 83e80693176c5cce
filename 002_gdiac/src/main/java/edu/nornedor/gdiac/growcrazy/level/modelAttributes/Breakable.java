package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

/**
 * Exposes a single broken flag that can be set either way.
 */
public interface Breakable {
    /**
     * Set whether this object is broken or not
     * @param broken    Whether it's broken
     */
    void setBroken(boolean broken);

    /**
     * Get whether this object is broken or not
     * @return    Whether it's broken
     */
    boolean isBroken();
}
