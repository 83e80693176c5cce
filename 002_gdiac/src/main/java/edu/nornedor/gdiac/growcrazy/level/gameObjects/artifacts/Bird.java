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
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Cutter;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Updatable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.util.animation.FilmStripController;

/**
 * Class representing birds when let out of the cage.
 *
 * @see Updatable
 * @see Visible
 */
public class Bird implements Model, SingleBody, Visible, Updatable{

    /**
     * The Phys model of this internal Bird.
     */
    private BoxObstacle birdObstacle;
    /**
     * Tracks should the Bird bounce left or right off walls.
     */
    public int xBounceModifier = 1;
    /**
     * Tracks should the Bird bounce up or down off walls.
     */
    public int yBounceModifier = 1;
    /**
     * How fast should the Bird fly.
     */
    public float flySpeed = 3;
    /**
     * Whether or not the bird is currently fluttering out of a cage.
     */
    public boolean isOutOfCage = false;
    /**
     * Timers left until the bird wants to flutter into a cage.
     */
    public int recageTimer = 6;
    /**
     * Sensor used by sensors.
     */
    private PolygonShape sensorShape;
    /**
     * Name of sensor used to detect possible grow collision.
     */
    public String sensorName = "bird";
    /**
     * The bird cage that this bird corresponds to.
     */
    public BirdCage cage;
    /**
     * Cutter in reference for removing this bird's spawned cutter.
     */
    public Cutter cutter;
    /**
     * -1 while moving right, 1 otherwise; flips the drawn sprite.
     */
    private int directionFacing = 1;

    /**
     * The animation controller for drawing animations that the bird flys.
     */
    public FilmStripController birdFly = new FilmStripController(StaticAssets.filmstrips.get("bird_fly"), 0.1f,
            FilmStripController.FilmType.COCKTAIL);
    /**
     * The animation controller for drawing animations that the bird idles for.
     */
    public FilmStripController birdIdle = new FilmStripController(StaticAssets.filmstrips.get("bird_idle"), 0.1f,
            FilmStripController.FilmType.WRAP);

    /**
     * The animation controller for drawing animations that the bird is running with.
     */
    public FilmStripController current;

    /**
     * Creates a new bird at the given position.
     *
     * @param x Horizontal position in world coordinates
     * @param y Vertical position in world coordinates
     * @param width  The object width in world units
     * @param height The object height in world units
     */
    public Bird(float x, float y, float width, float height) {
        // The bird gets the same position and size as its cage.
        birdObstacle = new BoxObstacle(x, y, width, height);
        current = birdIdle;
    }

    /**
     * Activate Physics for this internal Bird on the given world.
     *
     * NOTE: also creates sensor fixture.
     *
     * @param world Reference to the physics world.
     */
    @Override
    public void activatePhysics(World world) {
        birdObstacle.activatePhysics(world);
        birdObstacle.getBody().setUserData(this);
        // Rotation stays free for the bird body.
        birdObstacle.getBody().setFixedRotation(false);

        // Create the sensor fixture
        Vector2 sensorCenter = new Vector2(0, 0);
        FixtureDef sensorDef = new FixtureDef();
        sensorDef.density = 0;
        sensorDef.isSensor = true;
        // setAsBox takes half-extents, so passing the full width and height makes the sensor twice
        // the body's size on each axis.
        sensorShape = new PolygonShape();

        // Make sure sensor is bigger than the model
        sensorShape.setAsBox(birdObstacle.getWidth(),
                birdObstacle.getHeight(),
                sensorCenter, 0.0f);

        sensorDef.shape = sensorShape;
        Fixture sensorFixture = birdObstacle.getBody().createFixture( sensorDef );
        // The sensor fixture is tagged "bird", while the body carries this model.
        sensorFixture.setUserData(getSensorName());
    }

    /**
     * Draws the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        canvas.drawPhysics(sensorShape, Color.ORANGE, birdObstacle.getX(), birdObstacle.getY(), birdObstacle.getAngle(), birdObstacle.getDrawScale().x, birdObstacle.getDrawScale().y);
    }

    /**
     * Sets the draw scale of this internal Bird.
     *
     * @param scale The new draw scale.
     */
    @Override
    public void setDrawScale(Vector2 scale) {
        birdObstacle.setDrawScale(scale);
    }

    /**
     * Deactivate Physics for this internal Bird on the given world.
     *
     * @param world Reference to the physics world.
     */
    @Override
    public void deactivatePhysics(World world) {
        birdObstacle.deactivatePhysics(world);
        sensorShape.dispose();
    }

    /**
     * Use this to know if the model has been removed from the physics engine.
     *
     * @return true if the body was removed from the physics engine.
     */
    @Override
    public boolean deactivated() {
        return (birdObstacle == null || birdObstacle.getBody() == null);
    }

    /**
     * Returns the name of this bird's sensor.
     * @return the name of this bird's sensor.
     */
    public String getSensorName() {
        return sensorName;
    }

    @Override
    public float getWidth() {
        return birdObstacle.getWidth();
    }

    @Override
    public float getHeight() {
        return birdObstacle.getHeight();
    }

    @Override
    public float getX() {
        return birdObstacle.getX();
    }

    @Override
    public float getY() {
        return birdObstacle.getY();
    }

    @Override
    public float getAngle() {
        return birdObstacle.getAngle();
    }

    @Override
    public Body getBody() {
        return birdObstacle.getBody();
    }

    @Override
    public SimpleObstacle getObstacle(){
        return birdObstacle;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // Scale is measured against the cage's open texture, not the film strip, so cage must be
        // set before draw; BirdCage sets it in its constructor.
        float scaleX = getObstacle().getDrawScale().x * getWidth()/cage.openCage.getRegionWidth() ;
        float scaleY = getObstacle().getDrawScale().y * getHeight()/cage.openCage.getRegionHeight();

        // The sprite is drawn at twice the body size relative to that texture, and directionFacing
        // mirrors it horizontally.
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
            if(birdObstacle.getVX() > 0){
                directionFacing = -1;
            }else{
                directionFacing = 1;
            }


            // The vertical direction flips on every update while y is above 17, not just once on
            // crossing it.
            if(birdObstacle.getY() > 17f) {
                yBounceModifier *= -1;
            }

        if (isOutOfCage) {
            // The timer counts updates, not seconds. It starts at 6 but is reset to 2 on every
            // update while caged.
            recageTimer--;

            // Velocity is rewritten every update at a fixed speed, so collisions only change the
            // bird's direction through the bounce modifiers.
            birdObstacle.setVX(xBounceModifier*flySpeed);
            birdObstacle.setVY(yBounceModifier*flySpeed);

            current = birdFly;
        } else {
            recageTimer = 2;
            // While caged, the bird is pinned to the cage's position each update.
            birdObstacle.setPosition(cage.getObstacle().getPosition());
            current = birdIdle;
        }

        current.step(delta);

    }

}
