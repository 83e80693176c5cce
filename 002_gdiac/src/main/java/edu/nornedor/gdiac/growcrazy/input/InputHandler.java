package edu.nornedor.gdiac.growcrazy.input;

import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.util.KeyBoard;
import edu.nornedor.gdiac.util.KeyBoardOrXBox;
import edu.nornedor.gdiac.util.XBoxController;
import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

public class InputHandler {

    public static Array<KeyBoardOrXBox> inputs = new Array<>();
    public static Array<InputController> instances = new Array<>();


    public static void createInstance(KeyBoardOrXBox input) {
        // At most four players. While four are registered, only a registered device gets past
        // here, to be removed.
        if (instances.size == MagicNum.MAX_PLAYER && findInputDevice(input) == -1) return;
        if (input == null) return;

        // an already registered device is removed instead
        int idx = findInputDevice(input);
        // Pressing a registered device again unregisters it. inputs and instances share indices,
        // so both must be removed together.
        if (idx != -1) {
            inputs.removeIndex(idx);
            instances.removeIndex(idx);
            return;
        }

        // Every keyboard player uses the first loaded binding.
        if (input instanceof KeyBoard) instances.add(new KeyBoardInput((KeyboardBinding) Settings.bindings.get(0)));
        if (input instanceof XBoxController) instances.add(new ControllerInput((XBoxController) input));
        inputs.add(input);
    }

    /**
     * If this returns -1, then no device was found. THIS IS VERY IMPORTANT
     * @return the index of the device in inputs, or -1 if it is not registered
     */
    public static int findInputDevice(KeyBoardOrXBox input) {
        int idx = 0;
        for (KeyBoardOrXBox usedInput : inputs) {
            // All keyboards count as one device. Gamepads match only by the same underlying
            // controller object.
            if (input instanceof KeyBoard && usedInput instanceof KeyBoard) break;
            if (input instanceof XBoxController && usedInput instanceof XBoxController) {
                if (((XBoxController) input).controller == ((XBoxController) usedInput).controller) break;
            }
            idx ++;
        }

        // The loop only reaches inputs.size when nothing matched.
        return idx == inputs.size ? -1 : idx;
    }

}
