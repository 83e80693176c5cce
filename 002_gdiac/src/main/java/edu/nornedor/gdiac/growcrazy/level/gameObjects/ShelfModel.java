/*
 * Represents a shelf as a box obstacle tagged with a match id, plus a separate rectangle of the
 * same size set two units above the box for overlap tests. The rectangle is fixed at construction
 * and does not follow the body. Physics, drawing and size and position queries all pass straight
 * through to the obstacle.
 */
package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Collidable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

public class ShelfModel  implements Model, SingleBody, Collidable, Visible {

    /** The match ID of this shelf */
    private int matchID;

    /** The hitbox rectangle of the shelf, shifted up from the obstacle's corner */
    private Rectangle shelfHitbox;

    private BoxObstacle shelfObstacle;

    /**
     * The rectangle's corner comes from the box centre. With x 10, y 5, width 4 and height 2, the
     * corner is (8, 4), so the hitbox is (8, 6, 4, 2).
     */
    public ShelfModel(float x, float y, float width, float height, int matchID){
        shelfObstacle = new BoxObstacle(x, y, width, height);
        this.matchID = matchID;
        Vector2 rec = getRectangleOrigin( x, y);
        shelfHitbox = new Rectangle(rec.x, rec.y + 2, width, height);
    }

    public Rectangle getRectangle(){return shelfHitbox;}

    /**
     * Converts a centre point to the lower-left corner using the obstacle's own size, so it must
     * run after shelfObstacle is built.
     */
    private Vector2 getRectangleOrigin(float x, float y) {
        float finalX = x - shelfObstacle.getWidth() / 2.0f;
        float finalY = y - shelfObstacle.getHeight() / 2.0f;
        return new Vector2(finalX, finalY);
    }

    public int getMatchID(){
        return matchID;
    }

    @Override
    public void activatePhysics(World world) {
        shelfObstacle.activatePhysics(world);
        // User data is the shelf itself, so a body taken from a contact leads back to its match
        // id.
        shelfObstacle.getBody().setUserData(this);
    }

    @Override
    public void deactivatePhysics(World world) {
        shelfObstacle.deactivatePhysics(world);
    }

    @Override
    public boolean deactivated() {
        return shelfObstacle == null || shelfObstacle.getBody() == null;
    }

    @Override public float getWidth() { return shelfObstacle.getWidth(); }

    @Override public float getHeight() { return shelfObstacle.getHeight(); }

    @Override public float getX() { return shelfObstacle.getX(); }

    @Override public float getY() {return shelfObstacle.getY(); }

    @Override public float getAngle() { return shelfObstacle.getAngle(); }

    @Override
    public Body getBody() {
        return shelfObstacle.getBody();
    }

    @Override
    public void draw(GameCanvas canvas) {
        shelfObstacle.draw(canvas);
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        shelfObstacle.drawDebug(canvas);
    }

    @Override public void setDrawScale( Vector2 scale ) { shelfObstacle.setDrawScale(scale); }

    @Override public SimpleObstacle getObstacle() { return shelfObstacle; }

}
