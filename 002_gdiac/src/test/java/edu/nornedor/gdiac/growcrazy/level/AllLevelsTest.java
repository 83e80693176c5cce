/*
 * Loads every level listed in StaticAssets.jsons through the level select, in key order and
 * alternating story and free-for-all mode, and samples each level ten frames after its head fade
 * has finished. Each sample adds the simple class name of every model in the level, plus
 * "tutorial" for tutorial levels, to one shared set. That set must end up holding all ten expected
 * kinds.
 */
package edu.nornedor.gdiac.growcrazy.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import edu.nornedor.gdiac.growcrazy.GDXRoot;
import edu.nornedor.gdiac.growcrazy.GameRun;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.menus.LevelSelect;
import edu.nornedor.gdiac.util.animation.HeadFadeController;

class AllLevelsTest {
    @Test
    void everyListedLevelLoadsAndRunsInBothModes() {
        GDXRoot root = new GDXRoot();
        Set<String> kinds = new HashSet<>();
        // next[0] is the index of the next key to load and next[1] counts frames in the current
        // level since its fade ended; an array lets the lambda change both.
        int[] next = {0, 0};
        GameRun.play(root, frame -> {
            if (frame == 1) {
                InputHandler.instances.add(new ScriptedInput());
                assertEquals(22, StaticAssets.jsons.size);
            }
            // Each level runs ten frames after its head fade; every other level is played in versus mode.
            if (root.getScreen() instanceof LevelMode) {
                // The counter only advances once the fade queue is empty, so sampling happens on
                // the tenth post-fade frame, when ++next[1] first reaches 10.
                if (!HeadFadeController.fadeQueue.isEmpty() || ++next[1] < 10) return false;
                next[1] = 0;
                Level level = ((LevelMode) root.getScreen()).level;
                for (Model model : level.objects) kinds.add(model.getClass().getSimpleName());
                if (level.isTutorial) kinds.add("tutorial");
            }
            // This check follows sampling, so with 22 keys the run ends only after the level at
            // index 21 is sampled; on frame 1 no level is showing yet, so index 0 loads at once.
            if (next[0] == StaticAssets.jsons.size) return true;
            if (next[0] % 2 == 0) GameModeState.story(); else GameModeState.freeForAll();
            // Exit code 2 must lead to the level select, as the cast below requires; exit code 4
            // then opens the chosen key.
            root.exitScreen(root.getScreen(), 2);
            LevelSelect levels = (LevelSelect) root.getScreen();
            levels.currentJson = StaticAssets.jsons.orderedKeys().get(next[0]++);
            root.exitScreen(levels, 4);
            return false;
        });
        for (String kind : new String[]{"PlayerModel", "ShelfModel", "ArtifactModel", "BreakableArtifact", "BirdCage",
                "FishBowler", "PlantModel", "LadderModel", "BedModel", "tutorial"}) {
            assertTrue(kinds.contains(kind), kind);
        }
    }
}
