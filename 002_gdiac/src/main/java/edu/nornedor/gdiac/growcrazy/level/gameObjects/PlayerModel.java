/*
 * Controls the user's character: a fixed-rotation box body with a thin ground sensor under its
 * feet and a wide catch sensor over its head, driven by movement, jump and dash flags that other
 * code sets each frame. applyForce turns those flags into forces and impulses. It caps horizontal
 * speed at maxspeed and falling speed at twice that. update treats zero vertical velocity as
 * grounded, runs the dash, speed and expression timers, and picks one body filmstrip and one face
 * filmstrip, which draw renders at the body's position, mirrored when facing left. update and
 * drawDebug read the body directly, so activatePhysics must run before them.
 */
package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Bounceable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.util.Tick;
import edu.nornedor.gdiac.util.animation.Animator;

import java.util.Iterator;

/** Model class representing the human character controlled by the user **/
public class PlayerModel implements Model, SingleBody, Updatable, Visible, Bounceable {

    /**
     * Level JSON for this player, kept so activatePhysics can read the "shrink" pair that sizes
     * both sensors and the catch sensor's "density".
     */
    private JsonValue data;
    public int controllerID;
    public int teamTag;

    // Player shape
    private BoxObstacle playerObstacle;
    public Cutter cutter;

    // Player constants for movement
    private float force;
    private float damping;
    private float maxspeed;
    /**
     * Normal top speed. A dash multiplies maxspeed, and update eases it back to this value once
     * speedTick goes below zero.
     */
    private float maxspeedCache;
    private float jump_force;
    private float dash_force;
    private float air_control;
    private int dashLimit, speedLimit;

    public float lastY;

    /** The name of the sensor attached to the player */
    private String sensorName;
    /**
     * Set as user data on the top sensor fixture, so contact code can tell it apart from the
     * ground sensor.
     */
    private String catchSensorName;

    /** The grab id, for serializing shelf matching */
    public int currentObject;

    /**
     * Starts at -1, the same empty marker that clearAndReturnInv puts in currentObject.
     */
    public int currentLadder;

    /** Whether we are actively moving the character left/right */
    private float movement;
    /** Whether the player is facing to the left (false) or right (true) */
    public boolean faceRight;

    /** Timers for jumping, dashing and the dash speed boost **/
    public Tick jumpTick, dashTick, speedTick;
    private int dashCooldown, speedCooldown;

    /** Player state flags */
    public boolean isJumping, isDashing, isDropping, isGrounded, isClimbing, isHoldingObject, isHoldingLadder, isCutting;
    /** Whether we can grab the ladder */
    public boolean canClimb;
    /** Whether we can grab objects */
    public boolean canGrab;
    /** Whether we've played the jump sound during the current jump sequence */
    public boolean playedJumpSound;

    /**
     * Gets one entry per airborne frame, recording whether isJumping was set then. update clears
     * it once the player is grounded with exactly zero vertical velocity.
     */
    public Array<Boolean> jumpStatus;

    public boolean isCutting(){
        return isCutting;
    }

    public void setIsCutting(boolean value){
        isCutting = value;
    }

    public float getMovement() {
        return movement;
    }

    /**
     * A zero input keeps the previous facing, so a player who stops still faces the last direction
     * moved. applyForce adds this value directly as horizontal force.
     */
    public void setMovement(float value) {
        movement = value;
        if(movement < 0) {
            faceRight = false;
        }else if(movement > 0) {
            faceRight = true;
        }
    }

    /**
     * Empties the held-object slot by setting it to -1 and returns the id that was in it, which is
     * -1 if nothing was held.
     */
    public int clearAndReturnInv(){
        int temp = currentObject;
        currentObject = -1;
        return temp;
    }

    /**
     * True only when the dash flag is set and dashTick's current count is below zero; setting the
     * flag alone does not start a dash.
     */
    public boolean isDashing() {
        return isDashing && dashTick.currentTick < 0;
    }

    /**
     * Airborne players get force scaled by air_control; for example force 20 with air_control 0.5
     * gives 10.
     */
    public float getForce() {
        if(!isGrounded) {
            return force*air_control;
        }
        return force;
    }

    public float getDamping() {
        return damping;
    }

    public int getPlayerInventory() {
        return currentObject;
    }

    public float getMaxSpeed() {
        return maxspeed;
    }

    public String getSensorName() {
        return sensorName;
    }

    public String getCatchSensorName() { return catchSensorName; }

    /** The cache for the force to be applied to the player */
    private final Vector2 forceCache = new Vector2();

