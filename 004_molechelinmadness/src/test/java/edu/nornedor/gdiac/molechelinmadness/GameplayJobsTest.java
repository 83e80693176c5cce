/*
 * Plays the game end to end through GameRun. A chain of steps waits for the main menu, enters
 * level 1 through the door, and then drives the controlled mole with held keys and clicks. Each
 * outcome is checked by reading the controller's private fields by name. Level 1 is finished by
 * fetching, chopping and delivering ingredients; level 2 uses the chute button, the dumbwaiter
 * plate and a mole switch; the pause menu is then walked through Unpause, Settings, Restart and
 * Home. The steps share the controller, the played list and the idle mole's start, so they depend
 * on running in the order given.
 */
package edu.nornedor.gdiac.molechelinmadness;

import static edu.nornedor.gdiac.molechelinmadness.GameRun.act;
import static edu.nornedor.gdiac.molechelinmadness.GameRun.field;
import static edu.nornedor.gdiac.molechelinmadness.GameRun.frames;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

import edu.nornedor.gdiac.molechelinmadness.model.Dumbwaiter;
import edu.nornedor.gdiac.molechelinmadness.model.Ingredient;
import edu.nornedor.gdiac.molechelinmadness.model.Ingredient.IngredientType;
import edu.nornedor.gdiac.molechelinmadness.model.Mole;
import edu.nornedor.gdiac.molechelinmadness.model.Recipe;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;

/**
 * The levels play from the door to completion, with the pause menu over them.
 */
class GameplayJobsTest {
    private final GameRun game = new GameRun();
    /**
     * Set once the gameplay screen appears; every helper below reads it, so they only work in
     * steps after that one.
     */
    private GameplayController controller;
    /** The effects played */
    private final IntArray played = new IntArray();
    /**
     * X of the mole at index 1 when level 1 opens, compared later to show that it moved while the
     * player walked elsewhere.
     */
    private float idleStart;

    private Mole mole() {
        // The controlled field holds the index of the mole being steered, so this follows the
        // switch made with SPACE in level 2.
        Array<Mole> moles = field(controller, "moles");
        return moles.get(GameRun.<Integer>field(controller, "controlled"));
    }

