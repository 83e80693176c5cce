/*
 * Drives the real menus through GameRun by clicking canvas points and sending keys and pad buttons
 * to whichever screen is current, then checks which screen follows. Pressing SPACE on the start
 * screen toggles one entry in InputHandler.instances, and play is refused while that list is
 * empty. Each script returns true on its first frame, so all the checks run in one frame after
 * loading.
 */
package edu.nornedor.gdiac.growcrazy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;

import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.NormalLevelMode;
import edu.nornedor.gdiac.growcrazy.menus.CreditsScreen;
import edu.nornedor.gdiac.growcrazy.menus.GameModeSelect;
import edu.nornedor.gdiac.growcrazy.menus.LevelSelect;
import edu.nornedor.gdiac.growcrazy.menus.OptionsScreen;
import edu.nornedor.gdiac.growcrazy.menus.StartMode;
import edu.nornedor.gdiac.util.animation.HeadFadeController;

class MenusTest {
    /** The canvas centres of the level slots on the first page, row by row */
    private static final float[][] SLOTS = {{405, 387}, {510, 387}, {615, 387}, {405, 313}, {510, 313}, {615, 313},
            {350, 225}, {455, 225}, {560, 225}, {665, 225}, {350, 150}, {455, 150}, {560, 150}, {665, 150}};

    /**
     * Returns the current screen as an input target, for screens whose type the test does not
     * name.
     */
    private static InputProcessor screen(GDXRoot root) {
        return (InputProcessor) root.getScreen();
    }

    @Test
    void spaceJoinsAndLeavesAndPlayNeedsAPlayer() {
        GDXRoot root = new GDXRoot();
        GameRun.play(root, frame -> {
            StartMode start = (StartMode) root.getScreen();
            start.keyDown(Input.Keys.SPACE);
            // SPACE is a toggle: the same key joins the keyboard player and then removes it again.
            assertEquals(1, InputHandler.instances.size);
            start.keyDown(Input.Keys.SPACE);
            assertEquals(0, InputHandler.instances.size);

            // With no player joined, the click at the play point leaves the start screen in place.
            GameRun.click(start, 512, 288);
            assertSame(start, root.getScreen());

            start.keyDown(Input.Keys.SPACE);
            GameRun.click(start, 512, 288);
            assertInstanceOf(GameModeSelect.class, root.getScreen());
            return true;
        });
    }

    @Test
    void menusOpenTheirScreensAndBackReturns() {
        GDXRoot root = new GDXRoot();
        GameRun.play(root, frame -> {
            StartMode start = (StartMode) root.getScreen();
            GameRun.click(start, 60, 520);
            assertInstanceOf(CreditsScreen.class, root.getScreen());
            GameRun.click(screen(root), 60, 520);
            assertSame(start, root.getScreen());

            GameRun.click(start, 924, 520);
            assertInstanceOf(OptionsScreen.class, root.getScreen());
            GameRun.click(screen(root), 101, 514);
            assertSame(start, root.getScreen());

            start.keyDown(Input.Keys.SPACE);
            GameRun.click(start, 512, 288);
            GameModeSelect modes = (GameModeSelect) root.getScreen();
            GameRun.click(modes, 512, 436);
            LevelSelect levels = (LevelSelect) root.getScreen();

            assertEquals(22, Settings.save.size);
            String[] names = {"1-1", "1-2", "1-3", "1-4", "1-5", "2-1", "2-2", "2-3", "2-4", "2-5", "2-6", "3-1", "3-2", "3-3"};
            for (int i = 0; i < SLOTS.length; i++) {
                // mouseMoved takes y from the top, so a slot at canvas y 387 is sent as 576 - 387
                // = 189. Hovering alone sets currentJson, and only 1-1 starts unlocked.
                levels.mouseMoved((int) SLOTS[i][0], (int) (576 - SLOTS[i][1]));
                assertEquals(names[i], levels.currentJson);
                assertEquals(i == 0 ? 1 : 0, Settings.save.get(names[i]).unlocked, names[i]);
            }
            // Clicking the locked 1-2 slot keeps the level select open.
            GameRun.click(levels, SLOTS[1][0], SLOTS[1][1]);
            assertSame(levels, root.getScreen());

            // A pad's shoulder button turns the page and takes the focus to the new page.
            ControllerMapping map = new ControllerMapping(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                    17, 18, 19) {
            };
            // The proxy answers every Controller call with map, so when the screen asks the pad
            // for its mapping it gets these button codes.
            Controller pad = (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
                    new Class<?>[]{Controller.class}, (proxy, method, args) -> map);
            levels.buttonDown(pad, map.buttonR1);
            // The first page holds the 14 slots above, so the next page starts at key index 14 of
            // StaticAssets.jsons.
            assertEquals(StaticAssets.jsons.orderedKeys().get(14), levels.currentJson);
            levels.buttonDown(pad, map.buttonL1);
            assertEquals("1-1", levels.currentJson);

            GameRun.click(levels, 908, 295);
            assertInstanceOf(OptionsScreen.class, root.getScreen());
            GameRun.click(screen(root), 101, 514);
            assertSame(levels, root.getScreen());

            // The point 54,290 acts as a back button on both the level select and the mode select.
            GameRun.click(levels, 54, 290);
            assertSame(modes, root.getScreen());
            GameRun.click(modes, 54, 290);
            assertSame(start, root.getScreen());

            // The player joined earlier is still in InputHandler.instances, so play opens the mode
            // select again without another SPACE.
            GameRun.click(start, 512, 288);
            GameRun.click(modes, 512, 436);
            GameRun.click(levels, SLOTS[0][0], SLOTS[0][1]);
            assertInstanceOf(NormalLevelMode.class, root.getScreen());
            // Starting a level queues at least one fade in HeadFadeController.
            assertTrue(HeadFadeController.fadeQueue.size > 0);
            return true;
        });
    }
}