    /**
     * Body animation modes. Each value is a filmstrip index in animator, which is why
     * NUM_FILMSTRIPS is one more than the largest value, 14.
     */
    public static final int STANDING = 0;
    public static final int RUNNING = 1;
    public static final int CLIMBING = 2;
    public static final int JUMPING = 3;
    public static final int RUNNING_CLIPPERS = 4;
    public static final int RUNNING_PUSHING = 5;
    public static final int RUNNING_PUSHING_HOLDING = 6;
    public static final int STANDING_PUSHING = 7;
    public static final int STANDING_PUSHING_HOLDING = 8;
    public static final int JUMPING_HOLDING = 9;
    public static final int RUNNING_HOLDING= 10;
    public static final int STANDING_HOLDING= 11;
    public static final int STANDING_CLIPPERS = 12;
    public static final int CLIMBING_CLIPPERS = 13;
    public static final int JUMPING_CLIPPING = 14;

    public final int NUM_FILMSTRIPS = 15;

    public Animator animator = new Animator(NUM_FILMSTRIPS);

    /**
     * Frame counter used only to pace animation: standing advances every 12 updates, and running
     * or climbing every 5.
     */
    private int tick;

    /**
     * Body filmstrip chosen in update and passed to animator.setMode.
     */
    private int mode;

    /**
     * Face modes: 1 to 3 are the bare expressions shown while running, the idle variants are 3
     * higher and the jump variants 6 higher, so update can add the offset to expression.
     */
    public static final int NOTHING = 0;
    public static final int HAPPY = 1;
    public static final int STUNNED = 2;
    public static final int ALARMED = 3;

    public static final int HAPPY_IDLE = 4;
    public static final int STUNNED_IDLE = 5;
    public static final int ALARMED_IDLE = 6;

    public static final int HAPPY_JUMP = 7;
    public static final int STUNNED_JUMP = 8;
    public static final int ALARMED_JUMP = 9;

    /**
     * Ten face filmstrips, one for each face constant from 0 to 9.
     */
    public Animator faceAnimator = new Animator(10);
    /**
     * When it ticks, update returns both expression and faceMode to NOTHING.
     */
    Tick faceTick = new Tick(1.5f);
    private int faceMode = 0;
    private int expression = NOTHING;

    public boolean aggroCalled = false;

    /** The height of the box pressed for the player to pick up a cut tree */
    public float pickupRadius;
    /** The shape used for the player's sensor fixtures */
    private PolygonShape sensorShape;

    /**
     * Creates a new dude at the given position.
     *
     * The size is expressed in physics units NOT pixels.  In order for
     * drawing to work properly, you MUST set the drawScale. The drawScale
     * converts the physics units to pixels.
     *
     * @param width		The object width in physics units
     * @param height	The object height in physics units
     */
    public PlayerModel(JsonValue data, float width, float height) {
        // The box is centred on the JSON "position" pair. Fixed rotation keeps it upright, and
        // zero restitution keeps it from bouncing on landing.
        playerObstacle = new BoxObstacle(data.get("position").getFloat(0), data.get("position").getFloat(1), width, height);
        playerObstacle.setDensity(MagicNum.density);
        playerObstacle.setFriction(data.getFloat("friction", 0f));
        playerObstacle.setFixedRotation(true);
        playerObstacle.setRestitution(.0f);
        maxspeed = MagicNum.maxspeed;
        maxspeedCache = maxspeed;
        damping = MagicNum.damping;
        force = MagicNum.force;
        jump_force = MagicNum.jump_force;
        dash_force = MagicNum.dash_force;
        dashLimit = MagicNum.dashlimit;
        speedLimit = MagicNum.speedlimit;
        air_control = MagicNum.air_control;

        sensorName = "ground";
        catchSensorName = "catch";
        this.data = data;
        jumpStatus = new Array<>();
        jumpTick = new Tick(5f);
        jumpTick.reset();
        faceRight = true;
        currentObject = -1;
        currentLadder = -1;
        teamTag = -1;
        dashCooldown = 50;
        speedCooldown = 0;
        speedTick = new Tick(0f);
        speedTick.isActive = true;
        dashTick = new Tick(0.75f);
        dashTick.isActive = true;
        pickupRadius = 4f;
    }

