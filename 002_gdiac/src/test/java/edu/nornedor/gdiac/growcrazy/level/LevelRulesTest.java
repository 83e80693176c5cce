/*
 * Checks level rules on level 1-1 in story mode, driving the level by hand after its head fade
 * ends. Every test goes through inFirstLevel, which enters the level once and hands the
 * NormalLevelMode to a check. The check calls postUpdate one 60 Hz step at a time and places
 * bodies directly. The checks cover artifact scoring and the butler's score effect, catching and
 * re-shelving artifacts, plant growth under PlantController, branch cuts, and drawing of the head
 * fade, a film strip, the clock and the background. The plant helper builds extra plants in the
 * level's own world, so they share its physics.
 */
package edu.nornedor.gdiac.growcrazy.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.growcrazy.GDXRoot;
import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.GameRun;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.enums.BranchState;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.BreakableArtifact;
import edu.nornedor.gdiac.growcrazy.level.plantAI.PlantController;
import edu.nornedor.gdiac.growcrazy.level.tina.Clock;
import edu.nornedor.gdiac.growcrazy.menus.LevelSelect;
import edu.nornedor.gdiac.util.animation.BackgroundController;
import edu.nornedor.gdiac.util.animation.FilmStripController;
import edu.nornedor.gdiac.util.animation.HeadFadeController;
import edu.nornedor.gdiac.util.animation.HeadFadeInAnimation;

class LevelRulesTest {
    /**
     * One frame at 60 frames per second, so 150 steps are 2.5 seconds of level time.
     */
    private static final float STEP = 1 / 60f;

    /** Starts level 1-1 in story mode and runs the check once its head fade is over. */
    private static void inFirstLevel(Consumer<NormalLevelMode> check) {
        GDXRoot root = new GDXRoot();
        GameRun.play(root, frame -> {
            // Setup runs only on the first frame, and the same order as a real run is kept: story
            // mode is set first, then the level select is reached with exit code 2, and exit code
            // 4 enters "1-1".
            if (frame == 1) {
                InputHandler.instances.add(new ScriptedInput());
                GameModeState.story();
                root.exitScreen(root.getScreen(), 2);
                ((LevelSelect) root.getScreen()).currentJson = "1-1";
                root.exitScreen(root.getScreen(), 4);
                return false;
            }
            // The check waits until no head fade is queued, so the level is running and playable
            // when it starts.
            if (!HeadFadeController.fadeQueue.isEmpty()) return false;
            // The check runs exactly once; returning true after it ends the run.
            check.accept((NormalLevelMode) root.getScreen());
            return true;
        });
    }

    @Test
    void scoringStopsForGoodAndTheButlerBanksAtTheArtifactTop() {
        inFirstLevel(mode -> {
            NormalLevel level = (NormalLevel) mode.level;
            BreakableArtifact vase = (BreakableArtifact) level.targetList.get(1);
            // One update after startCheck is enough to stop the vase scoring.
            level.owner.startCheck();
            mode.postUpdate(STEP);
            assertTrue(vase.stopScoring);
            int score = vase.score;
            // After reset the vase still must not resume; 150 steps give it time to, and the score
            // must stay exactly the same.
            level.owner.reset();
            for (int i = 0; i < 150; i++) mode.postUpdate(STEP);
            assertTrue(vase.stopScoring, "an unbroken vase stays stopped after the owner leaves");
            assertEquals(score, vase.score);

            ArtifactModel art = level.targetList.get(0);
            level.butler.currentShelf = level.shelfList.get(0);
            level.butler.currentArtifact = art;
            // setButlerScores queues a particle effect for the butler's current shelf and
            // artifact. Only its first emitter is checked.
            level.setButlerScores();
            ParticleEmitter emitter = ParticleManager.particleEffects.peek().getEmitters().first();
            // The emitter sits at the artifact's x and at its y plus half its height, both times
            // 32. For example, an artifact at (4, 3) with height 1 gives (128, 112).
            assertEquals(art.getX() * 32, emitter.getX(), 1e-3);
            assertEquals((art.getY() + art.getHeight() / 2) * 32, emitter.getY(), 1e-3);
        });
    }