    /**
     * Finds the recipe's entry of the given type so its chopped and completed flags can be
     * checked; a type the recipe lacks throws an AssertionError naming it, which fails the test.
     */
    private Ingredient wanted(IngredientType type) {
        Array<Ingredient> list = field(field(controller, "recipe"), "ingredients");
        for (Ingredient ingredient : list) {
            if (ingredient.getIngredientType() == type) {
                return ingredient;
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Same search, but over the ingredients lying in the level rather than those listed on the
     * recipe.
     */
    private Ingredient lying(IngredientType type) {
        Array<Ingredient> list = field(controller, "ingredients");
        for (Ingredient ingredient : list) {
            if (ingredient.getIngredientType() == type) {
                return ingredient;
            }
        }
        throw new AssertionError(type);
    }

    private boolean flag(String name) {
        return GameRun.<Boolean>field(controller, name);
    }

    /** Walks right to the recipe station of level 1, jumping the crate on the way */
    private BooleanSupplier toRecipe() {
        // Each call keeps RIGHT held and returns true once the recipe body reports contact,
        // clearing every key so the mole stops at the station.
        return () -> {
            game.keys.add(Keys.RIGHT);
            // UP is held only inside this narrow x window before the crate and released elsewhere,
            // so each pass makes one jump instead of a held one.
            if (mole().getX() > 22.3f && mole().getX() < 23f) {
                game.keys.add(Keys.UP);
            } else {
                game.keys.remove(Keys.UP);
            }
            if (GameRun.<Recipe>field(controller, "recipe").getBody().isContacting()) {
                game.keys.clear();
                return true;
            }
            return false;
        };
    }

    /** Walks left from the recipe station of level 1 to x, jumping the crate on the way */
    private BooleanSupplier backTo(float x) {
        return () -> {
            game.keys.add(Keys.LEFT);
            // This window sits on the crate's far side, because the walk now goes left.
            if (mole().getX() < 25.4f && mole().getX() > 24.9f) {
                game.keys.add(Keys.UP);
            } else {
                game.keys.remove(Keys.UP);
            }
            // Uses <= so that passing the target within one frame still ends the step.
            if (mole().getX() <= x) {
                game.keys.clear();
                return true;
            }
            return false;
        };
    }

    private BooleanSupplier click(int x, int y) {
        // The one-element array lets the lambda count its calls: the first call passes true to
        // game.mouse and the second passes false, and the step ends on the second call, so one
        // click spans two calls.
        int[] frame = { 0 };
        return () -> {
            game.mouse(x, y, frame[0]++ == 0);
            return frame[0] == 2;
        };
    }

    @Test
    void levelsPlayToCompletionAndPause() {
        game.run(
                () -> game.screen() instanceof MainMenuMode,
                act(() -> ((MainMenuMode) game.screen()).touchDown(400, 400, 0, 0)),
                () -> game.screen() instanceof GameplayController,
                act(() -> {
                    controller = (GameplayController) game.screen();
                    // Swaps in a subclass that records every code passed to playSound; the
                    // wrong-ingredient check reads this list later.
                    controller.setSoundController(new SoundController() {
                        @Override
                        public void playSound(int code) {
                            played.add(code);
                        }
                    });
                    Array<Mole> moles = field(controller, "moles");
                    idleStart = moles.get(1).getX();
                }),
                // Walk to the onion and pick it up; the idle mole walks its loop meanwhile
                game.hold(Keys.RIGHT, () -> mole().getX() >= 4.1f),
                game.hold(Keys.F, () -> !mole().isEmpty()),
                act(() -> {
                    assertEquals(IngredientType.ONION, mole().getInventory().getIngredientType());
                    Array<Mole> moles = field(controller, "moles");
                    // A move of more than 0.5 from idleStart shows that the second mole walked
                    // without any input.
                    assertTrue(Math.abs(moles.get(1).getX() - idleStart) > 0.5f);
                }),
                // A wrong ingredient is refused with the error sound
                toRecipe(),
                game.hold(Keys.F, frames(30)),
                act(() -> {
                    // Holding F for 30 frames with the onion at the station must play ERROR, keep
                    // the onion in hand and leave the tomato entry incomplete.
                    assertTrue(played.contains(SoundController.ERROR));
                    assertFalse(mole().isEmpty());
                    assertFalse(wanted(IngredientType.TOMATO).getCompleted());
                }),
                game.hold(Keys.D, () -> mole().isEmpty()),
                // Cheese needs chopping: refused raw, taken once chopped at the station
                backTo(7.3f),
                game.hold(Keys.F, () -> !mole().isEmpty()),
                act(() -> assertEquals(IngredientType.CHEESE, mole().getInventory().getIngredientType())),
                game.hold(Keys.RIGHT, () -> mole().getX() >= 15.9f),
                game.hold(Keys.F, () -> mole().getInventory().getChopped()),
                act(() -> assertTrue(wanted(IngredientType.CHEESE).getChopped())),
                toRecipe(),
                game.hold(Keys.F, () -> mole().isEmpty()),
                act(() -> assertTrue(wanted(IngredientType.CHEESE).getCompleted())),
                backTo(9.3f),
                game.hold(Keys.F, () -> !mole().isEmpty()),
                toRecipe(),
                game.hold(Keys.F, () -> flag("complete")),
                // The big button plays the next level
                click(800, 540),
                act(() -> {
                    // levelIndex 1 is the second level, and complete reads false again because the
                    // new level has just started.
                    assertEquals(1, GameRun.<Integer>field(controller, "levelIndex"));
                    assertFalse(flag("complete"));
                }),
                // Level 2: the button sends the tomato up the chute, the plate lifts the dumbwaiter
                game.hold(Keys.LEFT, () -> mole().getX() <= 4.5f),
                game.hold(Keys.F, () -> !mole().isEmpty()),
                game.hold(Keys.RIGHT, () -> mole().getX() >= 5.0f),
                game.hold(Keys.D, () -> mole().isEmpty()),
                game.hold(Keys.LEFT, () -> mole().getX() <= 2.0f),
                game.hold(Keys.F, () -> lying(IngredientType.TOMATO).getX() > 20),
                // It lay still in the entrance, so it must wake to fall from the exit onto the shelf
                () -> lying(IngredientType.TOMATO).getY() < 7.6f,
                game.hold(Keys.RIGHT, () -> mole().getX() >= 25f),
                () -> {
                    // Waits, with no key held, until the head of the first dumbwaiter rises above
                    // 6.7, which happens once the plate has lifted it.
                    Array<Dumbwaiter> lifts = field(controller, "dumbwaiters");
                    return GameRun.<Obstacle>field(lifts.get(0), "head").getY() > 6.7f;
                },
                game.hold(Keys.SPACE, () -> GameRun.<Integer>field(controller, "controlled") == 1),
                act(() -> assertEquals(1, GameRun.<Integer>field(controller, "switches"))),
                // Pause: Unpause, Settings and back, Restart, Home
                game.hold(Keys.ESCAPE, () -> flag("paused")),
                click(870, 445),
                act(() -> assertFalse(flag("paused"))),
                game.hold(Keys.ESCAPE, () -> flag("paused")),
                click(690, 445),
                act(() -> {
                    // Settings now owns the input processor, and getFromMenu is false because it
                    // was opened from the pause menu, not the main menu.
                    SettingsMenu settings = (SettingsMenu) Gdx.input.getInputProcessor();
                    assertFalse(settings.getFromMenu());
                    settings.touchDown(975, 145, 0, 0);
                }),
                frames(2),
                act(() -> {
                    // Two frames after settings' back button, input has been released and the game
                    // is back on the pause menu, still paused.
                    assertNull(Gdx.input.getInputProcessor());
                    assertTrue(flag("paused"));
                    assertFalse(flag("inSettings"));
                }),
                click(774, 558),
                act(() -> {
                    assertFalse(flag("paused"));
                    // Restart puts the controlled mole back at x 10, within 0.01; the R key is
                    // then checked to do the same after a walk right.
                    assertEquals(10f, mole().getX(), 0.01f);
                }),
                game.hold(Keys.RIGHT, () -> mole().getX() > 11f),
                game.hold(Keys.R, () -> mole().getX() == 10f),
                game.hold(Keys.ESCAPE, () -> flag("paused")),
                click(774, 328),
                act(() -> assertSame(MainMenuMode.class, game.screen().getClass())));
    }
}
