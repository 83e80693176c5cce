package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.level.enums.BranchState;
import edu.nornedor.gdiac.growcrazy.level.enums.FSMPlantState;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.MultiModel;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.util.Tick;
import edu.nornedor.gdiac.util.animation.FilmStrip;
import edu.nornedor.gdiac.util.animation.FilmStripController;

import java.util.Objects;

/**
 * Class that stores the plant model data
 */
public class PlantModel implements Model, MultiModel, Updatable, Visible {

    /**
     * The textures for branches, junctions and the pot
     */
    private TextureRegion branchTexture;
    private TextureRegion junctionTexture;
    private TextureRegion pot;
    private FilmStrip leavesFilmStrip;
    private FilmStrip budFilmStrip;
    /**
     * The animation controller for leaves
     */
    public FilmStripController leavesController;
    private Array<Branch> branchModels;
    /**
     * The stem of the plant
     */
    private Branch stem;
    /**
     * The max amount of plantJuice this plant can absorb
     */

    private float maxGrowthResource;

    /**
     * The current plantJuice this plant has
     */
    public float plantJuice;

    /** Whether the plant is shrinking */
    public boolean isShrinking;

    /** Plant state */
    public FSMPlantState plantState;

    /**
     * The width for every new branch created from this plant
     */
    private float branchWidth;
    /**
     * The height for every new branch created from this plant, unless otherwise specified
     */
    private float branchHeight;
    /**
     * The orientation of this plant, given by stem orientation
     */
    private float stemOrientaion;
    /**
     * List of branches to be removed next update cycle
     */
    private ObjectSet<Branch> removeCache;
    /**
     * Cache objects
     */
    private Vector2 cache1;
    private Vector2 cache2;
    /**
     * Tick for splitting branches
     */
    public Tick splitTick;


    /** Base position of the plant */
    public final Vector2 origin;


    /**
     * The generated growth resource from shoots
     */
    private float shootGrowth = 0;

    /**
     * Constructor for the plant
     *
     * @param x                   x coordinate of the stem
     * @param y                   y coordinate of the stem
     * @param branchWidth         The width each new branch created from this plant, unless otherwise specified
     * @param branchHeight        The height
     * @param branchTexture       The texture for each branch
     * @param junctionTexture     The texture for each junction
     * @param budFilmStrip        The film strip for each flower bud
     * @param leavesFilmStrip     The film strip for each leaf
     * @param orientation         The orientation of this plant, given by stem orientation
     * @param maxGrowthResource    The maximum plantJuice this plant can absorb
     */
    public PlantModel(float x, float y, float branchWidth, float branchHeight, TextureRegion branchTexture,
                      TextureRegion junctionTexture, FilmStrip budFilmStrip, FilmStrip leavesFilmStrip,
                      float orientation, float maxGrowthResource) {
        super();
        this.branchModels = new Array<>();
        this.branchWidth = branchWidth;
        this.branchHeight = branchHeight;
        this.branchTexture = branchTexture;
        this.junctionTexture = junctionTexture;
        this.budFilmStrip = budFilmStrip;
        this.leavesFilmStrip = leavesFilmStrip;
        this.leavesController = new FilmStripController(this.leavesFilmStrip.copy(), .15f,
                FilmStripController.FilmType.CUSTOM);

        // The stem has no parent, attach distance 0 and depth 0. Paths that read branch.parent
        // (rotateWRTBottom, resizeBranch, removal in shrinkBranch or cutBranchAt) must not be
        // given the stem.
        this.stem = new Branch(x, y, branchWidth, branchHeight, null, 0, 0,
                this.budFilmStrip);
        this.origin = new Vector2(x, y);
        this.stemOrientaion = orientation;
        this.stem.getObstacle().setBodyType(BodyDef.BodyType.StaticBody);
        this.stem.getObstacle().setTexture(branchTexture);
        // getStemOrientation reads stemOrientaion, so the field must be set before this call.
        this.stem.getObstacle().setAngle(getStemOrientation());
        removeCache = new ObjectSet<>();
        cache1 = new Vector2();
        cache2 = new Vector2();

        plantState = FSMPlantState.LULL;
        this.isShrinking = false;
        this.maxGrowthResource = maxGrowthResource;
        plantJuice = 0;
        // The tick advances by 1 per update call, not by dt, so it counts frames.
        splitTick = new Tick(MagicNum.SPLIT_CONSTANT_LULL);
        splitTick.reset();
    }

    /**
     * Runs only from the first setDrawScale on an empty list. Until then the stem is neither drawn
     * nor updated, and draw fails on branchModels.get(0).
     */
    private void init(float x, float y) {
        this.stem.getObstacle().setDrawScale(x, y);
        this.branchModels.add(stem);
    }

