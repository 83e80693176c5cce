/*
 * Models the level floor as one box obstacle 32 wide and 1 high along the bottom of the world.
 * Physics setup, teardown, debug drawing, draw scale and all geometry queries pass straight to
 * that obstacle. activatePhysics must run before getBody returns a body, and deactivated reports
 * true again once the obstacle has no body.
 */
package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Collidable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

/**
 * Class that stores the floor model data
 */
public class Floor implements Model, SingleBody, Collidable {

    /**
     * The floor's width in world units; the constructor centers the floor at half of it.
     */
    public static final float worldWidth = 32.0f;


    /** The floor */
    private BoxObstacle floorObstacle;


    /**
     * Floor constructor
     */
    public Floor() {
        // With x = 32/2 = 16, y = 0.5, width 32 and height 1, the floor covers x from 0 to 32 and
        // y from 0 to 1.
        floorObstacle = new BoxObstacle(worldWidth/2, 0.5f, worldWidth, 1);
    }

    @Override
    public void activatePhysics(World world) {
        floorObstacle.activatePhysics(world);
        // The body type is set after activation, so the floor stays fixed and does not fall under
        // gravity.
        floorObstacle.setBodyType(BodyDef.BodyType.StaticBody);
        // Storing this Floor as user data lets a Box2D body found in a contact be traced back to
        // the floor model.
        floorObstacle.getBody().setUserData(this);
    }

    @Override
    public void deactivatePhysics(World world) {
        floorObstacle.deactivatePhysics(world);
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        floorObstacle.drawDebug(canvas);
    }

    @Override
    public void setDrawScale(Vector2 scale) {
        floorObstacle.setDrawScale(scale);
    }

    @Override
    public SimpleObstacle getObstacle() {
        return floorObstacle;
    }

    @Override
    public boolean deactivated() {
        return floorObstacle == null || floorObstacle.getBody() == null;
    }

    // region Model
    @Override
    public float getWidth() {
        return floorObstacle.getWidth();
    }

    @Override
    public float getHeight() {
        return floorObstacle.getHeight();
    }

    @Override
    public float getX() {
        return floorObstacle.getX();
    }

    @Override
    public float getY() {
        return floorObstacle.getY();
    }

    @Override
    public float getAngle() {
        return floorObstacle.getAngle();
    }

    @Override
    public Body getBody() {
        return floorObstacle.getBody();
    }
    // endregion
}
