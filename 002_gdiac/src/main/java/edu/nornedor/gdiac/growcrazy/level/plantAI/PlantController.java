/*
 * Runs the AI for one plant each frame: it decides which branch tips grow toward which shelf
 * artifacts and which branches shrink to free resources. In AI mode, update rebuilds the active
 * targets and tips, may split a branch toward splitTarget, and scores every target/tip pair by
 * PathFindController's expected frame count. It then picks growers and a shrink order, shrinks,
 * and grows, in that order. splitTarget is picked in one frame's distributeResources and read
 * during the next frame's traversal. setLunchRush and setOwnerBack each start a gradual shrink,
 * and after setOwnerBack the plant regrows along a fixed scripted shape.
 */
package edu.nornedor.gdiac.growcrazy.level.plantAI;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.Level;
import edu.nornedor.gdiac.growcrazy.level.enums.BranchState;
import edu.nornedor.gdiac.growcrazy.level.enums.FSMPlantState;
import edu.nornedor.gdiac.growcrazy.level.enums.GrowState;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Breakable;
import edu.nornedor.gdiac.util.PathFindController;
import edu.nornedor.gdiac.util.PooledList;
import edu.nornedor.gdiac.util.Tick;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Holds the AI state for the plant at one index of a level; lists, scores and candidates persist
 * between update calls and are rebuilt or overwritten each AI frame.
 */
public class PlantController {
    /**
     * The players plant model
     */
    public final PlantModel plant;
    /**
     * Box2D world passed to every createBranch and growBranch call, and to target updates.
     */
    private final World world;

    /**
     * Bounding box to determine whether a branch is within the level
     */
    private final Rectangle bounds;

    /**
     * List of targets to grow to
     */
    private final ObjectSet<AITarget> AItargetList;

    /**
     * List of active targets to grow to
     */
    private final Array<AITarget> activeTargetsList;

    /**
     * List of active branches available to grow
     */
    private final Array<Branch> activeBranchesList;

    /**
     * Score to compare branches and targets
     */
    private float[][] score;

    /**
     * Active branches ordered from weakest best score upward, filled by chooseDeallocate and
     * consumed by deallocateBranches in the same frame.
     */
    PooledList branchesToDeallocate = new PooledList<>();

    /**
     * Pairs chosen to grow; because BranchTargetScore equality uses only the branch, a branch
     * appears at most once, and lookups use a dummy pair built with a null target.
     */
    HashSet<BranchTargetScore> branchesToGrow = new HashSet<>();

    /**
     * Cleared at the start of each AI frame and collects pairs whose branch began a non-final
     * turning segment in growToTarget.
     */
    Array<BranchTargetScore> branchesToRemove = new Array<>();

    /**
     * Maximum amount of resources that can be used in a frame
     */
    private final float MAX_GROWTH_RATE = 0.15f;
    private final float CALM_GROWTH_RATE = 0.25f;
    private final float AGGRO1_GROWTH_RATE = 0.33f;
    private final float AGGRO2_GROWTH_RATE = 0.67f;
    private final float AGGRO3_GROWTH_RATE = 1f;
    /**
     * Maximum amount of resources that can be used in a frame on one branch
     */
    private final float MAX_GROWTH_PER_BRANCH = 0.125f;

    /**
     * The current target the plant AI is growing towards to
     */
    private AITarget splitTarget;

    /**
     * If the plant was just hit
     */
    public boolean justHit = false;


    /**
     * Growing angle for the ai
     */
    private final float GROW_ANGLE = (float) Math.toRadians(10);

    /**
     * Splitting angle for the ai
     */
    private final float SPLIT_ANGLE = (float) Math.toRadians(80);

    /**
     * Split directions within 15 degrees of the branch's own angle are rejected in
     * findSplitCandidate, so a split actually forks away.
     */
    private final float MIN_SPLIT_ANGLE = (float) Math.toRadians(15);

    /**
     * Scales every growth rate by the number of input handler instances; it is 1 with a single
     * instance.
     */
    private float GRmultiplier = 1f;

    private final int WAIT_CONSTANT = 5;

    private int MAX_TURN;

    private final int SPLIT_COOLDOWN = 300;

    private boolean isTutorial;

    /**
     * Creates a plant controller with the specified index
     *
     * @param level      - Level the plant belongs to
     * @param plantIndex - Index the plant controller controls
     */
    public PlantController(Level level, int plantIndex) {
        // Every level target starts ACTIVE, wrapped so the AI can track its shelf and drop state.
        AItargetList = new ObjectSet<>();

        level.targetList.forEach((art) -> {
            AItargetList.add(new AITarget(art));
        });

        activeTargetsList = new Array<>();
        activeBranchesList = new Array<>();


        plant = level.plantModels.get(plantIndex);
        bounds = level.bounds;
        world = level.world;
        isTutorial = level.isTutorial;

        // With n input instances this is 1 + (n - 1) * multiplayer_multiplier_gr, e.g. 2 instances
        // and a multiplier of 0.5 give 1.5. setLunchRush later rebuilds growthRate from a base
        // times this value, so the factor never compounds.
        GRmultiplier = 1 + (InputHandler.instances.size - 1) * MagicNum.multiplayer_multiplier_gr;
        growthRate *= GRmultiplier;
    }

