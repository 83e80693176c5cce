/*
 * Checks single game rules without a window: team splitting, placement of tied scores, key
 * swapping in a binding, and the fallback difficulty of the plant AI.
 */
package edu.nornedor.gdiac.growcrazy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.input.InputController;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.VersusLevel;
import edu.nornedor.gdiac.growcrazy.level.plantAI.LullAgroController;
import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

class RulesTest {
    @Test
    void teamBattleMakesTwoTeams() {
        GameModeState.init();
        InputHandler.instances.clear();
        for (int i = 0; i < 3; i++) {
            // readInput does nothing here; the controllers only serve as keys of
            // GameModeState.teams.
            InputHandler.instances.add(new InputController() {
                @Override
                public void readInput(Rectangle bounds, Vector2 scale) {
                }
            });
        }
        GameModeState.teamBattle();
        int[] teams = new int[3];
        for (int i = 0; i < 3; i++) teams[i] = GameModeState.teams.get(InputHandler.instances.get(i));
        // With three players, the first two share team 0 and the third is alone in team 1.
        assertArrayEquals(new int[]{0, 0, 1}, teams);
        InputHandler.instances.clear();
    }

    @Test
    void tiedTeamsEachTakeAPlace() {
        VersusLevel level = new VersusLevel();
        level.scores = new Array<>(new Integer[]{4, 9, 4});
        level.placements = new Array<>(new Integer[]{0, 0, 0});
        level.setComplete(true);
        // The top score 9 takes place 0, and the two scores of 4 take places 1 and 2 in index
        // order rather than sharing one place.
        assertEquals("[1, 0, 2]", level.placements.toString());
        level.world.dispose();
    }

    @Test
    void aKeySharedByJumpAndClimbMovesBothToTheMouse() {
        KeyboardBinding keys = new KeyboardBinding("keyboard", null);
        keys.climb.mapping = Input.Keys.SPACE;
        keys.swap(keys.cut, false, Input.Keys.SPACE);
        // Giving cut the SPACE key that climb holds moves climb to the left mouse button instead
        // of leaving two actions on one key.
        assertEquals(Input.Buttons.LEFT, keys.climb.mapping);
        assertTrue(keys.climb.isButton);
        assertEquals(Input.Keys.SPACE, keys.cut.mapping);
    }

    @Test
    void anUnknownDifficultyIsEasyOnTheClockToo() {
        LullAgroController controller = new LullAgroController();
        controller.setTimesFromDifficuly("unknown", 60);
        assertArrayEquals(MagicNum.EASY, controller.difficultyArr);
        // With a length of 60 the two times are 18 and 42, which are 0.3 and 0.7 of 60.
        assertEquals(18, controller.inBetweenTimes[0], 1e-4);
        assertEquals(42, controller.inBetweenTimes[1], 1e-4);
    }
}