    @Test
    void anArtifactOffItsShelfIsCaughtAndOneLandingOnAShelfScoresThere() {
        inFirstLevel(mode -> {
            Level level = mode.level;
            PlayerModel player = level.players.get(0);
            // The player lands and the artifacts settle on their shelves
            for (int i = 0; i < 30; i++) mode.postUpdate(STEP);
            // Only x moves here; keeping y leaves the player standing at the same height.
            player.getObstacle().setPosition(new Vector2(5, player.getY()));
            // Just past the left end of the low shelf, over the player's head
            ArtifactModel art = level.targetList.get(0);
            art.getObstacle().setPosition(new Vector2(5, art.getY()));
            // The loop stops at the first frame the player holds something, and it allows at most
            // one second; currentObject is -1 while nothing is held.
            for (int i = 0; i < 60 && player.currentObject == -1; i++) mode.postUpdate(STEP);
            assertEquals(art.ID, player.currentObject, "caught in mid-air");
            assertTrue(art.held);

            // Off the end of the high shelf, over the low one
            ArtifactModel vase = level.targetList.get(1);
            vase.getObstacle().setPosition(new Vector2(8.5f, vase.getY()));
            // A single step must already show the vase off its shelf, before it falls.
            mode.postUpdate(STEP);
            assertFalse(vase.isOnShelf);
            // Up to 1.5 seconds for the vase to fall and land; it must come to rest within 0.2 of
            // y = 5.
            for (int i = 0; i < 90 && !vase.isOnShelf; i++) mode.postUpdate(STEP);
            assertTrue(vase.isOnShelf);
            assertEquals(5, vase.getY(), 0.2f);
            int score = vase.score;
            // Over 130 steps, a bit over two seconds, the vase must gain score on the shelf it
            // landed on.
            for (int i = 0; i < 130; i++) mode.postUpdate(STEP);
            assertTrue(vase.score > score, "scores on the lower shelf");

            vase.getObstacle().setPosition(new Vector2(2, 1));
            // The shelf check is called directly rather than through an update, so only its own
            // effect on isOnShelf is tested.
            mode.checkObjectsOnShelf();
            assertFalse(vase.isOnShelf, "the shelf check takes an artifact on the floor off the shelves");
        });
    }

    /** A plant at (5, 1.5) in the level's world, holding at most maxGrowthResource */
    static PlantModel plant(Level level, float maxGrowthResource) {
        PlantModel plant = new PlantModel(5, 1.5f, 0.5f, 1, StaticAssets.textures.get("branch"),
                StaticAssets.textures.get("junction"), StaticAssets.filmstrips.get("bud"),
                StaticAssets.filmstrips.get("leaves"), 0, maxGrowthResource);
        // The plant takes the level's draw scale and registers its bodies in the level's world, so
        // branches made from it share that world's physics.
        plant.setDrawScale(level.scale);
        plant.activatePhysics(level.world);
        return plant;
    }

    @Test
    void aPlantThatReachesNoTargetGrowsWithinTheFrameBudgetAndShrinksItsIdleTip() {
        inFirstLevel(mode -> {
            Level level = mode.level;
            // A max growth resource of 1 keeps this plant's budget small.
            PlantModel plant = plant(level, 1);
            level.plantModels.add(plant);
            Branch grower = plant.createBranch(level.world, plant.getStem(), 0, 1, true, false);
            Branch idle = plant.createBranch(level.world, plant.getStem(), 0.5f, 1, true, true);
            plant.growBranch(level.world, idle, 0.8f, level.bounds);
            // The controller takes the plant by its index, so the plant must already be the last
            // entry of plantModels.
            PlantController controller = new PlantController(level, level.plantModels.size - 1);
            // On the first update, a branch that started at height 1 must still be under 0.15,
            // which is the limit one frame's growth may reach.
            controller.update(false);
            assertTrue(grower.getHeight() < 0.15f, "one frame's growth stays within the growth rate");
            float height = idle.getHeight();
            controller.update(false);
            // The idle tip, grown by 0.8 beforehand, must be shorter after a second update.
            assertTrue(idle.getHeight() < height, "the tip that does not grow gives back juice");
        });
    }

