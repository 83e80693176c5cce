/*
 * Builds the world's left and right boundaries as two static boxes, each one unit thick, just
 * outside x = 0 and x = worldWidth, and manages them as one model. Each wall's body carries this
 * Wall as user data. Deactivating also empties the list, so the same Wall has nothing left to
 * activate or draw afterwards.
 */
package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Collidable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.MultiBody;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

/**Model class representing the world boundary wall obstacles **/
public class Wall implements Model, MultiBody, Collidable {
    public static final float worldWidth = 32;
    public static final float worldHeight = 18f;
    /**
     * Holds only the two side walls, and getObstacles returns this same list.
     */
    Array<SimpleObstacle> walls = new Array<SimpleObstacle>();

    public Wall() {
        // Centred at x -0.5 with twice worldHeight as its height, so the left wall covers x from
        // -1 to 0 and y from -9 to 27.
        BoxObstacle obj = new BoxObstacle(-.5f, worldHeight/2f, 1f, worldHeight*2f);
        obj.setBodyType(BodyDef.BodyType.StaticBody);
        obj.setName("wall1");
        walls.add(obj);

        // The right wall mirrors the left one and covers x from 32 to 33.
        obj = new BoxObstacle(worldWidth + .5f, worldHeight/2f, 1f, worldHeight*2f);
        obj.setBodyType(BodyDef.BodyType.StaticBody);
        obj.setName("wall2");
        walls.add(obj);

        // The ceiling is created but not added to the walls
        obj = new BoxObstacle(worldWidth/2f,  worldHeight + 1, worldWidth + 2f, 1f);
        obj.setBodyType(BodyDef.BodyType.StaticBody);
        obj.setName("wall3");
    }

    @Override
    public void activatePhysics(World world) {
        for (SimpleObstacle wall : walls) {
            wall.activatePhysics(world);
            wall.getBody().setUserData(this);
        }
    }

    @Override
    public void deactivatePhysics(World world){
        for (SimpleObstacle wall : walls) {
            wall.deactivatePhysics(world);
        }
        // The list is emptied after the bodies are removed, so later activate, draw, scale or
        // getObstacles calls see no walls.
        walls.clear();
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        for (SimpleObstacle wall : walls) {
            wall.drawDebug(canvas);
        }
    }

    @Override
    public void setDrawScale(Vector2 scale){
        for (SimpleObstacle wall : walls) {
            wall.setDrawScale(scale);
        }
    }

    @Override public Array<SimpleObstacle> getObstacles() {
        return walls;
    }
}
