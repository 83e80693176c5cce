package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.level.enums.BranchState;
import edu.nornedor.gdiac.growcrazy.level.enums.GrowState;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.util.Tick;
import edu.nornedor.gdiac.util.animation.FilmStrip;
import edu.nornedor.gdiac.util.animation.FilmStripController;

 /** This class represents a collection of shapes (branches/ artifacts) */
    public class Branch implements Model, SingleBody, Updatable {
        /** private variable representing the obstacle */
        private BoxObstacle branchObstacle;
        /** The branches originating from this branch */
        public Array<Branch> branches;
        /**
         * Must be non-null before inheritParentProperty is called.
         */
        public Branch parent;
        /** The location at which this branch is attached */
        public float attachDist;
        /** The depth of the branch */
        public int depth;
        /** Max depth of the branch */
        public int maxDepth;
        /** Controller for Bud*/
        public FilmStripController budController;
        /** The branch state variable */
        public BranchState branchState;
        /** The grow state variable */
        public GrowState prevGrowState, growState;
        /** Countdown for whether this block can be cut again */
        public Tick cutCoolDown;
        /** Tick for periodic growing */
        public Tick growTick;
        /** Tick for lerping the turn*/
        public Tick turnTick;
        /** Tick for counting continuous cut to plant */
        public Tick cutCounter;
        /** This branch is the tip of the plant*/
        public boolean isTip;
        /** This branch is the split of the plant*/
        public boolean isSplit;
        /** Number of cuts on this branch */
        public int numCutL0;
        /**
         * numCutL1 sums cuts one layer below, and numCutL2 sums cuts two layers below, as built by
         * calCutLayer.
         */
        public int numCutL1;
        public int numCutL2;
        /** yet to be triggered scream condition (aka. cut condition)*/
        public boolean cutScream;
        /** Whether this branch is already being removed from the world */
        public boolean removed;

        /**
         * Creates a new Branch model
         *
         * The size is expressed in physics units NOT pixels.  In addition,
         * this constructor does not initialize the texture, origin, color, and other drawing-related properties.
         *  @param x  The initial x position of the branchObstacle box center
         * @param y  The initial y position of the branchObstacle box center
         * @param width  The width of the box
         * @param height The height of the box
         * @param parent The branchModel's parent/ originating branchModel
         * @param attachDist The physical location at which this branch is attached
         * @param depth the depth of the branch
         * @param budFilmStrip The budFilmStrip reference for the bud
         */
        public Branch(float x, float y, float width, float height, Branch parent, float attachDist, int depth, FilmStrip budFilmStrip) {
            // Each branch gets its own copy of the bud strip, until inheritParentProperty shares
            // the parent's controller.
            branchObstacle = new BoxObstacle(x, y, width, height);
            branches = new Array<Branch>();
            this.parent = parent;
            cutCoolDown = new Tick(MagicNum.CUT_COOLDOWN);
            this.attachDist = attachDist;
            this.depth = depth;
            maxDepth = depth;
            cutCounter = new Tick(6); // TODO Create MagicNum
            prevGrowState = null;
            growState = GrowState.GROWING;
            growTick = new Tick(MagicNum.GROW_TICK);
            growTick.reset();
            turnTick = new Tick(MagicNum.TURN_TICK);
            turnTick.reset();
            budController = new FilmStripController(budFilmStrip.copy(), 0.5f, FilmStripController.FilmType.CLAMP);
            isTip = true;
            isSplit = false;
            // Must follow the creation of budController, since the ACTIVE case sets its frame.
            setBranchState(BranchState.ACTIVE);
            numCutL0 = 0;
            numCutL1 = 0;
            numCutL2 = 0;
            removed = false;
        }

        /** The computation of cuts based on current branch and children
         */
        public void calCutLayer(){
            numCutL0 = 0;
            numCutL1 = 0;
            numCutL2 = 0;
            if (removed){
                return;
            }
            if (branchState == BranchState.CUT){
                numCutL0 += 1;
            }
            for (Branch b : getChildren()){
                // A same-depth child's counts replace everything gathered so far, including this
                // branch's own CUT. Only children at other depths add.
                if (b.depth == this.depth){
                    numCutL0 = b.numCutL0;
                    numCutL1 = b.numCutL1;
                    numCutL2 = b.numCutL2;
                } else{
                    numCutL1 += b.numCutL0;
                    numCutL2 += b.numCutL1;
                }
            }
            // More than three cuts across the three layers sets cutScream, for example 1 + 2 + 1 =
            // 4. This method never clears it.
            if (numCutL0 + numCutL1 + numCutL2 > 3){
                cutScream = true;
            }
        }

        /**
         * Sets the branch's state (used by the models)
         * @param bstate the branchState to set
         */
        public void setBranchState(BranchState bstate, Branch childBranch) {
            // When the child is already CUT, its cutCounter object and cutScream flag are taken
            // over, so counting continues across the handoff.
            switch (bstate){
                case CUT:
                    if (childBranch.branchState == BranchState.CUT){
                        cutCounter = childBranch.cutCounter;
                        cutScream = childBranch.cutScream;
                    }
                    break;
                default:
            }
            setBranchState(bstate);
        }

        /**
         * Sets the branch's state (used by the models)
         * @param bstate the branchState to set
         */
        public void setBranchState(BranchState bstate){
            // CUT is passed down the grow chain to its last branch. Only that branch enters CUT,
            // and the walk needs the chain to end.
            switch (bstate){
                case CUT:
                    Branch c = this;
                    while (c.getGrowChild() != null){
                        c = c.getGrowChild();
                    }
                    if (c != this){
                        c.setBranchState(BranchState.CUT);
                        return;
                    }
                    // A repeated CUT advances the shared counter, and each tick raises cutScream
                    // and restarts it. A fresh CUT only restarts the count.
                    if (branchState == BranchState.CUT){
                        cutCounter.update(1);
                        if (cutCounter.ticked()){
                            cutScream = true;
                            cutCounter.reset();
                        }
                    } else{
                        cutCounter.reset();
                    }
                    branchState = BranchState.CUT;
                    // The frame time spreads cols*2 frames (the CUT row, then the ACTIVE row) over
                    // CUT_COOLDOWN. With 4 columns that is CUT_COOLDOWN/8 per frame.
                    budController.setTick(MagicNum.CUT_COOLDOWN/(budController.filmStrip.getCols()*2.0f));
                    budController.setCurrent(0, BranchState.CUT.ordinal());
                    break;
                case ACTIVE:
                    branchState = BranchState.ACTIVE;
                    // Shows the last column of row 1, which is ACTIVE's ordinal.
                    budController.setCurrent(budController.filmStrip.getCols()-1, 1);
                    break;
                case WANDER:
                    branchState = BranchState.WANDER;
                    // Spreads cols*2 frames over 6 units of delta.
                    budController.setTick(MagicNum.WAN_COOLDOWN/(budController.filmStrip.getCols()*2));
                    budController.setCurrent(0, BranchState.WANDER.ordinal());
                    break;
                // INACTIVE and SHRINK leave branchState and the bud unchanged.
                default:
            }
        }

        /**
         * Inherits growth timers from parent
         * @param isSplit Whether this branch is the result of a cut
         */
        public void inheritParentProperty(boolean isSplit){
            growTick = parent.growTick;
            growState = parent.growState;
            prevGrowState = parent.prevGrowState; // TODO: do I need this?
            turnTick = parent.turnTick;
            BranchState state = parent.branchState;
            if (!isSplit){
                parent.setBranchState(BranchState.ACTIVE);
            }
            budController = parent.budController;
            // Set on the shared controller, after the parent's ACTIVE frame, so the bud shows it.
            setBranchState(state);
        }

        /**
         * Get the branch on the same track (same layer, same side relative to the branch)
         * @return the first child that is neither split nor removed, or null if this is the tip
         */
        public Branch getGrowChild() {
            // A tip has no grow child. Otherwise this is the first child in list order that is
            // neither split nor removed.
            if (!isTip) {
                for (Branch b : getChildren()) {
                    if (!b.isSplit && !b.removed) {
                        return b;
                    }
                }
            }
            return null;
        }

        @Override
        public void update(float delta) {
            // State machine
            switch (branchState){
                case CUT:
                    budController.step(delta);
                    // CUT ends only when the strip clamps on the ACTIVE row. WANDER ends at any
                    // clamp.
                    if (budController.reachedClamp() && budController.getCurrentRow() == BranchState.ACTIVE.ordinal()){
                        setBranchState(BranchState.ACTIVE);
                    }
                    break;
                case WANDER:
                    budController.step(delta);
                    if (budController.reachedClamp()){
                        setBranchState(BranchState.ACTIVE);
                    }
                    break;
                default:
            }
        }


        /**
         * Reports whether this branch is currently cuttable (height over a threshold)
         */
        public boolean isCuttable(){
            // Needs depth above 2 and depth/maxDepth above 5/12 (about 0.417). At maxDepth 12,
            // depth 5 fails and depth 6 passes.
            return depth > MagicNum.UNCUTTABLE_DEPTH && (float)depth / maxDepth > 0.5f * (5f/6f);
        }

        /** Returns true if this branch is the head of the plant/ no more branches to original branches*/
        public boolean isHead(){
            // Based only on having no children, unlike the isTip flag.
            return branches.size == 0;
        }

        /** Get the parent branch */
        public Branch getParent() {
            return parent;
        }

        /** Get its depth */
        public int getDepth(){
            return depth;
        }

        /** Set the branch's maximum possible depth. */
        public void setMaxDepth(int d){
            this.maxDepth = d;
        }

        /** Get the branch's maximum possible depth. */
        public int getMaxDepth(){
            return this.maxDepth;
        }

        /** Get local coordinate of head. */
        public Vector2 getLocalTop(){
            return new Vector2(0, branchObstacle.getHeight()/2);
            }

        /** Get local coordinate of bottom. */
        public Vector2 getLocalBottom(){
            return new Vector2(0, -branchObstacle.getHeight()/2);
        }

        /** Convert world coordinate to local coordinate. */
        public Vector2 getLocal(Vector2 point){
            // Needs an active body. The result is a separate copy.
            return branchObstacle.getBody().getLocalPoint(point).cpy();
        }

        /** Convert local coordinate to world coordinate. */
        public Vector2 getWorld(Vector2 point){
            return branchObstacle.getBody().getWorldPoint(point).cpy();
        }

        /** Get world coordinate of top. */
        public Vector2 getWorldTop(){
            return getWorld(getLocalTop());
        }

        /** Get world coordinate of bottom. */
        public Vector2 getWorldBottom(){
            return getWorld(getLocalBottom());
        }

        /** Get the vector pointing from bottom to top of the branch. */
        public Vector2 getStep(){
            return getWorldTop().sub(getWorldBottom()).nor().cpy();
        }

        /** Get the length of the step. */
        public float len(){
            return getWorldTop().sub(getWorldBottom()).len();
        }

        /** Get the branch's children */
        public Array<Branch> getChildren(){
            return branches;
        }

        /**
         * Activates the physics body for any game models
         *
         * Immediately after calling this method, the model will be ready to accept
         * forces, etc. If this is the top-level model, it should be added to the world.
         *
         * @param world The physics world
         */
        @Override
        public void activatePhysics(World world){
            branchObstacle.activatePhysics(world);
            // User data maps the body back to this branch for contact handling.
            branchObstacle.getBody().setUserData(this);
        }

        /**
         * Deactivates the physics body for this object
         *
         * If this is the top-level model, it should be removed from the world.
         *
         * Importantly, the body is not set to null, but is inactive. As such, this object
         * is ready to be reactivated at any time by calling activatePhysics. There
         * is no need to destroy and recreate models simply because we recreate the physics, as
         * long as this method is called.
         *
         * @param world The physics world
         */
        @Override
        public void deactivatePhysics(World world){
            if (parent != null) parent.branches.removeValue(this, true);
            branchObstacle.deactivatePhysics(world);
        }

        @Override
        public boolean deactivated() { return branchObstacle == null || branchObstacle.getBody() == null; }

        // Physics getters
        /**
         * @return current branchObstacle width
         */
        @Override
        public float getWidth() {
            return branchObstacle.getWidth();
        }

        /**
         * @return current branchObstacle height
         */
        @Override
        public float getHeight() {
            return branchObstacle.getHeight();
        }


        /**
         * @return current branchObstacle x
         */
        @Override
        public float getX() {
            return branchObstacle.getX();
        }

        /**
         * @return current branchObstacle y
         */
        @Override
        public float getY() {
            return branchObstacle.getY();
        }

        /**
         * @return current branchObstacle angle
         */
        @Override
        public float getAngle() {
            return branchObstacle.getAngle();
        }

        /**
         * @return the body of the branch obstacle
         */
        @Override
        public Body getBody() {
            return branchObstacle.getBody();
        }

        /**
         * Draw the physics object.
         *
         * @param canvas Drawing context
         */
        @Override
        public void drawDebug(GameCanvas canvas) {
            branchObstacle.drawDebug(canvas);
        }

        @Override
        public void setDrawScale(Vector2 scale) {
            branchObstacle.setDrawScale(scale);
        }

        @Override
        public SimpleObstacle getObstacle() {
            return branchObstacle;
        }
    }
