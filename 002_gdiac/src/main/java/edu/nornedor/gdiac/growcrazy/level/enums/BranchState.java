package edu.nornedor.gdiac.growcrazy.level.enums;

/**
 * Enum types for Branch's states
 *
 */
public enum BranchState {
    /**
     * Order matters: Branch uses the CUT, ACTIVE and WANDER ordinals as bud film strip rows.
     */
    CUT, // Cooling down, cutter becomes a fat scalpel
    ACTIVE, // Regenerated, player can make cut, able to grow; Just finished healing
    WANDER, // Recently grown, player cannot make cut, Able to grow
    INACTIVE,
    SHRINK
}