    //region Getters
    public Branch getStem() {
        return stem;
    }

    public ObjectSet<Branch> getRemoveCache() {
        return removeCache;
    }

    public float getStemOrientation() {
        // Orientation is a multiple of pi: 0.5 gives pi/2 radians.
        return (float) Math.PI * stemOrientaion;
    }

    public float getRemainingResource() {
        return maxGrowthResource - plantJuice;
    }

    public float getTotalResource() {
        return maxGrowthResource + 0;
    }

    public float getMaxGrowthResource() {
        return maxGrowthResource;
    }

    //endregion


    /**
     * Rotation that works with branch's bottom
     *
     * @param branch branch to be rotated
     * @param angle  angle to rotate to
     */
    private void rotateWRTBottom(Branch branch, float angle) {
        // The angle is set first so getWorldBottom reflects it. The box is then shifted so its
        // bottom lies attachDist along the parent from the parent's bottom. With parent step (0,1)
        // and attachDist 1.8, the bottom lands at parent bottom + (0,1.8).
        branch.getObstacle().setAngle(angle);
        cache1.set(branch.getWorldBottom());
        cache2.set(branch.parent.getStep().scl(branch.attachDist).add(branch.parent.getWorldBottom()));
        branch.getObstacle().setPosition(
                cache2.x - cache1.x + branch.getX(),
                cache2.y - cache1.y + branch.getY());
    }


    public void setShootGrowth(float amt){
        this.shootGrowth = amt;
    }

    public float getShootGrowth(){return this.shootGrowth;}
    public void subShootGrowth(float delta){
        this.shootGrowth -= delta;
    }

    /**
     * Generates a branch attached to a specified branch
     *
     * @param world     physics world
     * @param branch    the branch we will bud off from
     * @param angle     the angle of the created branch, directionality implied by up, usually paired with rotateWRTBottom
     * @param attachDist the distance from the branch's bottom to bud off, should be less than branch's height
     * @return A branch storing reference to the creating parent and the budding point,
     * or null if the parent branch is missing or deactivated or the plant has no resource left
     */
    public Branch createBranch(World world, Branch branch, float angle, float attachDist, boolean incDepth, boolean isSplit) {

        // Returns null without charging juice when the parent is missing or inactive or no juice
        // remains.
        if (branch == null || branch.deactivated() || plantJuice >= maxGrowthResource) {
            return null;
        }

        // A non-split child continues its parent, so the parent is no longer a tip. Split children
        // leave the flag alone.
        if (!isSplit) {
            branch.isTip = false;
        }

        // Width is the texture width in pixels divided by draw scale, in world units. Length
        // starts at the 0.1 minimum, attachDist is raised to at least 0.1, and depth grows only
        // when incDepth is set.
        Branch b = new Branch(0, 0, branchTexture.getRegionWidth() / this.stem.getObstacle().getDrawScale().x, MagicNum.MIN_RESIZE_VALUE, branch, Math.max(attachDist, 0.1f), incDepth ? branch.depth + 1 : branch.depth, this.budFilmStrip);
        // The initial 0.1 length is charged at once.
        plantJuice += MagicNum.MIN_RESIZE_VALUE;
        b.getObstacle().setBodyType(BodyDef.BodyType.StaticBody);
        b.getObstacle().setTexture(branchTexture);
        b.activatePhysics(world);
        b.setDrawScale(this.stem.getObstacle().getDrawScale());
        b.isSplit = isSplit;

        branchModels.add(b);
        branch.branches.add(b);

        rotateWRTBottom(b, angle);

        return b;
    }


    /**
     * Resizing a branch based on a new height
     */
    public void resizeBranch(Branch branch, float newLength) {
        // 0.1 is the minimum branch length used throughout; the assert only runs with assertions
        // enabled.
        assert (newLength >= MagicNum.MIN_RESIZE_VALUE);
        float angle = branch.getAngle();
        // The angle is saved before the fixtures are rebuilt at the new size. rotateWRTBottom then
        // puts the bottom back on the parent's attach point, so the branch grows or shrinks from
        // its top.
        branch.getObstacle().releaseFixtures();
        ((BoxObstacle) branch.getObstacle()).resize(branch.getWidth(), newLength);
        branch.getObstacle().createFixtures();
        rotateWRTBottom(branch, angle);
    }


