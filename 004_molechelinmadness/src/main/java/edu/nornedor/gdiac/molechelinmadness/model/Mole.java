package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;

/**
 * A mole chef. One mole is controlled by the player; the others replay their idle units. A mole
 * walks, jumps, interacts and carries at most one ingredient above its head.
 * <p>
 * The state names are set by the AnimationController from the movement; the mole advances the
 * sequences that it started itself: wind up, jumping, top, falling, then idle on landing; button
 * start, button push, button end, then idle; start chopping, then idle; walking, then idle.
 */
public class Mole extends BoxObstacle {
    /** The actions of an idle loop */
    public enum IdleAction {
        LEFT, RIGHT, JUMP, INTERACT
    }

    /** One step of an idle loop: an action held for a time */
    public static class IdleUnit {
        /** The action */
        public IdleAction idle;
        /** How long the action is held, in seconds */
        public float time;
    }

    /** The collision category of moles; moles pass through ingredients */
    public static final short CATEGORY = 0x0002;
    /** User data of the foot sensor, which tells whether the mole stands on something */
    public static final String FOOT = "foot";
    /** The time of one animation frame, in seconds */
    private static final float FRAME_TIME = 0.1f;
    /** The time before the mole may jump again, in seconds */
    private static final float JUMP_COOLDOWN = 0.3f;

    /** Whether the mole has jumped and not landed yet */
    public boolean isCurrentlyJumping;

    /** The colour of the mole */
    private String colour;
    /** Whether the player controls this mole */
    private boolean controlled;
    /** The idle loop of this mole */
    private IdleUnit[] idleUnits;
    /** The walking speed, in world units per second */
    private float speed;
    /** The take-off speed of a jump, in world units per second */
    private float jumpSpeed;
    /** The horizontal input, from -1 to 1 */
    private float movement;
    /** Whether a jump is asked for */
    private boolean jumping;
    /** Whether the mole interacts */
    private boolean interacting;
    /** Whether the mole faces right */
    private boolean faceRight;
    /** The number of things under the foot sensor */
    private int groundContacts;
    /** Whether the mole has left the ground since it last landed */
    private boolean airborne;
    /** The time left before the next jump */
    private float jumpCooldown;
    /** The carried ingredient, or null */
    private Ingredient inventory;
    /** The animation state */
    private String currState;
    /** The time since the state began */
    private float tsince;

    /**
     * Creates a mole at the origin; initialize places it
     */
    public Mole() {
        super(0, 0, 1, 1);
        bodyinfo.type = BodyDef.BodyType.DynamicBody;
        bodyinfo.fixedRotation = true;
        setFriction(0);
        setDensity(1);
        setType(4);
        fixture.filter.categoryBits = CATEGORY;
        fixture.filter.maskBits = (short) ~Ingredient.CATEGORY;
        faceRight = true;
        currState = "idle";
    }

    /**
     * Sets the mole up from its level data: "pos", "colour", optional "controlled" and "idle", a
     * list of {"action", "time"}. The size and speeds come from the "mole" entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the mole
     */
    public void initialize(AssetDirectory directory, JsonValue json) {
        JsonValue core = directory.getEntry("core", JsonValue.class).get("mole");
        float[] pos = json.get("pos").asFloatArray();
        setPosition(pos[0], pos[1]);
        float[] size = core.get("size").asFloatArray();
        setDimension(size[0], size[1]);
        speed = core.getFloat("speed");
        jumpSpeed = core.getFloat("jump");

        colour = json.getString("colour");
        controlled = json.getBoolean("controlled", false);
        setTexture(new TextureRegion(directory.getEntry("mole " + colour, Texture.class)));

        JsonValue idle = json.get("idle");
        idleUnits = new IdleUnit[idle == null ? 0 : idle.size];
        for (int i = 0; i < idleUnits.length; i++) {
            idleUnits[i] = new IdleUnit();
            idleUnits[i].idle = IdleAction.valueOf(idle.get(i).getString("action"));
            idleUnits[i].time = idle.get(i).getFloat("time");
        }
    }

    /**
     * Creates the body, a box with cut bottom corners so that it slides over seams, and the foot
     * sensor under it
     */
    @Override
    protected void createFixtures() {
        float w = getDimension().x / 2, h = getDimension().y / 2, cut = 0.1f;
        PolygonShape shape = new PolygonShape();
        shape.set(new float[] { -w, h, -w, cut - h, cut - w, -h, w - cut, -h, w, cut - h, w, h });
        fixture.shape = shape;
        body.createFixture(fixture);
        shape.setAsBox(w * 0.8f, 0.05f, new Vector2(0, -h), 0);
        boolean sensor = fixture.isSensor;
        fixture.isSensor = true;
        body.createFixture(fixture).setUserData(FOOT);
        fixture.isSensor = sensor;
        fixture.shape = null;
        shape.dispose();
    }