    /**
     * When true, update stops the AI and instead shrinks the plant, then runs the scripted
     * regrowth.
     */
    private boolean ownerBack = false;

    public void setOwnerBack(boolean b) {
        ownerBack = b;
    }

    public boolean getOwnerBack() {
        return ownerBack;
    }

    /**
     * Makes the owner-back setup run on only the first update after ownerBack becomes true.
     */
    boolean switchedModes = false;

    /**
     * update method to be called every frame to manage plants WP automation
     */
    public void update(boolean butlerCheck) {
        // Owner-back mode runs in three phases over successive frames: one setup frame, shrinking
        // until doneShrinking, then scripted growth until cuteDone.
        if (ownerBack) {
            if (!switchedModes) {
                plant.isShrinking = true;
                doneShrinking = false;
                // Frees just over one thirtieth of the resource in use per frame, e.g. total 10
                // and remaining 4 give 0.2 per frame, about 30 frames.
                shrinkrate = (plant.getTotalResource() - plant.getRemainingResource()) / 30;
                cuteDone = false;
                switchedModes = true;
            } else if (plant.isShrinking && !doneShrinking) {
                // The queue is rebuilt from the live tree every frame because shrinking removes
                // branches.
                shrinkBranches.clear();
                genShrinkQueue(plant.getStem());
                shrinkPlant();
            } else if (!cuteDone)
                cuteGrowth();
        } else {
            // A shrink started by setLunchRush takes the whole frame, and the AI resumes only once
            // it finishes.
            if (plant.isShrinking && !doneShrinking) {
                shrinkBranches.clear();
                genShrinkQueue(plant.getStem());
                shrinkPlant();
                return;
            }
            // clear lists
            activeBranchesList.clear();
            activeTargetsList.clear();
            branchesToRemove.clear();
            // update targets
            AItargetList.forEach(t -> t.update(world, butlerCheck));
            // generate active targets list
            AItargetList.forEach(t -> {
                if (t.state == TargetState.ACTIVE) {
                    activeTargetsList.add(t);
                }
            });
            // check if we need to try splitting
            boolean splitTurn = plant.splitTick.ticked();
            // generate active branches list
            transversePlant(plant.getStem(), splitTurn);
            // The candidate was found during traversal toward the splitTarget picked last frame; a
            // new branch joins the active list so it is scored this same frame.
            if (splitTurn && SplitCandidate != null) {
                Branch nb = split(SplitCandidate);
                if (nb != null)
                    activeBranchesList.add(nb);
            }
            // calculate scores
            calculateScore();
            // determine which branch goes where
            distributeResources();
            // free resources from low-scoring branches
            deallocateBranches();
            // While shoot growth is pending, only the first chosen pair grows, with a fixed 0.35
            // budget, and the resource actually spent is taken off the pending shoot growth.
            if (plant.getShootGrowth() > 0 && branchesToGrow.size() >= 1) {
                prioritybts.scoreResource = 0.35f;
                float origres = plant.getRemainingResource();
                growthNullCheck(prioritybts);
                float delta = origres - plant.getRemainingResource();
                plant.subShootGrowth(delta);
            } else
                branchesToGrow.forEach(b -> growthNullCheck(b));
            // Clearing the candidate makes the next split turn search afresh.
            if (splitTurn) {
                plant.splitTick.reset();
                SplitCandidate = null;
            }
        }
    }

    /**
     * Root Growth
     * <p>
     * Handle the growth of the cute lil plant
     * Goes through branch instructions
     */

    int[] branchesProgress = {0, 0}; // index of the current instruction per branch
    /**
     * Two mirrored scripts, one per side: split off at plus or minus 45 degrees, grow 2.6, then
     * add 9 segments of 0.32, each bent 0.4 rad further inward.
     */
    CuteBranch[][] cuteBranchesInstr = new CuteBranch[][]{
            {new CuteBranch(0, CuteBranch.SPLIT, 0, 0, 0.7853982f),
                    new CuteBranch(0, CuteBranch.GROW, 2.6f, 0, 0),
                    new CuteBranch(0, CuteBranch.TURN, 0.32f, 9, -0.4f)},
            {new CuteBranch(1, CuteBranch.SPLIT, 0, 0, -0.7853982f),
                    new CuteBranch(1, CuteBranch.GROW, 2.6f, 0, 0),
                    new CuteBranch(1, CuteBranch.TURN, 0.32f, 9, 0.4f)}
    };
    /**
     * Current tip for each scripted side; null until its SPLIT runs, so earlier steps fall back to
     * the stem.
     */
    Branch[] cuteBranches = new Branch[2];

