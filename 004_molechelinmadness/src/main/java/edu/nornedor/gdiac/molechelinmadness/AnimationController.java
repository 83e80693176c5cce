/*
 * Picks animation state names for moles, buttons and cooking stations from their motion and
 * interaction flags, writing them back through setCurrState. Two fixed sets group the jump and
 * button-press sequences so a new state does not cut into one already playing. update dispatches a
 * game object by type, while moles are passed straight to setAnimation(Mole).
 */
package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.molechelinmadness.model.CookingStation;
import edu.nornedor.gdiac.molechelinmadness.model.Dumbwaiter;
import edu.nornedor.gdiac.molechelinmadness.model.GameObject;
import edu.nornedor.gdiac.molechelinmadness.model.Mole;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Button;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.PressurePlate;

import java.util.ArrayList;

public class AnimationController {

    /**
     * States within a jump; a mole already in one is not sent back to "wind up", and the last rule
     * below won't switch it to walking.
     */
    public ArrayList<String> jumpingSet;

    /**
     * States of a button press; while a mole is in one, the unconditional rules below leave it
     * alone, and a triggered button does not restart it.
     */
    public ArrayList<String> buttonPushingSet;

    private Array<PressurePlate> pressurePlates;

    private Array<Button> buttons;

    private Array<Dumbwaiter> dumbwaiters;

    private Array<Mole> moles;

    public AnimationController(Array<Button> buttons, Array<Dumbwaiter> dumbwaiters,
                               Array<Mole> moles, Array<PressurePlate> pressurePlates) {
        this.buttons = buttons;
        this.dumbwaiters = dumbwaiters;
        this.moles = moles;
        this.pressurePlates = pressurePlates;
        jumpingSet = new ArrayList<>();
        jumpingSet.add("jumping");
        jumpingSet.add("top");
        jumpingSet.add("falling");

        buttonPushingSet = new ArrayList<>();
        buttonPushingSet.add("button start");
        buttonPushingSet.add("button push");
        buttonPushingSet.add("button end");
    }

    /**
     * Leaves the four object arrays null; only the two state sets are filled.
     */
    public AnimationController() {
        jumpingSet = new ArrayList<>();
        jumpingSet.add("jumping");
        jumpingSet.add("top");
        jumpingSet.add("falling");

        buttonPushingSet = new ArrayList<>();
        buttonPushingSet.add("button start");
        buttonPushingSet.add("button push");
        buttonPushingSet.add("button end");
    }

    public void setAnimation(Mole mole) {
        // Moles not under player control first get a jump wind-up or, for non-purple moles,
        // walking whenever VX is nonzero, with no check on VY.
        if (!mole.isControlled()) {
            if (!mole.getCurrState().equals("wind up") && !jumpingSet.contains(mole.getCurrState()) &&
                    mole.isCurrentlyJumping) {
                mole.setCurrState("wind up");
                mole.setTsince(0.04f);
            } else if ((!mole.getColour().equals("purple") &&
                    !buttonPushingSet.contains(mole.getCurrState())) &&
                    !mole.getCurrState().equals("walking") && mole.getVX() != 0f &&
                    !mole.getColour().equals("purple")) {
                mole.setCurrState("walking");
            }
        }

            // Runs for every mole after the block above, so it can override it: an uncontrolled
            // mole at VX 2, VY -1 is set to walking above, then to falling here.
            if (!mole.getCurrState().equals("wind up") && !jumpingSet.contains(mole.getCurrState()) &&
                    mole.isCurrentlyJumping && !buttonPushingSet.contains(mole.getCurrState())) {
                mole.setCurrState("wind up");
                mole.setTsince(0.04f);
            } else if (!mole.getCurrState().equals("falling") && !mole.getCurrState().equals("top") &&
                    mole.getVY() < 0f && !buttonPushingSet.contains(mole.getCurrState())) {
                mole.setCurrState("falling");
            } else if (!mole.getCurrState().equals("walking") && !jumpingSet.contains(mole.getCurrState()) &&
                    mole.getVX() != 0f && mole.getVY() == 0f && !buttonPushingSet.contains(mole.getCurrState())) {
                mole.setCurrState("walking");
            }

    }

    public void setAnimation(Button button) {
        button.setFrame();

        // The contact mole is read whenever the button is triggered, so a triggered button needs
        // one.
        if (button.getTriggered() && !buttonPushingSet.contains(button.getBody().getContactMole().getCurrState())) {
            button.getBody().getContactMole().setCurrState("button start");
        }
    }

    public void setAnimation(CookingStation chopping) {
        // With no state check, this sets "start chopping" on each call while interacting.
        if (chopping.getInteracting()) {
            chopping.getContactMole().setCurrState("start chopping");
        }
    }

    public void update(GameObject obj) {

        if (obj instanceof Button) {
            setAnimation((Button) obj);
        }

        // Both checks run independently, and a station's frame is set before its mole's state.
        if (obj instanceof CookingStation) {
            ((CookingStation) obj).setFrame();
            setAnimation((CookingStation) obj);
        }
    }
}
