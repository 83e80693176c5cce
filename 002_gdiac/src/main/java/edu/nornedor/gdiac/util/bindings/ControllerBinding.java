package edu.nornedor.gdiac.util.bindings;

import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.util.XBoxController;

public class ControllerBinding extends Binding {
    public XBoxController controller;
    public int cut;
    public int dash;
    public int pause;
    public int jump;
    public int pickup;
    public int pickup2;
    public int drop;

    /**
     * bindingJson is not read, so every button field stays 0 and controller stays null.
     */
    public ControllerBinding(String name, JsonValue bindingJson) {
        super(name);
        // TODO implement using controller
    }

    @Override
    public boolean getCut() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getDash() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getPause() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getJump() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getPickUp() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getPickUp2() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getDrop() {
        // TODO implement using controller
        return false;
    }

    @Override
    public boolean getClimb() {
        // TODO implement using controller
        return false;
    }

    // TODO implement using controller
    @Override
    public void reset() {

    }

    /**
     * A null controller counts as no button held, so callers need no null check of their own.
     */
    private boolean getInput(int buttonCode) {
        if (controller != null) {
            return controller.getButton(buttonCode);
        } else {
            return false;
        }
    }
}
