package edu.nornedor.gdiac.growcrazy;

import edu.nornedor.gdiac.util.ScreenListener;

/**
 * An interface for listenables
 */
public interface Listenable {
    /**
     * Registers the listener that receives exit codes from this object.
     */
    void setScreenListener(ScreenListener listener);
}