    /**
     * Upper limit on the resource each scripted side uses per call.
     */
    float cuteGrowthRate = 0.05f;
    boolean cuteDone = false;

    /**
     * The instruction objects are mutated as they progress, so the script runs once per
     * controller.
     */
    public void cuteGrowth() {
        for (int i = 0; i < branchesProgress.length; i++) {
            int progress = branchesProgress[i];
            // cuteDone is set as soon as any processed script is exhausted, and the break skips
            // the other side for that call, so regrowth ends when either side finishes.
            if (progress >= cuteBranchesInstr[i].length) {
                cuteDone = true;
                break;
            }
            CuteBranch cb = cuteBranchesInstr[i][progress];
            Branch b = cuteBranches[cb.branchIndex] == null ? plant.getStem() : cuteBranches[cb.branchIndex];
            if (cb.action == CuteBranch.GROW) { // grow
                // Grows at most what is left of the step, e.g. growAmt 2.6 with 2.58 done gives
                // 0.02.
                float amt = Math.min(cb.growAmt - cb.growProgress, cuteGrowthRate);
                float origres = plant.getRemainingResource();
                Branch nb = plant.growBranch(world, b, amt, bounds);
                float afterres = plant.getRemainingResource();
                // Progress counts only the resource actually spent, so a plant with no juice makes
                // no progress instead of skipping the step.
                amt = Math.min(amt, origres - afterres); // clamp amt
                if (nb != null)
                    cuteBranches[cb.branchIndex] = nb;
                cb.growProgress += amt;

                if (cb.growProgress >= cb.growAmt) {
                    branchesProgress[i]++;
                }
            }
            if (cb.action == CuteBranch.SPLIT) { // initial split
                // The split branch starts at the parent's angle plus the scripted offset and
                // becomes this side's tip.
                Branch newbranch = plant.createBranch(world, b, cb.angle + b.getAngle(), b.getHeight(), true, true);
                cuteBranches[cb.branchIndex] = newbranch;
                branchesProgress[i]++;
            }
            // Each segment is created at the previous tip's angle plus cb.angle when its progress
            // is zero, then grown to growAmt; at 0.05 per call a 0.32 segment takes about seven
            // calls.
            if (cb.action == CuteBranch.TURN) { // turn
                float amtgrown = 0;
                int turninit = cb.turnprogress;
                for (int j = turninit; j < cb.turnNum; j++) {
                    // Stops once this call has used its per-call budget.
                    if (!(amtgrown < cuteGrowthRate)) break;
                    b = cuteBranches[cb.branchIndex];
                    if (cb.growProgress == 0) {
                        Branch newBranch = plant.createBranch(world, b, b.getAngle() + cb.angle, b.getHeight(), true, false);
                        cuteBranches[cb.branchIndex] = newBranch;
                    }
                    float amt = Math.min(cb.growAmt - cb.growProgress, cuteGrowthRate - amtgrown); // clamp
                    plant.growBranch(world, cuteBranches[cb.branchIndex], amt, bounds);
                    cb.growProgress += amt;
                    amtgrown += amt;
                    if (cb.growProgress >= cb.growAmt) {
                        cb.growProgress = 0;
                        cb.turnprogress++;
                    }
                    // The step is finished only after the last of turnNum segments is complete.
                    if (cb.turnprogress == cb.turnNum)
                        branchesProgress[i]++;
                }
            }
        }
    }

    /**
     * Shrink method
     * <p>
     * happens when the owner gets back
     * and when the lunch state changes
     */
    LinkedList<Branch> shrinkBranches = new LinkedList<>();
    /**
     * Default per-frame shrink limit; owner-back mode overwrites it.
     */
    float shrinkrate = 0.15f;
    /**
     * Largest amount one branch is shrunk per pass, so the shrink is spread across tips in turn.
     */
    float maxshrink = 0.0125f;
    boolean doneShrinking;

    /**
     * generates the shrink queue
     *
     * @param b branch
     */
    public void genShrinkQueue(Branch b) {
        // Pushes every non-stem tip to the front during a pre-order walk, so tips reached later
        // are shrunk first.
        if (plant.getStem() != b && b.isTip) {
            shrinkBranches.addFirst(b);
        }
        for (Branch c : b.getChildren()) {
            genShrinkQueue(c);
        }
    }

