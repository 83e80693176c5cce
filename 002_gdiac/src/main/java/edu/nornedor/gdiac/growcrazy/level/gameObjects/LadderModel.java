/*
 * Models a grabbable ladder as a single box obstacle whose position, size, angle and body are all
 * read from that obstacle. An ID and a held flag are stored beside it; the held flag picks which
 * ladder texture is drawn. activatePhysics creates the body, links it back to this model, keeps it
 * from rotating and removes its friction, so it must run before getBody, setVX or draw rely on a
 * body.
 */
package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Grabbable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

public class LadderModel implements Model, Visible, Grabbable {


    /** The ladder */
    private BoxObstacle ladderObstacle;

    /**
     * Public, so it can be set directly or through setHeld; draw reads it on every frame.
     */
    public boolean isHeld;

    /**
     * Returned by getID and replaced by setID; this class never checks it for uniqueness.
     */
    public int ladderID;

    public LadderModel(final float x, final float y, final float width, final float height, final int ladderID) {
        ladderObstacle = new BoxObstacle(x, y, width, height);
        this.ladderID = ladderID;
    }

    @Override
    public void activatePhysics(World world) {
        // Must come first, because the following calls need the body that this call creates.
        ladderObstacle.activatePhysics(world);
        ladderObstacle.getBody().setUserData(this);
        // Fixed rotation keeps the ladder at its starting angle when it is pushed or moved.
        ladderObstacle.getBody().setFixedRotation(true);
        // Zero friction stops surfaces in contact from dragging on the ladder.
        ladderObstacle.setFriction(0f);
    }

    @Override
    public void deactivatePhysics(World world) {
        ladderObstacle.deactivatePhysics(world);
    }

    @Override
    public void draw(GameCanvas canvas) {
        // The texture is picked again on every draw, so a change to isHeld shows up on the next
        // frame.
        if (isHeld){ ladderObstacle.setTexture(StaticAssets.textures.get("ladder2"));}
        else{ ladderObstacle.setTexture(StaticAssets.textures.get("ladder"));}
        ladderObstacle.draw(canvas);
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        ladderObstacle.drawDebug(canvas);
    }

    @Override
    public void setDrawScale(Vector2 scale) {
        ladderObstacle.setDrawScale(scale);
    }

    @Override
    public SimpleObstacle getObstacle() {
        return ladderObstacle;
    }

    @Override
    public void setVX(float VX){
        // Only the horizontal velocity is set here; the vertical velocity is left to the obstacle.
        ladderObstacle.setVX(VX);
    }

    @Override
    public boolean deactivated() { return ladderObstacle == null || ladderObstacle.getBody() == null; }

    // region Model
    @Override
    public float getWidth() {
        return ladderObstacle.getWidth();
    }

    @Override
    public float getHeight() {
        return ladderObstacle.getHeight();
    }

    @Override
    public float getX() {
        return ladderObstacle.getX();
    }

    @Override
    public int getID() {
        return ladderID;
    }

    @Override
    public void setID(int id) {
        ladderID = id;
    }

    @Override
    public boolean isHeld() {
        return isHeld;
    }

    @Override
    public void setHeld(boolean b) {
        isHeld = b;
    }

    @Override
    public float getY() {
        return ladderObstacle.getY();
    }

    @Override
    public float getAngle() {
        return ladderObstacle.getAngle();
    }

    @Override
    public Body getBody() {
        return ladderObstacle.getBody();
    }
    // endregion

}
