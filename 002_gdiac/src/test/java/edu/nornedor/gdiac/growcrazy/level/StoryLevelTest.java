/*
 * Plays level 1-1 in story mode through a state machine driven from the frame callback, steering
 * the player with a ScriptedInput. Each phase in step[0] returns false until its condition holds,
 * then moves to the next. The phases, in order: open the level from the level select, run and
 * jump, pause and resume, run out the clock, retry, force a full score, and go on to the next
 * level. mark[] carries player positions from one phase to the next.
 */
package edu.nornedor.gdiac.growcrazy.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import edu.nornedor.gdiac.growcrazy.GDXRoot;
import edu.nornedor.gdiac.growcrazy.GameRun;
import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.menus.LevelSelect;
import edu.nornedor.gdiac.growcrazy.menus.PauseScreen;
import edu.nornedor.gdiac.util.animation.HeadFadeController;

class StoryLevelTest {
    @Test
    void playPauseAndFinishTheFirstLevel() {
        GDXRoot root = new GDXRoot();
        ScriptedInput input = new ScriptedInput();
        // step[0] is the phase and step[1] counts frames within phase 1.
        int[] step = {0, 0};
        float[] mark = new float[2];
        GameRun.play(root, frame -> {
            switch (step[0]) {
                case 0:
                    InputHandler.instances.add(input);
                    GameModeState.story();
                    // Resetting stars to zero makes the saved results come only from this run.
                    Settings.stars = 0;
                    root.exitScreen(root.getScreen(), 2);
                    LevelSelect levels = (LevelSelect) root.getScreen();
                    // Clicking at (405, 387) on the level select must open a NormalLevelMode at
                    // once.
                    GameRun.click(levels, 405, 387);
                    assertInstanceOf(NormalLevelMode.class, root.getScreen());
                    step[0] = 1;
                    return false;
                case 1:
                    // Runs right, then jumps, once the head fade is over.
                    if (!HeadFadeController.fadeQueue.isEmpty()) return false;
                    NormalLevelMode mode = (NormalLevelMode) root.getScreen();
                    PlayerModel player = mode.level.players.get(0);
                    if (step[1] == 0) mark[0] = player.getX();
                    step[1]++;
                    // Frames 1 to 39 run right. Frames 40 to 49 hold jump with no horizontal
                    // input.
                    input.horizontal = step[1] < 40 ? 1 : 0;
                    input.jump = step[1] >= 40 && step[1] < 50;
                    // By frame 45 the player must be more than 2 units right of the start and
                    // higher than y = 3; pause is then pressed.
                    if (step[1] == 45) {
                        assertTrue(player.getX() > mark[0] + 2, "runs right");
                        assertTrue(player.getY() > 3, "jumps");
                        input.pause = true;
                        mark[1] = player.getX();
                        step[0] = 2;
                    }
                    return false;
                case 2:
                    assertInstanceOf(PauseScreen.class, root.getScreen());
                    // Pause is released before the click, so resuming does not pause again on the
                    // next frame.
                    input.pause = false;
                    GameRun.click((PauseScreen) root.getScreen(), 200, 288);
                    mode = (NormalLevelMode) root.getScreen();
                    // The player's x must be within 0.5 of where it paused, which shows resume
                    // returns to the same level state.
                    assertEquals(mark[1], mode.level.players.get(0).getX(), 0.5f, "resume keeps the level");
                    // The clock runs out and the owner counts the shelves.
                    mode.level.timer = mode.level.timeLimit + 0.5f;
                    mode.level.timeInState = mode.level.timer;
                    step[0] = 3;
                    return false;
                case 3:
                    mode = (NormalLevelMode) root.getScreen();
                    if (!mode.level.isComplete()) return false;
                    NormalLevel level = (NormalLevel) mode.level;
                    // The finished level must be saved with one play and the stars the level
                    // itself reports. With the current score it must not unlock the next level.
                    assertEquals(1, Settings.save.get("1-1").played);
                    assertEquals(level.stars, Settings.save.get("1-1").stars);
                    assertFalse(level.canPlayNext);
                    // Retry starts the level again.
                    GameRun.click(mode, 512, 90);
                    assertFalse(level.isComplete());
                    // Retry must restart the level: not complete, and the timer back under one
                    // second.
                    assertTrue(level.timer < 1);
                    level.timer = level.timeLimit + 0.5f;
                    level.timeInState = level.timer;
                    step[0] = 4;
                    return false;
                case 4:
                    mode = (NormalLevelMode) root.getScreen();
                    level = (NormalLevel) mode.level;
                    // This waits until the owner's score is added and no text animation is still
                    // playing, so forcing the score below is not overwritten.
                    if (!level.ownerScoreAdded || !level.textAnimations.isEmpty()) return false;
                    // A full score gives three stars, which unlock the next level.
                    level.score = 10000;
                    // An update with zero time recomputes the results: 10000 must give 3 stars and
                    // unlock "1-2".
                    mode.update(0);
                    assertEquals(3, level.stars);
                    assertTrue(level.canPlayNext);
                    assertEquals(1, Settings.save.get("1-2").unlocked);
                    step[0] = 5;
                    return false;
                default:
                    mode = (NormalLevelMode) root.getScreen();
                    // Clicking next must keep the same mode object and load "1-2" fresh into it.
                    GameRun.click(mode, 924, 90);
                    assertSame(mode, root.getScreen());
                    assertEquals("1-2", mode.level.currentLevel);
                    assertFalse(mode.level.isComplete());
                    return true;
            }
        });
    }
}