    /**
     * shrink plant method called every frame to shrink the plant gradually
     */
    public void shrinkPlant() {
        // Round-robin: each tip shrinks by up to maxshrink and goes to the back if it can shrink
        // more, until over shrinkrate has been freed; 0.15 over steps of 0.0125 takes about 13
        // passes.
        float amtshrunk = 0;

        while (!shrinkBranches.isEmpty()) {
            Branch b = shrinkBranches.pop();
            // Branches whose body is gone or that wait in the removal cache are dropped, along
            // with any other queued copy.
            if (b.getObstacle().getBody() == null || plant.getRemoveCache().contains(b)) {
                shrinkBranches.remove(b);
                continue;
            }
            float initjuice = plant.getRemainingResource();
            boolean canShrinkMore = plant.shrinkBranch(b, maxshrink);
            float deltajuice = plant.getRemainingResource() - initjuice;
            amtshrunk += deltajuice;
            if (canShrinkMore)
                shrinkBranches.addLast(b);

            if (amtshrunk > shrinkrate) break;
        }
        // Shrinking ends when only the bare stem is left; juice is zeroed and the flag cleared,
        // which ends both owner-back and lunch-change shrinks.
        if (plant.isShrinking && plant.getStem().getChildren().size == 0) {
            doneShrinking = true;
            plant.plantJuice = 0;
            plant.isShrinking = false;
        }
    }

    /**
     * Last second check of target list to ensure the target is still
     * active
     *
     * @param b BTS object
     */
    private void growthNullCheck(BranchTargetScore b) {
        // Deallocation earlier in the frame may have removed, cut or extended a branch, so only
        // live, active tips are grown.
        if (b.branch.getBody() != null && b.branch.branchState == BranchState.ACTIVE && b.branch.isTip)
            growToTarget(b);
    }

    /**
     * DFS methods recursively goes through the plant and populates the
     * active branch list, all of which will be used later for the scoring function
     * <p>
     * Also returns the longest branch path in the tree
     *
     * @param branch Branch the dfs recursion is on
     * @return Longest depth of the branches visited or itself
     */
    private int transversePlant(Branch branch, boolean split) {
        // Every visited branch, the stem included, is tested as a split point while the split
        // target is still active.
        if (split && splitTarget != null && splitTarget.state == TargetState.ACTIVE)
            findSplitCandidate(branch);

        // if the branch is the only one just grow tip
        if (branch == plant.getStem() && branch.getChildren().size == 0) {
            // A bare stem gets one new branch along the stem's orientation (offset 0), which
            // becomes the only active tip.
            for (Branch b : growFromStem(new float[]{0})) {
                activeBranchesList.add(b);
            }
            branch.setMaxDepth(branch.getDepth() + 1);
            return branch.getMaxDepth();
        }
        //If this is a tip then it should be open to growth
        if (branch != plant.getStem() && branch.isTip && branch.branchState == BranchState.ACTIVE) {
            activeBranchesList.add(branch);
        }
        if (branch.getChildren().size == 0) {
            branch.setMaxDepth(branch.getDepth());
            return branch.getMaxDepth();
        }
        // A node's max depth is the deepest leaf below it, stored on each branch on the way back
        // up.
        int maxDepth = -1;
        int d = -1;
        for (Branch b : branch.getChildren()) {
            d = transversePlant(b, split);
            if (d > maxDepth) maxDepth = d;
        }
        branch.setMaxDepth(maxDepth);
        return branch.getMaxDepth();
    }

    private Branch split(BranchScoreInfo bs) {
        // Opens the new branch at the optimal angle PathFindController found toward the split
        // target, with half the parent's height.
        return plant.createBranch(world, bs.branch, bs.score.optimalAngle, bs.branch.getHeight() / 2, true, true);
    }

    private BranchScoreInfo SplitCandidate;

    /**
     * Reachability limit for split paths, three times SPLIT_ANGLE (240 degrees).
     */
    private final float SPLITABLE_ANGLE = SPLIT_ANGLE * 3;

    private void findSplitCandidate(Branch b) {
        float h = b.getHeight();
        // Only non-tip branches with fewer than two children, neither cut nor wandering and taller
        // than 0.2, may split.
        if (b.getChildren().size >= 2 || b.isTip || b.branchState == BranchState.CUT || b.branchState == BranchState.WANDER || h <= 0.2f)
            return;
        PathFindController info = new PathFindController(b.getWorldTop(), this.splitTarget.position(), b.getObstacle().getAngle(), SPLIT_ANGLE, true);
        if (Math.abs(info.optimalAngle - b.getObstacle().getAngle()) < MIN_SPLIT_ANGLE) return;
        // Lower expected frame counts are better; across the traversal the candidate with the
        // fewest expected frames is kept.
        float expScore = info.roughExpectedFrame(MAX_GROWTH_RATE);
        boolean canReach = info.canReachTarget(-1, plant.getTotalResource(), SPLITABLE_ANGLE);
        if (canReach && SplitCandidate != null) {
            if (SplitCandidate.score.roughExpectedFrame(MAX_GROWTH_RATE) > expScore)
                SplitCandidate = new BranchScoreInfo(b, info);
        } else if (canReach) {
            SplitCandidate = new BranchScoreInfo(b, info);
        }
    }