    /**
     * Queues all branches descending from a branch for removal
     */
    private void removeBranchesFrom(Branch branch) {
        // Refunds and queues every descendant, deepest first, but not the branch passed in;
        // callers handle that one.
        if (branch.branches.size > 0) {
            for (Branch b : branch.branches) {
                plantJuice -= b.getHeight();
                removeBranchesFrom(b);
                b.removed = true;
                removeCache.add(b);
            }
        }
    }

    /**
     * Growing a branch given absorbed amount
     *
     * @return the branch that is now growing, or null if the plant cannot grow
     */
    public Branch growBranch(World world, Branch branch, float delta, Rectangle bounds) {
        // Growth needs juice left and the branch top inside bounds. Segments cap at 1.8 and any
        // overflow starts a continuation child one level deeper. Example: height 1.5, delta 0.5
        // grows this branch to 1.8 and gives a child of length 0.2.
        if (maxGrowthResource > plantJuice && bounds.contains(branch.getWorldTop())) {
            delta = Math.min(delta, maxGrowthResource - plantJuice);
            // left may be zero or negative; only a positive overflow spawns a child.
            float left = (branch.getHeight() + delta) - MagicNum.MAX_RESIZE_VALUE;
            float growth = Math.min(branch.getHeight() + delta, MagicNum.MAX_RESIZE_VALUE);
            plantJuice += growth - branch.getHeight();
            resizeBranch(branch, growth);
            if (left > 0) {
                Branch nb = createBranch(world, branch, branch.getAngle(), branch.getHeight(), true, false);
                // With an overflow of 0.1 or less, the child keeps its initial 0.1 length.
                if (left > MagicNum.MIN_RESIZE_VALUE)
                    resizeBranch(nb, left);
                nb.inheritParentProperty(false);
                branch = nb;
                // createBranch already charged the first 0.1.
                plantJuice += branch.getHeight() - MagicNum.MIN_RESIZE_VALUE;
            }
        } else {
            branch = null;
        }
        return branch;
    }

    /**
     * Shrink a branch given consumed amount
     *
     * @return whether more can be taken off the branch
     */
    public boolean shrinkBranch(Branch branch, float delta) {
        // A branch with children cannot shrink below its highest child's attach point. Example:
        // height 1.5, highest attachDist 1.0, delta 0.8 is clamped to 0.5 and returns false.
        boolean canTakeOffMore = false;
        float currentLength = branch.getHeight();
        float maxChildAttachDist = 0;
        for (Branch b : branch.branches) {
            maxChildAttachDist = Math.max(maxChildAttachDist, b.attachDist);
        }
        if (maxChildAttachDist > 0) {
            if (delta > currentLength - maxChildAttachDist) {
                delta = currentLength - maxChildAttachDist;
            } else {
                canTakeOffMore = true;
            }
            plantJuice -= delta;
            resizeBranch(branch, currentLength - delta);
        } else if (MagicNum.MIN_RESIZE_VALUE > currentLength - delta && branch.getChildren().isEmpty()) {
            plantJuice -= currentLength;
            // The branch is still in parent.branches here; deactivateBranches recomputes this flag
            // after detaching it.
            branch.parent.isTip = !branch.isSplit || branch.parent.branches.size == 0;
            branch.removed = true;
            removeCache.add(branch);
        } else {
            plantJuice -= delta;
            resizeBranch(branch, currentLength - delta);
            canTakeOffMore = true;
        }
        return canTakeOffMore;
    }

    /**
     * Cut the branch at a specific point, descend down if applicable
     *
     * @param contactPos this is in world point
     */
    public void cutBranchAt(Branch branch, Vector2 contactPos) {
        // Already-queued branches are skipped so their juice is not refunded twice.
        if (branch == null || removeCache.contains(branch)) {
            return;
        }
        // Projects the contact onto the branch axis, clamped to 0..h², so projectionDistance, the
        // distance from the bottom to the cut, lies in 0..h. If local top is y 0.75 and bottom
        // -0.75 (h 1.5), a contact at local y 0 gives 1.125 / 1.5 = 0.75.
        float dotY = Math.max(Math.min(branch.getLocal(contactPos).sub(branch.getLocalTop()).y * branch.getLocalBottom().sub(branch.getLocalTop()).y, branch.getHeight() * branch.getHeight()), 0);
        float projectionDistance = branch.getHeight() - dotY / branch.getHeight();

        // Children attached above the cut are dropped with all their descendants, refunding their
        // lengths.
        for (Branch b : branch.branches) {
            if (projectionDistance < b.attachDist) {
                plantJuice -= b.getHeight();
                removeBranchesFrom(b);
                b.removed = true;
                removeCache.add(b);
            }
        }
        // A stub under 0.1 is removed entirely and the cut is recorded on the parent. Otherwise
        // the branch is trimmed to the cut, refunded the lost length and made a tip.
        if (projectionDistance < MagicNum.MIN_RESIZE_VALUE) {
            branch.parent.setBranchState(BranchState.CUT, branch);
            plantJuice -= branch.getHeight();
            branch.removed = true;
            removeCache.add(branch);
        } else {
            branch.setBranchState(BranchState.CUT);
            plantJuice -= branch.getHeight() - projectionDistance;
            branch.isTip = true;
            resizeBranch(branch, projectionDistance);
        }

    }


