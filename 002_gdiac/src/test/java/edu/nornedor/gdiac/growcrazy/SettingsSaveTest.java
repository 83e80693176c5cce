/*
 * Changes the volumes and a key binding in the options during one game run, then leaves the game.
 * It then starts a second run and checks that the saved files bring the same values back, along
 * with the level save.
 */
package edu.nornedor.gdiac.growcrazy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;

import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.menus.OptionsScreen;
import edu.nornedor.gdiac.growcrazy.menus.StartMode;
import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

class SettingsSaveTest {
    @Test
    void optionsChangesAreSavedOnExitAndReadAtTheNextStart() {
        // Deleting the three save files in the home folder makes the first run start from the
        // defaults.
        File folder = new File(System.getProperty("user.home"), "GrowCrazySaveFolder");
        new File(folder, "volumes.json").delete();
        new File(folder, "bindings.json").delete();
        new File(folder, "save.json").delete();

        GDXRoot first = new GDXRoot();
        GameRun.play(first, frame -> {
            StartMode start = (StartMode) first.getScreen();
            GameRun.click(start, 924, 520);
            OptionsScreen options = (OptionsScreen) first.getScreen();
            // These two clicks set music to 0.6 and effects to 0.2, as the asserts below read
            // back.
            GameRun.click(options, 365, 228);
            GameRun.click(options, 100, 132);
            assertEquals(0.6f, Settings.getMusicVolFloat(), 1e-6);
            assertEquals(0.2f, Settings.getFxVolFloat(), 1e-6);

            // Rebinding dash to SPACE, which jump holds, swaps the two.
            GameRun.click(options, 641, 440);
            options.keyDown(Input.Keys.SPACE);
            KeyboardBinding binding = (KeyboardBinding) Settings.bindings.get(0);
            assertEquals(Input.Keys.SPACE, binding.dash.mapping);
            // Jump gets the SHIFT_LEFT key that dash held before the swap.
            assertEquals(Input.Keys.SHIFT_LEFT, binding.jump.mapping);

            GameRun.click(options, 101, 514);
            // Returning false leaves the end of the run to the game. The click at 100,50 on the
            // start screen is the exit, and save.json exists afterwards.
            GameRun.click(start, 100, 50);
            return false;
        });
        assertTrue(new File(folder, "save.json").isFile());

        GDXRoot second = new GDXRoot();
        GameRun.play(second, frame -> {
            // The second run builds a new GDXRoot, so the values below come from the files written
            // by the first run.
            assertInstanceOf(StartMode.class, second.getScreen());
            assertEquals(0.6f, Settings.getMusicVolFloat(), 1e-6);
            assertEquals(0.2f, Settings.getFxVolFloat(), 1e-6);
            KeyboardBinding binding = (KeyboardBinding) Settings.bindings.get(0);
            assertEquals(Input.Keys.SPACE, binding.dash.mapping);
            assertEquals(Input.Keys.SHIFT_LEFT, binding.jump.mapping);
            assertEquals(22, Settings.save.size);
            assertEquals(1, Settings.save.get("1-1").unlocked);
            assertEquals(2, Settings.save.get("1-2").starRequirement);
            return true;
        });
    }
}
