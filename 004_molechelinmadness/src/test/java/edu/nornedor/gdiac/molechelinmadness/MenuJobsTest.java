/*
 * Drives the menus directly through their input handlers. It hovers over and clicks the main
 * menu's controls, rebinds the left key and sets both volume sliders in settings, then uses the
 * level selector's back button and its third level. Each step waits for the screen change that the
 * previous click caused. The second test repeats a binding and a slider in a window 800 pixels
 * tall, where the same controls sit at other y coordinates.
 */
package edu.nornedor.gdiac.molechelinmadness;

import static edu.nornedor.gdiac.molechelinmadness.GameRun.act;
import static edu.nornedor.gdiac.molechelinmadness.GameRun.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;

/**
 * Loading hands over to the main menu, whose settings, level select and door work.
 */
class MenuJobsTest {
    private final GameRun game = new GameRun();
    private MainMenuMode menu;
    private SettingsMenu settings;
    private LevelSelector selector;

    @Test
    void menusSettingsAndLevelSelect() {
        game.run(
                () -> game.screen() instanceof MainMenuMode,
                act(() -> {
                    menu = (MainMenuMode) game.screen();
                    // The main menu must be the input processor once it is shown, since the later
                    // clicks are fed to it directly.
                    assertSame(menu, Gdx.input.getInputProcessor());
                    menu.mouseMoved(400, 400);
                    assertTrue(GameRun.<Boolean>field(menu, "doorHovered"));
                    menu.touchDown(220, 400, 0, 0);
                }),
                () -> game.screen() instanceof SettingsMenu,
                act(() -> {
                    settings = (SettingsMenu) game.screen();
                    // Clicks the left-key control; the key is then added to game.keys as well as
                    // sent to keyDown, so it also reads as held while it is bound.
                    settings.touchDown(500, 430, 0, 0);
                    game.keys.add(Keys.W);
                    settings.keyDown(Keys.W);
                    game.keys.clear();
                    assertEquals(Keys.W, InputController.getInstance().leftKey);
                    // Binds LEFT back, so the shared InputController instance ends this step with
                    // its usual left key.
                    settings.touchDown(500, 430, 0, 0);
                    game.keys.add(Keys.LEFT);
                    settings.keyDown(Keys.LEFT);
                    game.keys.clear();

                    // The volumes under test live in the sound field of the root game.
                    SoundController sound = field(game.root, "sound");
                    // Each handle is dragged to zero at once, then taken again where it is drawn
                    settings.touchDown(864, 294, 0, 0);
                    settings.touchDragged(100, 294, 0);
                    settings.touchUp(100, 294, 0, 0);
                    settings.touchDown(420, 294, 0, 0);
                    settings.touchDragged(650, 294, 0);
                    settings.touchUp(650, 294, 0, 0);
                    // The music slider sits on row y 294 and the sound slider on row y 234; each
                    // is set by one drag and read back from the SoundController.
                    assertEquals(0.5f, sound.getMusicVolume(), 0.01f);
                    settings.touchDown(864, 234, 0, 0);
                    settings.touchDragged(100, 234, 0);
                    settings.touchUp(100, 234, 0, 0);
                    settings.touchDown(420, 234, 0, 0);
                    settings.touchDragged(543, 234, 0);
                    settings.touchUp(543, 234, 0, 0);
                    assertEquals(0.25f, sound.getSoundVolume(), 0.01f);
                    // The back button returns to the same menu object, which the next step checks
                    // with ==.
                    settings.touchDown(975, 145, 0, 0);
                }),
                () -> game.screen() == menu,
                act(() -> menu.touchDown(640, 400, 0, 0)),
                () -> game.screen() instanceof LevelSelector,
                act(() -> {
                    selector = (LevelSelector) game.screen();
                    assertEquals(3, selector.getLevels().size);
                    // (100, 650) is the selector's back button; a later click at (840, 350) opens
                    // the level with index 2.
                    selector.touchDown(100, 650, 0, 0);
                }),
                () -> game.screen() == menu,
                act(() -> {
                    SoundController sound = field(game.root, "sound");
                    // Back on the main menu, the current track must be the MAIN_MENU entry of the
                    // music array.
                    assertSame(GameRun.<Music[]>field(sound, "music")[SoundController.MAIN_MENU],
                            field(sound, "current"));
                    menu.touchDown(640, 400, 0, 0);
                }),
                () -> game.screen() == selector,
                act(() -> selector.touchDown(840, 350, 0, 0)),
                () -> game.screen() instanceof GameplayController,
                act(() -> assertEquals(2, GameRun.<Integer>field(game.screen(), "levelIndex"))));
    }

    /** In a window taller than 720, a click on a control or a handle still takes it */
    @Test
    void settingsInATallerWindow() {
        game.run(
                () -> game.screen() instanceof MainMenuMode,
                act(() -> Gdx.graphics.setWindowedMode(1280, 800)),
                () -> Gdx.graphics.getHeight() == 800,
                act(() -> ((MainMenuMode) game.screen()).touchDown(220, 400, 0, 0)),
                () -> game.screen() instanceof SettingsMenu,
                act(() -> {
                    settings = (SettingsMenu) game.screen();
                    settings.touchDown(500, 470, 0, 0);
                    game.keys.add(Keys.W);
                    settings.keyDown(Keys.W);
                    // The bound key is read and LEFT restored before the assertion, so a failing
                    // assertion still leaves the shared binding as it was.
                    int bound = InputController.getInstance().leftKey;
                    InputController.getInstance().leftKey = Keys.LEFT;
                    assertEquals(Keys.W, bound);
                    // These clicks use different y values from the 720-high test; reaching a music
                    // volume of 0.5 shows the handle was still taken.
                    settings.touchDown(864, 370, 0, 0);
                    settings.touchDragged(650, 370, 0);
                    assertEquals(0.5f, GameRun.<SoundController>field(game.root, "sound").getMusicVolume(), 0.01f);
                }));
    }
}