    /**
     * Pairs a split candidate with the path info whose optimal angle the split uses.
     */
    private class BranchScoreInfo {
        PathFindController score;
        Branch branch;

        public BranchScoreInfo(Branch branch, PathFindController score) {
            this.branch = branch;
            this.score = score;
        }

    }

    /**
     * Grow the plant towards a given target
     *
     * @param bts The selected branch/target pair to grow, along with the amount of resources to use
     */
    private void growToTarget(BranchTargetScore bts) {
        // Branches alternate between GROWING, which grows until growTick fires, and TURNING, which
        // adds angled segments toward the target until turnTick fires or the branch is already
        // aimed.
        final Branch branch = bts.branch;
        switch (branch.growState) {
            case TURNING:
                // A branch that has just switched from growing is flagged GROWING, but this call
                // still runs the turning step below.
                if (branch.prevGrowState == GrowState.GROWING) {
                    branch.growState = GrowState.GROWING;
                    branch.growTick.reset();
                    branch.prevGrowState = GrowState.TURNING;
                }
                PathFindController info = new PathFindController(branch.getWorldTop(), bts.target.position(), branch.getObstacle().getAngle(), GROW_ANGLE, true);
                // Already pointing at the target, so it grows straight on this call.
                if (info.optimalAngle == info.angle) { // already there
                    branch.growState = GrowState.GROWING;
                    branch.growTick.reset();
                    break;
                } else if (!branch.turnTick.ticked()) {
                    // While turnTick has not fired, each call adds a non-final segment that shares
                    // the same turnTick, so the whole turn counts against one tick.
                    Branch newBranch = plant.createBranch(world, branch, info.optimalAngle, branch.getHeight(), false, false);
                    if (newBranch != null) {
                        branch.turnTick.update(1.0f);
                        newBranch.turnTick = branch.turnTick;
                        newBranch.growState = GrowState.TURNING;
                        plant.growBranch(world, newBranch, bts.scoreResource, bounds);
                        branchesToRemove.add(bts);
                    }
                    return;
                } else {
                    // Once turnTick fires, a final segment is created and set to GROWING; the
                    // growth below still applies to the branch passed in.
                    Branch newBranch = plant.createBranch(world, branch, info.optimalAngle, branch.getHeight(), true, false);
                    if (newBranch != null) {
                        newBranch.growState = GrowState.GROWING;
                        newBranch.growTick.reset();
                        break;
                    } else
                        return;
                }
            case GROWING:
                break;
            default:
                return;
        }

        // Nothing grows from a deactivated branch, from a deactivated parent, or from a branch
        // with no parent.
        if ((branch.deactivated() || branch.getParent() == null) || branch.getParent().deactivated()) return;

        Branch b = plant.growBranch(world, branch, bts.scoreResource, bounds);
        if (b != null) {
            // growTick accumulates spent budget; when it fires the branch switches to TURNING so
            // it re-aims at the target on a later call.
            b.growTick.update(bts.scoreResource);
            if (b.growTick.ticked()) {
                b.prevGrowState = GrowState.GROWING;
                b.growState = GrowState.TURNING;
                b.turnTick.reset();
            }
        }
    }


    /**
     * Creates one stem branch per angle offset, measured from the stem's orientation.
     */
    private Branch[] growFromStem(float[] angles) {
        Branch[] branches = new Branch[angles.length];
        for (int i = 0; i < angles.length; i++) {
            branches[i] = plant.createBranch(world, plant.getStem(), plant.getStemOrientation() + angles[i], plant.getStem().getHeight(), true, false);
        }
        return branches;
    }

    /**
     * Calculate a score for the active target and branches lists
     *
     */
    private void calculateScore() {
        // Unreachable pairs stay 0; others score max(0, 1000 - expected frames), e.g. 250 frames
        // gives 750 and 1200 frames gives 0.
        score = new float[activeTargetsList.size][activeBranchesList.size];

        for (int t = 0; t < activeTargetsList.size; t++) {
            for (int b = 0; b < activeBranchesList.size; b++) {
                Branch branch = activeBranchesList.get(b);
                PathFindController info = new PathFindController(branch.getWorldTop(), activeTargetsList.get(t).position(), branch.getObstacle().getAngle(), GROW_ANGLE, true);
                if (!info.canReachTarget(-1, plant.getTotalResource(), TURNABLE_ANGLE)) continue;
                float s = info.roughExpectedFrame(MAX_GROWTH_RATE);
                score[t][b] = Math.max(0, 1000 - s);
            }
        }
    }