    @Override
    public void activatePhysics(World world) {
        // The body's user data is this model, so code that gets this Body from a contact can reach
        // the player.
        playerObstacle.activatePhysics(world);
        playerObstacle.getBody().setUserData(this);
        // Assign ground sensor to player body.

        // Ground sensor
        Vector2 sensorCenter = new Vector2(0, -playerObstacle.getHeight() / 2);
        // Ground sensor: a massless box centred on the bottom edge and named by getSensorName.
        FixtureDef sensorDef = new FixtureDef();
        sensorDef.density = 0;
        sensorDef.isSensor = true;
        sensorShape = new PolygonShape();
        // setAsBox takes half-extents. With shrink (0.5, 1) and a 1 by 2 body, the sensor is 1
        // wide and about 1.33 tall.
        sensorShape.setAsBox(data.get("shrink").getFloat(0) * playerObstacle.getWidth(),
                data.get("shrink").getFloat(1) * playerObstacle.getHeight() / 3,
                sensorCenter, 0.0f);
        sensorDef.shape = sensorShape;
        Fixture sensorFixture = playerObstacle.getBody().createFixture( sensorDef );
        // Box2D copies the shape into the fixture, so the shape can be disposed at once; drawDebug
        // reads the fixture's own copy.
        sensorShape.dispose();
        sensorFixture.setUserData(getSensorName());

        // Catch air sensor

        sensorCenter = new Vector2(0, playerObstacle.getHeight() / 2);
        // Catch sensor: centred on the top edge, twice as wide as the ground sensor and only
        // shrink[1]*height/50 in half-height, with density taken from the JSON and defaulting to
        // 0.
        sensorDef = new FixtureDef();
        sensorDef.density = data.getFloat("density", 0);
        sensorDef.isSensor = true;
        sensorShape = new PolygonShape();
        sensorShape.setAsBox(data.get("shrink").getFloat(0) * playerObstacle.getWidth()*2f,
                data.get("shrink").getFloat(1) * playerObstacle.getHeight() / 50,
                sensorCenter, 0.0f);
        sensorDef.shape = sensorShape;
        sensorFixture = playerObstacle.getBody().createFixture( sensorDef );
        sensorShape.dispose();
        sensorFixture.setUserData(getCatchSensorName());
    }

    @Override
    public void deactivatePhysics(World world) { playerObstacle.deactivatePhysics(world); }

    @Override
    public boolean deactivated() {
        // True whenever the obstacle or its Box2D body is missing.
        return playerObstacle == null || playerObstacle.getBody() == null;
    }

    @Override public float getWidth() { return playerObstacle.getWidth(); }

    @Override public float getHeight() { return playerObstacle.getHeight(); }

    @Override public float getX() { return playerObstacle.getX(); }

    @Override public float getY() {return playerObstacle.getY(); }

    @Override public float getAngle() { return playerObstacle.getAngle(); }

    @Override
    public Body getBody() { return playerObstacle.getBody(); }

    /**
     * Applies the force to the body of this dude
     *
     * This method should be called after the force attribute is set.
     */
    public void applyForce() {
        // forceCache is reused across calls and zeroed first, so nothing from the previous frame
        // carries over, even when the early return below is taken.
        forceCache.set(0, 0);

        if (!playerObstacle.isActive()) {
            return;
        }

        // Damp horizontal velocity when there is no movement input
        if (getMovement() == 0f) {
            // With no input, a damping force opposes horizontal velocity, scaled by air_control in
            // the air. For example, damping 10 and vx 2 on the ground give a force of -20.
            float airControl = isGrounded ? 1f : air_control;
            forceCache.add(-getDamping() * playerObstacle.getVX()*airControl, 0);
        }

        // Horizontal speed is capped by setting the velocity, not by applying force, and the sign
        // is kept: vx -12 with maxspeed 10 becomes -10.
        if(Math.abs(playerObstacle.getVX()) >= getMaxSpeed()) {
            playerObstacle.setVX((Math.signum(playerObstacle.getVX())*getMaxSpeed()));
        }

        // Falling faster than twice maxspeed snaps vertical speed to that limit, and in that frame
        // the movement input is not applied at all.
        if(playerObstacle.getVY() <= -getMaxSpeed() *2) {
            playerObstacle.setVY((Math.signum(playerObstacle.getVY())*(getMaxSpeed() *2)));
        } else {
            forceCache.add(getMovement(), 0);
        }

        if (isJumping) {

            // The jump impulse is applied once per jump. playedJumpSound guards it and is cleared
            // in update when vertical speed is zero, or when the player climbs without jumping.
            isGrounded = false;
            // Prevent doubles
            if (!playedJumpSound) {
                isClimbing = false;
                playerObstacle.getBody().applyLinearImpulse(new Vector2(0, jump_force / 11), playerObstacle.getPosition(), true);

                StaticAssets.sounds.get("jump_sound").play(Settings.getFxVolFloat());
                playedJumpSound = true;
                // Particles are placed at the feet, with physics units converted to pixels by a
                // factor of 32.
                ParticleManager.spawnParticles(new Vector2(getX() * 32, getY() * 32 - getObstacle().getHeight() / 2 * 32), "jump", new float[] {1f, 1f, 1f});
            }
        }
        // Adds an extra downward force of a quarter of jump_force while airborne and either not
        // jumping or already falling, except while climbing. A held jump rises without this pull
        // but falls with it.
        if (((!isGrounded && !isJumping) || (playerObstacle.getVY() < 0 && !isGrounded)) && !isClimbing){
            forceCache.add(0, -jump_force / 4);
        }

        // If we are moving in the opposite direction of where we are facing, ignore it.
        boolean wantsToGoLeft = playerObstacle.getVX() > 0 && getMovement() < 0;
        // Input against the current horizontal velocity zeroes that velocity, so turning around is
        // instant rather than braked.
        boolean wantsToGoRight = playerObstacle.getVX() < 0 && getMovement() > 0;
        if (wantsToGoLeft || wantsToGoRight) {
            playerObstacle.setVX(0);
        }

        // Each call while isDashing holds multiplies maxspeed by 10, lifting the cap checked in
        // later frames, and update lerps it back. The impulse is doubled on the ground.
        if(isDashing()) {
            int direction = faceRight ? 1 : -1;
            int dashMultiplier = isGrounded ? 2 : 1;
            maxspeed *= 10;
            playerObstacle.getBody().applyLinearImpulse(new Vector2(direction * dashMultiplier * dash_force, 0), playerObstacle.getPosition(),  false);
        }
        // All the accumulated horizontal and vertical force is applied in a single call at the
        // body's position, which also wakes the body.
        playerObstacle.getBody().applyForce(forceCache,playerObstacle.getPosition(),true);
    }