    /**
     * Detaches and deactivates all branches queued for removal
     */
    public void deactivateBranches(World world) {
        // Detaching is deferred to here so lists iterated during cut or shrink are not changed
        // mid-loop. Every queued branch must still have a parent.
        for (Branch b : removeCache) {
            b.parent.branches.removeValue(b, true);
            b.parent.isTip = !b.isSplit || b.parent.branches.size == 0;
            b.parent = null;
            branchModels.removeValue(b, true);
            b.deactivatePhysics(world);
        }
        removeCache.clear();
    }


    /**
     * rebuild physics into the plant's branches as necessary
     */
    @Override
    public void activatePhysics(World world) {
        for (Branch b : branchModels) {
            b.activatePhysics(world);
        }
    }

    /**
     * destroy the physics in branches as necessary
     */
    @Override
    public void deactivatePhysics(World world) {
        // Clearing the list means a later activatePhysics does nothing until setDrawScale re-adds
        // the stem, and only the stem.
        for (Branch b : branchModels) {
            b.deactivatePhysics(world);
        }
        branchModels.clear();
    }

    @Override
    public void update(float dt) {
        // Leaf frame = juice fraction × 4, clamped to 0..4: juice 30 of 100 gives frame 1.
        leavesController.step(dt,
                Math.max(0, Math.min((int) ((plantJuice / maxGrowthResource) * 4), 4)));
        splitTick.update(1);
        for (Branch branch : branchModels) {
            branch.update(dt);
        }
    }



    public void setPotType(String potType){
        // Unknown types get the "empty" texture. pot stays null until this is called, and draw
        // needs it.
        this.pot = Objects.equals(potType, "ground") ? StaticAssets.textures.get("pot_ground") :
                Objects.equals(potType, "shelf") ? StaticAssets.textures.get("pot_shelf") : StaticAssets.textures.get("empty");
    }

    @Override
    public void draw(GameCanvas canvas) {
        // Junctions are drawn before branches so the branches paint over them.
        for (Branch b : branchModels) {
            drawJunciton(canvas, b);
        }
        drawRecursive(canvas);

        // The pot is anchored at its bottom centre on the plant origin.
        canvas.draw(pot, Color.WHITE, pot.getRegionWidth() / 2, pot.getRegionHeight(),
                origin.x * branchModels.get(0).getObstacle().getDrawScale().x,
                origin.y * branchModels.get(0).getObstacle().getDrawScale().y, 0, .14f, .14f);
    }

    public void drawRecursive(GameCanvas canvas) {
        Color tint = getStateColor();
        drawHelper(canvas, stem, 0.5f, true, tint);
    }

    private void drawHelper(GameCanvas canvas, Branch branch,
                            float leafOffset, boolean leafOrient,
                            Color resourceTint) {
        boolean debug = false;
        //Draw new branch
        drawBranch(canvas, branch, debug, resourceTint);
        //Draw new Leaves;
        leafOffset = drawLeaf(canvas, branch, leafOffset, leafOrient, resourceTint);
        //Draw tip
        if (branch.isTip) {
            drawBud(canvas, branch);
        }
        for (Branch b : branch.branches) {
            // Children alternate the leaf side and continue leaf spacing from the parent's
            // leftover offset.
            drawHelper(canvas, b, leafOffset, !leafOrient, resourceTint);
        }
    }

    private void drawBranch(GameCanvas canvas, Branch branch, boolean debug,
                            Color colorState) {
        // Converts the branch's world size into texture scale factors using the draw scale.
        float ratioW = branch.getObstacle().getDrawScale().x * branch.getWidth() / branchTexture.getRegionWidth();
        float ratioH = branch.getObstacle().getDrawScale().y * branch.getHeight() / branchTexture.getRegionHeight();
        canvas.draw(branch.getObstacle().getTexture(),
                debug ? getDebugBranchColor(branch) :
                        branch.isCuttable() ? colorState : Color.BLACK,
                branch.getObstacle().getTexture().getRegionWidth() / 2, branch.getObstacle().getTexture().getRegionHeight() / 2,
                branch.getX() * branch.getObstacle().getDrawScale().x,
                branch.getY() * branch.getObstacle().getDrawScale().y, branch.getAngle(), ratioW, ratioH);
    }