    /**
     * Given the active targets and branches list, finds the branch/target combo who gain the most from
     * growing together. Then what the branch will grow to and how much resources it will use
     */
    private void distributeResources() {
        // With no active targets or tips, branchesToGrow, splitTarget and prioritybts keep
        // whatever the last full call set.
        if (score.length == 0 || score[0].length == 0) return;
        // One row per target, each holding a pair for every active tip.
        Array<Array<BranchTargetScore>> sortedScores = new Array<>(score.length);

        //find max value for each branch
        float[] maxperbranch = new float[score[0].length];
        float[] maxpertarget = new float[score.length];

        for (int i = 0; i < score.length; i++) {
            sortedScores.add(new Array<>());
            for (int j = 0; j < score[0].length; j++) {
                maxperbranch[j] = Math.max(maxperbranch[j], score[i][j]);
                // add values to branch list
                sortedScores.get(i).add(new BranchTargetScore(activeBranchesList.get(j), activeTargetsList.get(i), score[i][j]));
            }
        }

        // Runs before branchesToGrow is cleared, so its exclusion check sees the previous frame's
        // growers.
        chooseDeallocate(maxperbranch);
        branchesToGrow.clear();

        // sort sorted scores
        for (int i = 0; i < sortedScores.size; i++) {
            // Each row is sorted descending, so its head is that target's best tip.
            sortedScores.get(i).sort();
        }

        // sort the array sorted scores
        sortedScores.sort(new Comparator<Array<BranchTargetScore>>() {
            @Override
            public int compare(Array<BranchTargetScore> o1, Array<BranchTargetScore> o2) {
                return o1.get(0).compareTo(o2.get(0));
            }
        });

        // The target whose best pair scores lowest becomes the split target for the next frame.
        splitTarget = sortedScores.get(sortedScores.size - 1).get(0).target;

        int numTargets = Math.min(lunchNumTargets, activeTargetsList.size);

        float scoreacc = 0;

        boolean gotfirst = false;

        // Pairs are taken only while scoreacc is 0, so the first positive-score pair ends the
        // selection; if all rows score 0, each of the first numTargets rows adds a distinct tip.
        for (int i = 0; i < Math.min(numTargets, activeBranchesList.size); i++) {
            for (int j = 0; j < sortedScores.get(i).size; j++) {
                BranchTargetScore bts = sortedScores.get(i).get(j);

                if (!branchesToGrow.contains(bts) && scoreacc == 0) {
                    branchesToGrow.add(bts);
                    if (!gotfirst) {
                        gotfirst = true;
                        prioritybts = bts;
                    }
                    scoreacc += bts.scoreResource;

                    break;
                }
            }
        }

        // Each grower reduces the budget left for the next, e.g. growthRate 0.025, numTargets 2
        // and two zero-score growers get 0.0125 then 0.00625.
        float resourceLeft = growthRate;
        for (BranchTargetScore b : branchesToGrow) {
            // With no scored pairs each grower gets at most 0.125; otherwise it gets
            // score/scoreacc of what is left, capped at 0.125. Example: growthRate 0.025 and one
            // grower scoring 600 of scoreacc 600 gives min(0.025, 0.125) = 0.025. numTargets is at
            // least 1 here, since nothing enters branchesToGrow when it is 0.
            float newamt = Math.min((resourceLeft / numTargets), MAX_GROWTH_PER_BRANCH);

            if (scoreacc != 0)
                newamt = Math.min((b.scoreResource / scoreacc) * resourceLeft, MAX_GROWTH_PER_BRANCH);

            resourceLeft -= newamt;
            // From here scoreResource holds a resource amount instead of a score.
            b.setScoreResource(newamt);
        }
    }

    /**
     * First pair chosen by the last full distributeResources; update grows it alone while shoot
     * growth is pending.
     */
    private BranchTargetScore prioritybts;

    /**
     * Number of targets the AI pursues at once; it stays 1 until setLunchRush sets it.
     */
    int lunchNumTargets = 1;
    /**
     * Per-frame growth budget, also the resource level deallocateBranches tries to keep available.
     */
    float growthRate = 0.0175f;

    /**
     * Makes the lunch rush sound play once per AGRO phase; entering LULL resets it.
     */
    public boolean playedLunchRush = false;
    public FSMPlantState currentState = FSMPlantState.LULL;

