/*
 * Once per update, lets a bird that is out of its cage cut the branches recorded as touching it in
 * level.branchesTouchingBird. A cut happens only while cutTick.currentTick is negative and
 * level.owner.isChecking() is false, and each cut calls reset on the tick and clears the bird's
 * touching set. For each touching cuttable branch, the plant whose models contain it by identity
 * is cut at a point on the bird's body, a sound plays and particles spawn at the bird.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectSet;

import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.level.enums.BranchState;
import edu.nornedor.gdiac.growcrazy.level.enums.FSMPlantState;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.Bird;
import edu.nornedor.gdiac.util.Tick;

public class BirdController {
    private Level level;
    private Bird bird;
    public Tick cutTick;

    public BirdController(Level level, Bird bird) {
        this.level = level;
        this.bird = bird;
        cutTick = new Tick(1f);
        cutTick.isActive = true;
    }

    public void updateBirds() {
        updateBirdCutBranch();

    }

    private void updateBirdCutBranch() {
        if (!bird.isOutOfCage) {
            // A caged bird keeps no touching branches, so contacts made while caged cannot be cut
            // once it gets out.
            level.branchesTouchingBird.get(bird).clear();
        }
        ObjectSet<PlantModel> plantsToRemoveBranches = new ObjectSet<>();
        if (bird.isOutOfCage && cutTick.currentTick < 0 && !level.owner.isChecking() ) {
            for(Branch b : level.branchesTouchingBird.get(bird)) {
                for (PlantModel plant : level.plantModels) {
                    if (plant.getModels().contains(b, true) && b.isCuttable()) {
                        // The cut point is the bird body's local point (half its width, 0), mapped
                        // to world coordinates.
                        plant.cutBranchAt(b, bird.getObstacle().getBody().getWorldPoint(new Vector2(bird.getObstacle().getWidth() / 2, 0)));
                        // A branch shorter than 7 cut right off the stem is set ACTIVE, and the
                        // plant's shoot growth becomes a third of its maximum growth resource;
                        // with a maximum of 90 that is 30.
                        if (b.getParent() == plant.getStem() && b.getHeight() < 7f) {
                            System.out.println("cut at stem, will shoot");
                            b.setBranchState(BranchState.ACTIVE);
                            plant.setShootGrowth(plant.getMaxGrowthResource() / 3);
                        }
                        plantsToRemoveBranches.add(plant);
                        if (!level.owner.isChecking()) {
                            StaticAssets.sounds.get("cutters").play(Settings.getFxVolFloat());
                        }
                        String cutParticle;
                        if (bird.getX() > b.getX()) {
                            cutParticle = "cut_left";
                        } else {
                            cutParticle = "cut_right";
                        }
                        if (plant.plantState == FSMPlantState.LULL) {
                            ParticleManager.spawnParticles(new Vector2(bird.getX() * 32, bird.getY() * 32), cutParticle);
                        } else {
                            ParticleManager.spawnParticles(new Vector2(bird.getX() * 32, bird.getY() * 32), cutParticle, new float[]{1, 0, 1});
                        }
                        cutTick.reset();
                        level.branchesTouchingBird.get(bird).clear();
                    }
                }
            }

        }
    }
}