    /**
     * STUNNED runs 3 on faceTick and every other expression 1.5. The reset restarts the countdown
     * even if an expression is already showing.
     */
    public void startExpression(int expression){
        this.expression = expression;
        if( expression == STUNNED )
            faceTick.initTick = 3f;
        else
            faceTick.initTick = 1.5f;
        faceTick.reset();
    }

    /**
     * Updates the player's state, timers and animation based on information about its environment.
     * @param dt The timing value from the update loop
     */
    //TODO speedLimit
    @Override
    public void update(float dt) {
        if( !isGrounded ) jumpStatus.add(isJumping);
        if (isJumping || !isGrounded) {
            mode = JUMPING;
        }
        if( isGrounded && playerObstacle.getBody().getLinearVelocity().y == 0 ) {
            jumpStatus.clear();
            if( playerObstacle.getVY() > maxspeed ) {
                playerObstacle.setVY(0f);
            }
        }
        // Grounding is inferred from exactly zero vertical velocity, not from the ground sensor,
        // and it also re-arms the jump impulse and sound.
        if(playerObstacle.getBody().getLinearVelocity().y == 0f ){
            isGrounded = true;
            playedJumpSound = false;
        }
        if(isClimbing && !isJumping){
            playedJumpSound = false;
        }

        // Once speedTick is below zero, maxspeed eases back toward its normal value. With dt 1/60
        // the lerp step is 0.5, so 80 moving toward 8 becomes 44, then 26.
        if( speedTick.currentTick < 0 && maxspeed != maxspeedCache ) maxspeed = MathUtils.lerp(maxspeed,maxspeedCache, dt * 30f);

        // While a dash is reported, the sound plays and both dash timers are reset instead of
        // advanced.
        if(isDashing()) {
            StaticAssets.sounds.get("dash_sound").play(Settings.getFxVolFloat());
            dashTick.reset();
            speedTick.reset();
        } else {
            dashTick.update(dt);
            speedTick.update(dt);
        }
        faceTick.update(dt);

        // Mode priority is climbing, then airborne, then moving faster than 0.1 horizontally, then
        // standing. Holding beats cutting in the air and when standing, while cutting beats
        // holding when running.
        if (isClimbing) {
            faceMode = NOTHING;
            if(isCutting){
                mode = PlayerModel.CLIMBING_CLIPPERS;
            }else {
                mode = PlayerModel.CLIMBING;
            }
        } else if (!isGrounded) {
            // Airborne faces use the jump variant, expression + 6, so HAPPY 1 becomes HAPPY_JUMP
            // 7. With no expression, faceMode keeps its last value.
            if(expression != NOTHING)
                faceMode = expression + 6;
            if (isHoldingObject) {
                mode = PlayerModel.JUMPING_HOLDING;
            }
            else if (isCutting){
                mode = PlayerModel.JUMPING_CLIPPING;
            } else {
                mode = PlayerModel.JUMPING;
            }
        } else if (Math.abs(playerObstacle.getLinearVelocity().x) > .1) {
            // Running shows the bare expression, including NOTHING.
            faceMode = expression;
            if (isCutting) {
                mode = PlayerModel.RUNNING_CLIPPERS;
            }else if (isHoldingObject & isGrounded) {
                mode = PlayerModel.RUNNING_HOLDING;
            } else if (isHoldingLadder & isGrounded) {
                mode = PlayerModel.RUNNING_PUSHING;
            }
            else if (isGrounded) {
                mode = PlayerModel.RUNNING;
            }
        } else {
            // The idle variant is expression + 3, so STUNNED 2 becomes STUNNED_IDLE 5.
            if(expression != NOTHING)
                faceMode = expression + 3;
            if (isHoldingObject) {
                mode = PlayerModel.STANDING_HOLDING;
            } else if (isCutting){
                mode = PlayerModel.STANDING_CLIPPERS;
            }
            else if(isHoldingLadder){
                mode = PlayerModel.STANDING_PUSHING;
            }
            else{
                mode = PlayerModel.STANDING;
            }
        }
        tick++;

        // Only these modes advance frames. Climbing advances only when vertical speed exceeds 3 in
        // either direction, and the jumping and other standing strips stay on their current frame.
        if (mode == PlayerModel.STANDING && tick % 12 == 0) {
            animator.advanceFrame();
            faceAnimator.advanceFrame();
        } else if ((mode == PlayerModel.RUNNING ||
                mode == PlayerModel.CLIMBING & isClimbing && (playerObstacle.getVY() > 3 || playerObstacle.getVY() < -3)
                || mode == PlayerModel.RUNNING_CLIPPERS
                || mode == RUNNING_PUSHING
                || mode == RUNNING_HOLDING
                || mode == CLIMBING_CLIPPERS
                ) && tick % 5 == 0) {
            animator.advanceFrame();
            faceAnimator.advanceFrame();
        }
        animator.setMode(mode);

        // An expired expression clears both expression and face mode before the face mode is
        // applied.
        if( faceTick.ticked() ){
            expression = NOTHING;
            faceMode = NOTHING;
        }
        faceAnimator.setMode(faceMode);
        playerObstacle.update(dt);
    }

