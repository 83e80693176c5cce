package edu.nornedor.gdiac.molechelinmadness;

import edu.nornedor.gdiac.molechelinmadness.model.Mole;

/**
 * Plays a fixed loop of idle units, each held for its own time. The array must hold at least one
 * unit, since every getter starts by reading index 0.
 */
public class AIController {

    private Mole.IdleUnit[] idleUnits;
    private float elapsedTime;
    private int index;

    public AIController(Mole.IdleUnit[] idleUnits) {
        this.idleUnits = idleUnits;
        index = 0;
        elapsedTime = 0;
    }

    /**
     * Reads the idle units array to indicate which direction to move in.
     *
     * @return 0 if no movement, 1 for right, -1 for left
     */
    public int getHorizontal() {
        if (idleUnits[index].idle == Mole.IdleAction.LEFT) {
            return -1;
        }
        if (idleUnits[index].idle == Mole.IdleAction.RIGHT) {
            return 1;
        }
        return 0;
    }

    public boolean getJump() {
        if (idleUnits[index].idle == Mole.IdleAction.JUMP) {
            return true;
        }
        return false;
    }

    public boolean getInteract() {
        if (idleUnits[index].idle == Mole.IdleAction.INTERACT) {
            return true;
        }
        return false;
    }

    /**
     * Updates timed action controller. Should be run every update
     * @param dt time elapsed since the last update
     */
    public void update(float dt) {
        elapsedTime += dt;
        // Resetting to 0 drops any overshoot. With time 1.0 and dt 0.3, the switch comes on the
        // fourth update and the extra 0.2 is lost. At most one unit advances per update.
        if (elapsedTime >= idleUnits[index].time) {
            elapsedTime = 0;
            if (index == (idleUnits.length - 1)) {
                index = 0;
            } else {
                index++;
            }
        }
    }
}