    /**
     * Every call starts a full shrink, so update removes the plant before growing under the new
     * settings.
     */
    public void setLunchRush(FSMPlantState lunchstate) {
        plant.setState(lunchstate);
        plant.isShrinking = true;
        doneShrinking = false;
        final int waitBase = MagicNum.SPLIT_CONSTANT_LULL;
        switch (lunchstate) {
            case LULL:
                currentState = FSMPlantState.LULL;
                playedLunchRush = false;
                // Math.round rounds halves up, e.g. 5 targets give 3.
                lunchNumTargets = Math.round(AItargetList.size * (.5f));
                growthRate = 0.025f * GRmultiplier;
                plant.splitTick = new Tick(waitBase);
                // The cut cooldown is a shared static on MagicNum, so this switch changes it for
                // all readers.
                MagicNum.CUT_COOLDOWN = 7f;
                plant.splitTick.reset();
                break;
            case AGRO:
                currentState = FSMPlantState.AGRO;
                if (!playedLunchRush) {
                    StaticAssets.sounds.get("lunch_rush").play(Settings.getFxVolFloat());
                    playedLunchRush = true;
                }
                lunchNumTargets = Math.round(AItargetList.size * (1f));
                growthRate = 0.07f * GRmultiplier;
                plant.splitTick = new Tick(MagicNum.SPLIT_CONSTANT_AG);
                MagicNum.CUT_COOLDOWN = 3f;
                plant.splitTick.reset();
                break;
        }
    }

    /**
     * With no branch growing, maxima [300, 0, 500] give branches 1, 0, 2; the passed array is
     * overwritten.
     */
    private void chooseDeallocate(float[] maxperbranch) {
        branchesToDeallocate.clear();
        for (int j = 0; j < maxperbranch.length; j++) {
            int lowind = -1;
            for (int i = 0; i < maxperbranch.length; i++) {
                // Each round picks the lowest-scoring branch not yet picked and not growing, then
                // marks it with Float.MAX_VALUE so it is not picked again, giving a list ordered
                // from weakest upward. -1 means no branch is left to pick.
                if ((lowind == -1 || maxperbranch[i] < maxperbranch[lowind]) && !branchesToDeallocate.contains(activeBranchesList.get(i)) && !branchesToGrow.contains(new BranchTargetScore(activeBranchesList.get(i), null, 0))) {
                    lowind = i;
                }
            }
            if (lowind != -1) {
                branchesToDeallocate.add(activeBranchesList.get(lowind));
                maxperbranch[lowind] = Float.MAX_VALUE;
            }
        }
    }

    private void deallocateBranches() {
        // Walks the shrink order from the weakest branch, shrinking until the plant has growthRate
        // available, or always when there is exactly one candidate.
        LinkedList<Branch> llbranches = new LinkedList<>(branchesToDeallocate);
        float totalResourcesNeeded = growthRate;

        HashMap<Branch, Branch> checkAgain = new HashMap<>();

        // Resource still missing, e.g. growthRate 0.025 with 0.01 remaining needs 0.015; with
        // nothing to grow the full growthRate counts as needed.
        float resourcesNeeded = totalResourcesNeeded - plant.getRemainingResource();

        if (branchesToGrow.isEmpty()) resourcesNeeded = growthRate;

        while (!llbranches.isEmpty() && (resourcesNeeded > 0 || branchesToDeallocate.size() == 1)) {
            Branch b = llbranches.pop();

            resourcesNeeded = totalResourcesNeeded - plant.getRemainingResource();

            if (branchesToGrow.isEmpty()) resourcesNeeded = growthRate;

            // Branches that are already gone or chosen to grow are never shrunk.
            if (b.getObstacle().getBody() == null || branchesToGrow.contains(new BranchTargetScore(b, null, 0)))
                continue;

            if (branchesToDeallocate.isEmpty() || branchesToDeallocate.size() == 1)
                resourcesNeeded = growthRate;

            // Shrinks by up to growthRate + 0.1 per pass.
            boolean canShrinkMore = plant.shrinkBranch(b, growthRate + 0.1f);

            if (b.getObstacle().getBody() == null || plant.getRemoveCache().contains(b)) {
                // When a branch was removed, its parent (unless it is the stem) is pushed to the
                // front so the shrink continues down that limb.
                if (b.getParent() != plant.getStem())
                    llbranches.addFirst(b.getParent());
                // A parent recorded earlier as still shrinkable is revisited once this child is
                // removed.
                if (checkAgain.containsKey(b)) {
                    llbranches.addFirst(checkAgain.get(b));
                }
                continue;
            }


            if (canShrinkMore)
                for (Branch c : b.getChildren())
                    checkAgain.put(c, b);
        }
    }

    /**
     * A branch/target pair whose scoreResource first holds the pair score, then the resource
     * granted in distributeResources.
     */
    private class BranchTargetScore implements Comparable {
        Branch branch;
        AITarget target;
        float scoreResource;

