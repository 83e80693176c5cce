package edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.util.animation.FilmStripController;

/**
 * Class representing fish when let out of the bowl.
 *
 * @see Updatable
 * @see Visible
 */
public class Fish implements Model, SingleBody, Visible, Updatable{

    /**
     * The Phys model of this internal Fish.
     */
    private BoxObstacle fishObstacle;
    /**
     * Tracks should the Fish bounce left or right off walls.
     */
    public int xBounceModifier = 1;
    /**
     * Tracks should the Fish bounce up or down off walls.
     */
    public int yBounceModifier = 1;
    /**
     * How fast should the Fish move.
     */
    public float flySpeed = 6;
    /**
     * Whether or not the fish is currently out of its bowl.
     */
    public boolean isOutOfCage = false;
    /**
     * Timers left until the fish wants to return into its bowl.
     */
    public int recageTimer = 6;
    /**
     * Sensor used by sensors.
     */
    private PolygonShape sensorShape;
    /**
     * Name of sensor used to detect possible grow collision.
     */
    public String sensorName = "fish";
    /**
     * The fish bowl that this fish corresponds to.
     */
    public FishBowler cage;
    /**
     * -1 while moving right, 1 otherwise; flips the drawn sprite.
     */
    private int directionFacing = 1;
    /**
     * The animation controller for drawing animations that the fish swims.
     */
    public FilmStripController fishFly = new FilmStripController(StaticAssets.filmstrips.get("fish_swim").copy(), 0.1f,
            FilmStripController.FilmType.WRAP);
    /**
     * The animation controller for drawing animations that the fish idles for.
     */
    public FilmStripController fishIdle = new FilmStripController(StaticAssets.filmstrips.get("fish_flop").copy(), 0.1f,
            FilmStripController.FilmType.COCKTAIL);

    /**
     * The animation controller for drawing animations that the fish is running with.
     */
    public FilmStripController current;

    /**
     * Creates a new fish at the given position.
     *
     * @param x Horizontal position in world coordinates
     * @param y Vertical position in world coordinates
     * @param width  The object width in world units
     * @param height The object height in world units
     */
    public Fish(float x, float y, float width, float height) {
        // The fish gets the position and size passed in.
        fishObstacle = new BoxObstacle(x, y, width, height);
        current = fishIdle;
    }

    /**
     * Activate Physics for this internal Fish on the given world.
     *
     * NOTE: also creates sensor fixture.
     *
     * @param world Reference to the physics world.
     */
    @Override
    public void activatePhysics(World world) {
        fishObstacle.activatePhysics(world);
        fishObstacle.getBody().setUserData(this);
        // Rotation stays free for the fish body.
        fishObstacle.getBody().setFixedRotation(false);

        // Create the sensor fixture
        Vector2 sensorCenter = new Vector2(0, 0);
        FixtureDef sensorDef = new FixtureDef();
        sensorDef.density = 0;
        sensorDef.isSensor = true;
        // setAsBox takes half-extents, so the full width and height make the sensor twice the
        // body's size on each axis.
        sensorShape = new PolygonShape();

        // Make sure sensor is bigger than the model
        sensorShape.setAsBox(fishObstacle.getWidth(),
                fishObstacle.getHeight(),
                sensorCenter, 0.0f);

        sensorDef.shape = sensorShape;
        Fixture sensorFixture = fishObstacle.getBody().createFixture( sensorDef );
        // The sensor fixture is tagged "fish", while the body carries this model.
        sensorFixture.setUserData(getSensorName());
    }

    /**
     * Draws the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        canvas.drawPhysics(sensorShape, Color.ORANGE, fishObstacle.getX(), fishObstacle.getY(), fishObstacle.getAngle(), fishObstacle.getDrawScale().x, fishObstacle.getDrawScale().y);
    }

    /**
     * Sets the draw scale of this internal Fish.
     *
     * @param scale The new draw scale.
     */
    @Override
    public void setDrawScale(Vector2 scale) {
        fishObstacle.setDrawScale(scale);
    }

    /**
     * Deactivate Physics for this internal Fish on the given world.
     *
     * @param world Reference to the physics world.
     */
    @Override
    public void deactivatePhysics(World world) {
        fishObstacle.deactivatePhysics(world);
        sensorShape.dispose();
    }

    /**
     * Use this to know if the model has been removed from the physics engine.
     *
     * @return true if the body was removed from the physics engine.
     */
    @Override
    public boolean deactivated() {
        return (fishObstacle == null || fishObstacle.getBody() == null);
    }

    /**
     * Returns the name of this fish's sensor.
     * @return the name of this fish's sensor.
     */
    public String getSensorName() {
        return sensorName;
    }

    @Override
    public float getWidth() {
        return fishObstacle.getWidth();
    }

    @Override
    public float getHeight() {
        return fishObstacle.getHeight();
    }

    @Override
    public float getX() {
        return fishObstacle.getX();
    }

    @Override
    public float getY() {
        return fishObstacle.getY();
    }

    @Override
    public float getAngle() {
        return fishObstacle.getAngle();
    }

    @Override
    public Body getBody() {
        return fishObstacle.getBody();
    }

    @Override
    public SimpleObstacle getObstacle(){
        return fishObstacle;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // Scale is measured against the bowl's open texture, so cage must be set before draw; 0.8
        // draws the fish at 80% of the size a bird would get.
        float scaleX = getObstacle().getDrawScale().x * getWidth()*0.8f/cage.openCage.getRegionWidth() ;
        float scaleY = getObstacle().getDrawScale().y * getHeight()*0.8f/cage.openCage.getRegionHeight();

        // The sprite is drawn at twice the scaled size, and directionFacing mirrors it
        // horizontally.
        canvas.draw(current.filmStrip,
                    Color.WHITE,
                    current.filmStrip.getRegionWidth() / 2,  current.filmStrip.getRegionHeight() / 2,
                    getX()*getObstacle().getDrawScale().x, getY()*getObstacle().getDrawScale().y, getAngle() + (float) Math.PI,
                    scaleX*2*directionFacing, -scaleY*2);
    }

    /**
     * Updates the object's physics state (NOT game logic).
     *
     * @param delta The time step.
     */
    @Override
    public void update(float delta){
        // Zero horizontal speed counts as not moving right, so directionFacing becomes 1.
        if(fishObstacle.getVX() > 0){
            directionFacing = -1;
        }else{
            directionFacing = 1;
        }

        // The vertical direction flips on every update while y is above 17.
        if(fishObstacle.getY() > 17f) {
            yBounceModifier *= -1;
        }

        if (isOutOfCage) {
            // The timer counts updates, not seconds. It starts at 6 but is reset to 2 on every
            // update while in the bowl.
            recageTimer--;

            // Only horizontal velocity is driven here, at a fixed speed of 6 by default; vertical
            // motion is left to the physics body.
            fishObstacle.setVX(xBounceModifier*flySpeed);

            current = fishFly;
        } else {
            recageTimer = 2;
            // While in the bowl, the fish is pinned to the bowl's position each update.
            fishObstacle.setPosition(cage.getObstacle().getPosition());
            current = fishIdle;
        }

        current.step(delta);

    }

}