    @Override
    public void draw(GameCanvas canvas) {
        float effect = faceRight ? 1.0f : -1.0f;
        // Each frame is scaled to 100 pixels square whatever its region size, so a 200 by 100
        // region gets scales 0.5 and 1. The x scale is negated to mirror the sprite when facing
        // left.
        float sclX = 100f/ animator.getFrame().getRegionWidth();
        float sclY = 100f/ animator.getFrame().getRegionHeight();
        canvas.draw( animator.getFrame(), Color.WHITE,animator.getFrame().getRegionWidth()/2f,animator.getFrame().getRegionHeight()/2f,
                playerObstacle.getX() * playerObstacle.getDrawScale().x, playerObstacle.getY()*playerObstacle.getDrawScale().y, playerObstacle.getAngle(),  effect*sclX,sclY);
        // The face layer is drawn with the body frame's origin and scale, so it lines up only when
        // its region has the same size as the body frame.
        canvas.draw( faceAnimator.getFrame(), Color.WHITE,animator.getFrame().getRegionWidth()/2f,animator.getFrame().getRegionHeight()/2f,
                playerObstacle.getX() * playerObstacle.getDrawScale().x, playerObstacle.getY()*playerObstacle.getDrawScale().y, playerObstacle.getAngle(),  effect*sclX,sclY);
    }

    /**
     * Draws the debug outline of the player body and its sensor fixtures.
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        playerObstacle.drawDebug(canvas);
        for( Fixture f: playerObstacle.getBody().getFixtureList() ) {
            // Sensors are outlined in red. The cast holds for the sensors activatePhysics adds,
            // since both are PolygonShapes.
            if (f.isSensor())
                canvas.drawPhysics((PolygonShape) f.getShape(), Color.RED, getX(), getY(), getAngle(), playerObstacle.getDrawScale().x, playerObstacle.getDrawScale().y);
        }
    }

    @Override public void setDrawScale( Vector2 scale ) { playerObstacle.setDrawScale(scale); }

    @Override public SimpleObstacle getObstacle() { return playerObstacle; }

}