        public BranchTargetScore(Branch branch, AITarget target, float scoreResource) {
            this.branch = branch;
            this.target = target;
            this.scoreResource = scoreResource;
        }

        @Override
        public int compareTo(Object o) {
            // Sorts descending; the difference is scaled by 1000 and truncated, e.g. 750 vs 600
            // gives -150000, while scores within 0.001 compare equal.
            return (int) -(1000 * (this.scoreResource - ((BranchTargetScore) o).scoreResource));
        }

        @Override
        public String toString() {
            return "BranchTargetScore{" +
                    "branch=" + branch +
                    ", target=" + target +
                    ", scoreResource=" + scoreResource +
                    '}';
        }

        public void setScoreResource(float scoreResource) {
            this.scoreResource = scoreResource;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BranchTargetScore that = (BranchTargetScore) o;
            // Identity of the branch alone decides equality, matching the branch-only hash below.
            return branch == that.branch;
        }

        @Override
        public int hashCode() {
            return Objects.hash(branch);
        }
    }

    /**
     * Tracks whether an artifact is on its shelf and worth growing toward.
     */
    private class AITarget {
        /**
         * Current target artifact
         */
        ArtifactModel artifact;

        /**
         * Current targets states, see @AITarget.TargetState
         */
        TargetState state;

        private AITarget(ArtifactModel artifact) {
            this.artifact = artifact;
            this.state = TargetState.ACTIVE;
        }

        /**
         * Frames a target waits back on its shelf before it is active again.
         */
        int waitCoolDown = 60;

        /**
         * Counts how often the target fell off its shelf while active.
         */
        int dropCount = 0;

        private Vector2 position() {
            // Returns a new vector each call, so callers get their own position.
            return artifact.getObstacle().getPosition().cpy();
        }

        /**
         * Updates the target state based on the kind of target it is
         *
         * @param world      - world the target lives in
         * @param ownerCheck - if the plant is under someones control
         */
        private void update(World world, boolean ownerCheck) {
            // ACTIVE becomes DISABLE when a breakable target breaks, or INACTIVE when it leaves
            // the shelf; INACTIVE becomes WAIT back on the shelf; DISABLE is final.
            switch (state) {
                case ACTIVE:
                    if (artifact instanceof Breakable && ((Breakable) artifact).isBroken())
                        state = TargetState.DISABLE;
                    else if (!artifact.isOnShelf) {
                        state = TargetState.INACTIVE;
                        if (artifact.lastHitBy != null) {
                            // Walks the grow-child chain from the branch that hit the artifact to
                            // its current end and sets that end to wander.
                            Branch hitBranch = artifact.lastHitBy;
                            while (hitBranch.getGrowChild() != null) hitBranch = hitBranch.getGrowChild();
                            hitBranch.setBranchState(BranchState.WANDER); //tell the branch to stop growing
                        }
                        dropCount++;
                    }
                    break;
                case INACTIVE:
                    if (artifact instanceof Breakable && ((Breakable) artifact).isBroken())
                        state = TargetState.DISABLE;
                    else if (artifact.isOnShelf) {
                        state = TargetState.WAIT;
                        waitCoolDown = 60;
                    }
                    break;
                case WAIT:
                    // After only one drop the target is active again at once; after a second drop
                    // it waits 60 updates on the shelf and forgets its last hitter.
                    if (dropCount <= 1) state = TargetState.ACTIVE;
                    waitCoolDown--;
                    if (artifact.isOnShelf && waitCoolDown <= 0) {
                        state = TargetState.ACTIVE; //Time expired, one more hit to kill the art
                        artifact.lastHitBy = null;
                    }
                    break;
                case DISABLE:
                    break;
            }
        }
    }

    /**
     * State of the ai target
     */
    private enum TargetState {
        ACTIVE, INACTIVE, WAIT, DISABLE
    }

    /**
     * One mutable step of the scripted regrowth: action is GROW, SPLIT or TURN, growProgress
     * tracks the current step or segment, and turnprogress counts finished segments.
     */
    class CuteBranch {

        static final int GROW = 0;
        static final int SPLIT = 1;
        static final int TURN = 2;

        int branchIndex;
        int action;

        float growAmt;
        int turnNum;
        float angle;
        float growProgress;
        int turnprogress;

        public CuteBranch(int branchIndex, int action, float growAmt, int turnNum, float angle) {
            this.branchIndex = branchIndex;
            this.action = action;
            this.growAmt = growAmt;
            this.turnNum = turnNum;
            this.angle = angle;
        }

    }

    /**
     * Turn limit for reachability in calculateScore: min(50, 60) degrees, so 50 degrees in
     * radians.
     */
    private final float TURNABLE_ANGLE = Math.min(GROW_ANGLE * 5, (float) (Math.PI / 3));
}