    /**
     * Counts a thing that starts or stops being under the foot sensor
     *
     * @param start whether it starts to be under the foot
     */
    public void touchGround(boolean start) {
        groundContacts += start ? 1 : -1;
    }

    public IdleUnit[] getIdleUnits() {
        return idleUnits;
    }

    public String getColour() {
        return colour;
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(boolean controlled) {
        this.controlled = controlled;
    }

    public void setMovement(float movement) {
        this.movement = movement;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public boolean isInteracting() {
        return interacting;
    }

    public void setInteracting(boolean interacting) {
        this.interacting = interacting;
    }

    public String getCurrState() {
        return currState;
    }

    /**
     * Changes the animation state; setting the current state again changes nothing
     *
     * @param state the state name
     */
    public void setCurrState(String state) {
        if (!state.equals(currState)) {
            currState = state;
            tsince = 0;
        }
    }

    public void setTsince(float tsince) {
        this.tsince = tsince;
    }

    public boolean isEmpty() {
        return inventory == null;
    }

    public Ingredient getInventory() {
        return inventory;
    }

    /**
     * Takes an ingredient out of the world and carries it
     *
     * @param ingredient the ingredient
     */
    public void pickUp(Ingredient ingredient) {
        inventory = ingredient;
        ingredient.setActive(false);
    }

    /**
     * Puts the carried ingredient down in front of the mole
     *
     * @return the ingredient put down, or null if the mole carried none
     */
    public Ingredient drop() {
        Ingredient dropped = inventory;
        if (dropped != null) {
            inventory = null;
            float side = (getDimension().x + dropped.getDimension().x) / 2 + 0.05f;
            dropped.setPosition(getX() + (faceRight ? side : -side), getY());
            dropped.setVelocity(0, 0);
            dropped.setActive(true);
        }
        return dropped;
    }

    /**
     * Moves the mole from its input, before the physics step, and advances its state
     *
     * @param dt the time since the last frame, in seconds
     */
    public void update(float dt) {
        setVelocity(movement * speed, getVY());
        if (movement != 0) {
            faceRight = movement > 0;
        }
        jumpCooldown -= dt;
        boolean grounded = groundContacts > 0;
        if (jumping && grounded && jumpCooldown <= 0) {
            setVelocity(getVX(), jumpSpeed);
            isCurrentlyJumping = true;
            jumpCooldown = JUMP_COOLDOWN;
        }
        if (!grounded) {
            airborne = true;
        } else if (airborne || (isCurrentlyJumping && jumpCooldown <= 0)) {
            airborne = false;
            isCurrentlyJumping = false;
            if (currState.equals("wind up") || currState.equals("jumping") || currState.equals("top")
                    || currState.equals("falling")) {
                setCurrState("idle");
            }
        }

        tsince += dt;
        switch (currState) {
            case "wind up":
                if (tsince >= FRAME_TIME) setCurrState("jumping");
                break;
            case "jumping":
                if (getVY() <= 0) setCurrState("top");
                break;
            case "top":
                if (tsince >= FRAME_TIME) setCurrState("falling");
                break;
            case "falling":
                if (grounded && !isCurrentlyJumping) setCurrState("idle");
                break;
            case "walking":
                if (getVX() == 0) setCurrState("idle");
                break;
            case "button start":
                if (tsince >= FRAME_TIME) setCurrState("button push");
                break;
            case "button push":
                if (!interacting) setCurrState("button end");
                break;
            case "button end":
            case "start chopping":
                if (tsince >= FRAME_TIME) setCurrState("idle");
                break;
            default:
                break;
        }

        if (inventory != null) {
            inventory.setPosition(getX(), getY() + (getDimension().y + inventory.getDimension().y) / 2);
        }
    }

    /**
     * Draws the mole facing its way; a mole the player does not control is drawn greyed
     *
     * @param canvas the drawing context
     */
    @Override
    public void draw(GameCanvas canvas) {
        float xscale = drawScale.x / texture.getRegionWidth() * getDimension().x;
        float yscale = drawScale.y / texture.getRegionHeight() * getDimension().y;
        canvas.draw(texture, controlled ? Color.WHITE : Color.GRAY, origin.x, origin.y,
                getX() * drawScale.x, getY() * drawScale.y, 0, faceRight ? xscale : -xscale, yscale);
    }
}
