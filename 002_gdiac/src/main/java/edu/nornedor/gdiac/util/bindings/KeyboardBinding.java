package edu.nornedor.gdiac.util.bindings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Maps each action to one Bind, a keyboard key or a mouse button.
 */
public class KeyboardBinding extends Binding {
    public Bind cut;
    public Bind dash;
    public Bind pause;
    public Bind jump;
    public Bind pickup;
    public Bind pickup2;
    public Bind drop;
    public Bind climb;

    /**
     * Represents either a key or button being mapped to an input.
     */
    public class Bind {
        public boolean isButton;
        public int mapping;

        /**
         * Constructor fills out fields.
         *
         * @param isButton whether the mapping is a mouse button rather than a key
         * @param mapping  key or button code
         */
        public Bind(boolean isButton, int mapping) {
            this.isButton = isButton;
            this.mapping = mapping;
        }
    }

    /**
     * Constructor loads in information on all keyboard bindings and initializes them.
     *
     * @param name        name of the binding
     * @param bindingJson json containing all the nested bindings and their associations
     */
    public KeyboardBinding(String name, JsonValue bindingJson) {
        super(name);

        // If bindingJson is given, all eight entries must be present. JsonValue.get returns null
        // for a missing name, and parseBindJson cannot read fields from null.
        if (bindingJson != null) {
            this.cut = parseBindJson(bindingJson.get("cut"));
            this.dash = parseBindJson(bindingJson.get("dash"));
            this.pause = parseBindJson(bindingJson.get("pause"));
            this.jump = parseBindJson(bindingJson.get("jump"));
            this.pickup = parseBindJson(bindingJson.get("pickup"));
            this.pickup2 = parseBindJson(bindingJson.get("pickup2"));
            this.drop = parseBindJson(bindingJson.get("drop"));
            this.climb = parseBindJson(bindingJson.get("climb"));
        } else {
            // if not present, then reset the bindings
            reset();
        }
    }

    /**
     * Parses a sub JsonValue into a Bind object for easy access
     *
     * @param bindJson json holding the "isButton" and "mapping" fields
     * @return bind with proper fields set
     */
    public Bind parseBindJson(JsonValue bindJson) {
        // Both fields are required, because libGDX's named getters throw when a field is absent.
        boolean isButton = bindJson.getBoolean("isButton");
        int mapping = bindJson.getInt("mapping");

        return new Bind(isButton, mapping);
    }

    /**
     * These getters poll the live state, so they report an input held down, not one pressed only
     * this frame.
     */
    @Override
    public boolean getCut() {
        return getInput(cut);
    }

    @Override
    public boolean getDash() {
        return getInput(dash);
    }

    @Override
    public boolean getPause() {
        return getInput(pause);
    }

    @Override
    public boolean getJump() {
        return getInput(jump);
    }

    @Override
    public boolean getPickUp() {
        return getInput(pickup);
    }

    @Override
    public boolean getPickUp2() {
        return getInput(pickup2);
    }

    @Override
    public boolean getDrop() {
        return getInput(drop);
    }

    @Override
    public boolean getClimb() {
        return getInput(climb);
    }

    @Override
    public void reset() {
        // Only cut defaults to a mouse button. Its isButton flag sends it to isButtonPressed.
        this.cut = new Bind(true, Input.Buttons.LEFT);
        this.dash = new Bind(false, Input.Keys.SHIFT_LEFT);
        this.pause = new Bind(false, Input.Keys.P);
        this.jump = new Bind(false, Input.Keys.SPACE);
        this.pickup = new Bind(false, Input.Keys.E);
        this.pickup2 = new Bind(false, Input.Keys.CONTROL_LEFT);
        this.drop = new Bind(false, Input.Keys.S);
        this.climb = new Bind(false, Input.Keys.W);
    }

    /**
     * Swaps the given `bind` with the current binding mapped to the given key/button, if there is any
     *
     * @param bind     bind that is to be switched over to the given key/button
     * @param isButton which type of keyboard input the key/button represents
     * @param mapping  new key mapping
     * @return whether a swap occurred
     */
    public boolean swap(Bind bind, boolean isButton, int mapping) {
        // The || stops at the first match, so at most one exchange happens. If no action uses the
        // new input, this returns false and bind is left unchanged.
        return trySwap(bind, cut, isButton, mapping)
                || trySwap(bind, dash, isButton, mapping)
                || trySwap(bind, pause, isButton, mapping)
                || trySwap(bind, jump, isButton, mapping)
                || trySwap(bind, pickup, isButton, mapping)
                || trySwap(bind, pickup2, isButton, mapping)
                || trySwap(bind, drop, isButton, mapping)
                || trySwap(bind, climb, isButton, mapping);
    }

    /**
     * Helper that swaps values between a mapped bind and a given matching filled in bind
     *
     * @param bind         bind that is to be put into the mapped input if there is an input there
     * @param mappedInput  mapped input that is to be switched to the given `bind`'s input
     * @param isButton     boolean that represents whether or not the input is a button or a key
     * @param mapping      key or button code being assigned to `bind`
     * @return boolean that represents whether the swap actually occurred
     */
    private boolean trySwap(Bind bind, Bind mappedInput, boolean isButton, int mapping) {
        // jump and climb may share a mapping; when they do, both are moved to the old mapping of `bind`
        if (mappedInput == jump && mapping == jump.mapping && jump.mapping == climb.mapping) {
            // swap checks jump before climb, so a shared jump and climb mapping is handled here
            // and climb's own trySwap never runs.
            mappedInput.isButton = bind.isButton;
            climb.isButton = bind.isButton;
            jump.mapping = bind.mapping;
            climb.mapping = bind.mapping;

            bind.isButton = isButton;
            bind.mapping = mapping;

            return true;
        } else {
            // bind itself is skipped, so choosing the input it already has returns false. For
            // example, with jump on SPACE and dash on SHIFT_LEFT, swap(dash, false, SPACE) leaves
            // jump on SHIFT_LEFT and dash on SPACE.
            if (mappedInput != bind && mappedInput.isButton == isButton && mappedInput.mapping == mapping) {
                mappedInput.isButton = bind.isButton;
                mappedInput.mapping = bind.mapping;

                bind.isButton = isButton;
                bind.mapping = mapping;

                return true;
            }
        }

        // did not switch any inputs
        return false;
    }

    /**
     * Helper that returns the result of polling the given bind
     *
     * @param bind bind to poll
     * @return boolean representing if bind is actively down
     */
    private boolean getInput(Bind bind) {
        // The same integer can name both a key and a mouse button, so the flag decides which one
        // is polled.
        if (bind.isButton) {
            return Gdx.input.isButtonPressed(bind.mapping);
        } else {
            return Gdx.input.isKeyPressed(bind.mapping);
        }
    }
}
