package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Bouncy;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Grabbable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

/**
 * Model for a ladder (climbing surface)
 *
 */
public class BedModel implements Model, Visible, Grabbable, Bouncy {
    /** Whether this plateform is held by player */
    public boolean isHeld;
    /**
     * The ID that getID and setID read and write.
     */
    public int ladderID;
    /** private variable representing the obstacle */
    private BoxObstacle ladderObstacle;

    /**
     * Creates a new ladder with the given physics data
     * @param x  Ladder center x
     * @param y  Ladder center y
     * @param width  Ladder width
     * @param height Ladder height
     * @param ladderID ladderID
     */
    public BedModel(float x, float y, float width, float height, int ladderID) {
        // The obstacle has no body until activatePhysics runs, so deactivated() is true before
        // then.
        ladderObstacle = new BoxObstacle(x, y, width, height);
        this.ladderID = ladderID;
    }

    @Override
    public void setVX(float VX) {
        // Velocity goes straight to the obstacle. It takes effect only once the body exists.
        getObstacle().setVX(VX);
    }

    @Override
    public SimpleObstacle getObstacle(){
        return ladderObstacle;
    }

    @Override
    public boolean deactivated() {
        // True both before the first activation and whenever the obstacle has no body.
        return ladderObstacle == null || ladderObstacle.getBody() == null;
    }

    // Physics getters
    /**
     * @return current ladder width
     */
    @Override
    public float getWidth() {
        return ladderObstacle.getWidth();
    }

    /**
     * @return current ladder height
     */
    @Override
    public float getHeight() {
        return ladderObstacle.getHeight();
    }


    /**
     * @return current ladder x
     */
    @Override
    public float getX() {
        return ladderObstacle.getX();
    }

    /**
     * @return current ladder y
     */
    @Override
    public float getY() {
        return ladderObstacle.getY();
    }

    /**
     * @return current ladder angle
     */
    @Override
    public float getAngle() {
        return ladderObstacle.getAngle();
    }

    /**
     * @return the body of the ladder obstacle
     */
    @Override
    public Body getBody() {
        return ladderObstacle.getBody();
    }
    /**
     * @return the ladderID
     */
    @Override
    public int getID() {
        return ladderID;
    }

    /**
     * @param id the ladderID to set
     */
    @Override
    public void setID(int id) {
        this.ladderID = id;
    }

    @Override
    public boolean isHeld(){
        return isHeld;
    }

    @Override
    public void setHeld(boolean b){
        this.isHeld = b;
    }

    /**
     * Activates the physics for this object in the physics world.
     *
     * @param world the physics world
     */
    @Override
    public void activatePhysics(World world){
        // Must come first: the following calls need the body it creates.
        ladderObstacle.activatePhysics(world);
        // The body's user data points back to this model, so contact code can recover it from a
        // body.
        ladderObstacle.getBody().setUserData(this);
        // Fixed rotation keeps the box upright under collisions.
        ladderObstacle.getBody().setFixedRotation(true);
        // Zero friction lets touching bodies slide along it.
        ladderObstacle.setFriction(0.0f);
    }

    @Override
    public void deactivatePhysics(World world) {
        ladderObstacle.deactivatePhysics(world);
    }

    /**
     * Draw the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        ladderObstacle.drawDebug(canvas);
    }

    @Override
    public void setDrawScale(Vector2 scale) {
        ladderObstacle.setDrawScale(scale);
    }

    /**
     * Draws the physics object to the canvas using its texture
     *
     * @param canvas Drawing context
     */
    @Override
    public void draw(GameCanvas canvas) {
        ladderObstacle.draw(canvas);
    }
}
