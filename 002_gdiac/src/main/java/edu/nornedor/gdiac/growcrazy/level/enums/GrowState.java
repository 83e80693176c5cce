package edu.nornedor.gdiac.growcrazy.level.enums;

// Growing States
// Movement State
public enum GrowState {
    /**
     * Branches start GROWING. inheritParentProperty copies the parent's value along with
     * prevGrowState.
     */
    GROWING, // move forward, generate growth
    TURNING // turn toward midair, pause generating growth
}