    private void drawJunciton(GameCanvas canvas, Branch branch) {
        boolean debug = false;
        Color colorState = getStateColor();
        // A junction is drawn only where a child's bottom is within 0.01 of the parent's top, so
        // side branches get none.
        if (junctionTexture != null &&
                branch != stem &&
                branch.parent.getWorldTop().sub(branch.getWorldBottom()).len() <= .01f) {
            canvas.draw(junctionTexture,
                    debug ? getDebugBranchColor(branch) :
                            branch.isCuttable() ? colorState : Color.BLACK,
                    junctionTexture.getRegionWidth() / 2f, junctionTexture.getRegionHeight() / 2f,
                    branch.getWorldBottom().x * branch.getObstacle().getDrawScale().x,
                    branch.getWorldBottom().y * branch.getObstacle().getDrawScale().y,
                    branch.getAngle(), 1, 1);
        }
    }

    /**
     * Shrinking flips the shown state: LULL shows as AGRO and AGRO as LULL. Any other state shows
     * as LULL.
     */
    public FSMPlantState getTrueState(){
        switch (plantState) {
            case LULL:
                if (isShrinking) return FSMPlantState.AGRO;
                else return FSMPlantState.LULL;
            case AGRO:
                if (isShrinking) return FSMPlantState.LULL;
                else return FSMPlantState.AGRO;
        }

        return FSMPlantState.LULL;
    }

    public Color getStateColor() {
        switch (getTrueState()) {
            case AGRO:
                return MagicNum.AGGR_COLOR;
            default:
                return Color.WHITE;
        }
    }

    private void drawBud(GameCanvas canvas, Branch source) {
        Color tint = getStateColor();
        canvas.draw(source.budController.filmStrip,
                tint,
                source.budController.filmStrip.getRegionWidth() / 2, source.budController.filmStrip.getRegionHeight() / 2,
                source.getWorldTop().x * source.getObstacle().getDrawScale().x,
                source.getWorldTop().y * source.getObstacle().getDrawScale().y, source.getAngle(), .52f, .52f);
    }

    /**
     * Leaves are spaced 1.5 apart, alternating sides, and a negative x scale mirrors left-side
     * leaves. The return value is the offset carried past this branch's end: height 1.8 from start
     * 0.5 draws one leaf and returns 0.2.
     */
    private float drawLeaf(GameCanvas canvas, Branch branch,
                           float leafOffset, boolean leafOrient,
                           Color resourceTint) {

        //Draw new leaves
        while (leafOffset < branch.getHeight()) {
            Vector2 pos = branch.getStep().scl(leafOffset).add(branch.getWorldBottom());
            float left = leafOrient ? 1 : -1;
            Vector2 offset = new Vector2(left * .6f, 0);
            offset.rotateRad(branch.getAngle());
            canvas.draw(this.leavesController.filmStrip,
                    Color.WHITE,
                    this.leavesController.filmStrip.getRegionWidth() / 2, this.leavesController.filmStrip.getRegionHeight() / 2,
                    (pos.x + offset.x) * branch.getObstacle().getDrawScale().x,
                    (pos.y + offset.y) * branch.getObstacle().getDrawScale().y, branch.getAngle(), left * .42f, .42f);
            leafOffset += 1.5f;
            leafOrient = !leafOrient;
        }
        return leafOffset - branch.getHeight();
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        for (Branch b : branchModels) {
            b.drawDebug(canvas);
        }
    }

    @Override
    public void setDrawScale(Vector2 scale) {
        for (Branch b : branchModels) {
            b.setDrawScale(scale);
        }
        // The stem is added only when the list is empty, after the loop, so it is scaled once.
        if (branchModels.size == 0) {
            init(scale.x, scale.y);
        }
    }

    @Override
    public Array<Model> getModels() {
        // A fresh array, so callers cannot change branchModels through it.
        return new Array<>(branchModels);
    }


    /**
     * Sets the plant state
     * @param state Plant state
     */
    public void setState(FSMPlantState state) {
        this.plantState = state;
    }

    Color getDebugBranchColor(Branch b) {
        switch (b.branchState) {
            case CUT:
                return Color.BLACK;
            case ACTIVE:
                return Color.ORANGE;
            case WANDER:
                return Color.BROWN;
            case INACTIVE:
                return Color.RED;
            default:
                break;
        }
        return Color.MAGENTA;
    }
}