    @Test
    void cutsDropWholeSubtreesAndAnimationsPlayThrough() {
        inFirstLevel(mode -> {
            Level level = mode.level;
            // A budget of 23 leaves room for the 1.5-high branches and the 1.8 growth below.
            PlantModel plant = plant(level, 23);
            Branch first = plant.createBranch(level.world, plant.getStem(), 0, plant.getStem().getHeight(), true, false);
            plant.resizeBranch(first, 1.5f);
            Branch second = plant.createBranch(level.world, first, 0, first.getHeight(), true, false);
            plant.resizeBranch(second, 1.5f);
            Branch third = plant.createBranch(level.world, second, 0, second.getHeight(), true, false);

            // Local y is measured from the branch centre, so -height/2 + 0.5 cuts 0.5 above the
            // branch's base. With the 1.5 resize, that is 0.25 below the centre.
            plant.cutBranchAt(first, first.getWorld(new Vector2(0, -first.getHeight() / 2 + 0.5f)));
            // Every branch above the cut, however deep, must be marked removed and queued in the
            // remove cache. The cut branch itself stays, in the CUT state.
            assertTrue(second.removed && plant.getRemoveCache().contains(second));
            assertTrue(third.removed && plant.getRemoveCache().contains(third), "descendants are marked removed");
            assertFalse(first.removed);
            assertEquals(BranchState.CUT, first.branchState);

            // The bud plays the CUT row and then the ACTIVE row before the branch grows again.
            int frames = first.budController.filmStrip.getCols() * 2 - 1;
            // The steps cover the CUT and ACTIVE rows. For example, a 4-column strip gives 7 steps
            // of CUT_COOLDOWN/8 + 0.01 each, and afterwards the branch must be ACTIVE.
            for (int i = 0; i < frames; i++) first.update(MagicNum.CUT_COOLDOWN / (frames + 1) + 0.01f);
            assertEquals(BranchState.ACTIVE, first.branchState);
            plant.deactivateBranches(level.world);

            // A cut tip grown past 1.8 hands its cut on to the continuation and pays the growth once.
            plant.cutBranchAt(first, first.getWorld(new Vector2(0, 0)));
            float juice = plant.plantJuice;
            Branch next = plant.growBranch(level.world, first, 1.8f, level.bounds);
            // Growing by 1.8 must add exactly 1.8 to plantJuice, which shows the growth is counted
            // once.
            assertEquals(juice + 1.8f, plant.plantJuice, 1e-4);
            // The continuation branch takes over the cut on its first update.
            next.update(0.01f);
            assertEquals(BranchState.CUT, next.branchState);
            plant.deactivatePhysics(level.world);

            // The head fade zooms the cutout all the way out before the screen goes black.
            float[] uv = new float[4];
            // This canvas records the texture coordinates of the last region drawn instead of
            // drawing it.
            GameCanvas canvas = new GameCanvas() {
                @Override
                public void draw(TextureRegion region, Color tint, float x, float y, float width, float height) {
                    uv[0] = region.getU();
                    uv[1] = region.getU2();
                    uv[2] = region.getV();
                    uv[3] = region.getV2();
                }
            };
            HeadFadeInAnimation fade = new HeadFadeInAnimation(StaticAssets.textures.get("head_cutout").getTexture());
            fade.update(0.5f);
            fade.draw(canvas);
            // After half a second, the UVs run from -5.5 to 6.5 on both axes: a span of 12 texture
            // widths centred on 0.5.
            assertEquals(-5.5f, uv[0], 1e-4);
            assertEquals(6.5f, uv[1], 1e-4);
            assertEquals(-5.5f, uv[2], 1e-4);
            assertEquals(6.5f, uv[3], 1e-4);

            // A leaves strip stepped on row 2 shows row 2.
            FilmStripController leaves = new FilmStripController(StaticAssets.filmstrips.get("leaves").copy(), 0.1f,
                    FilmStripController.FilmType.CUSTOM_CLAMP);
            // With 0.1 seconds per frame, stepping 0.2 on row 2 must leave the region's y at twice
            // the region height.
            leaves.step(0.2f, 2);
            assertEquals(2 * leaves.filmStrip.getRegionHeight(), leaves.filmStrip.getRegionY());

            // A clock given its check count and a background given ready layers draw, with a tutorial slide.
            TextureRegion face = StaticAssets.textures.get("clock_face");
            // The clock and background below have no assertions; the test only needs their setup
            // and drawing to run without failing.
            Clock clock = new Clock(60, face, face, face, face, 3);
            clock.setAggroAngles(level.lullAgroController);
            BackgroundController background = new BackgroundController(new float[]{1}, new Vector2(1024, 576),
                    new Vector2(1024, 576), new TextureRegion[]{face});
            background.setSky(face);
            background.setClouds(face, face);
            BitmapFont font = new BitmapFont();
            background.setFont(font);
            background.addTutorialLayer(face);
            background.update(1);
            canvas.begin();
            clock.draw(canvas);
            background.draw(canvas, 0.5f, 0.5f);
            canvas.end();
            // The font and canvas were created in this test, so it releases them.
            font.dispose();
            canvas.dispose();
        });
    }
}
