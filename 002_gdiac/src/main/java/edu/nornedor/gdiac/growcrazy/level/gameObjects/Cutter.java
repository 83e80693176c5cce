package edu.nornedor.gdiac.growcrazy.level.gameObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.SingleBody;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Visible;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.BoxObstacle;
import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;
import edu.nornedor.gdiac.util.animation.FilmStrip;

/**
 * Model for the cutter
 *
 */
public class Cutter implements Model, SingleBody, Visible {
    /** private variable representing the obstacle */
    private BoxObstacle cutterObstacle;

    /**
     * Counts draw calls made while active. setOpen uses it to pace opening.
     */
    private int tick;

    /**
     * Index of the only film strip. NUM_FILMSTRIPS is 1, so addFilmStrip accepts only index 0.
     */
    public static final int CUTTER = 0;

    private static final int NUM_FILMSTRIPS = 1;
    // texture array
    private FilmStrip[] sprites = new FilmStrip[NUM_FILMSTRIPS];

    // Todo link filmstrip correctly
    private boolean isEquipped = false;
    public boolean faceRight;
    public boolean isOpen;

    public void setEquipped(boolean val){
        isEquipped = val;
    }
    /**
     * Equipped and closed, an open request applies only when tick is a multiple of 25 (0, 25,
     * 50...). Otherwise, including closing, it applies at once.
     */
    public void setOpen(boolean val){
        // While equipped and closed, opening only happens every 25 draw ticks
        if (isEquipped & !isOpen){
            if (tick%25 == 0) {
                isOpen = val;
            }
        }else {
            isOpen = val;
        }
    }

    /**
     * An index of 1 or more overflows the array. draw reads sprites[0], so it must be set before
     * drawing while active.
     */
    public void addFilmStrip(FilmStrip film, int idx){
        sprites[idx] = film;
    }
    /**
     * Creates a new Cutter with the given physics data
     *
     * The size is expressed in physics units NOT pixels.  In addition,
     * this constructor does not initialize the texture, origin, color, and other drawing-related properties.
     *
     * @param width  Cutter width
     * @param height Cutter height
     */
    public Cutter(float width, float height) {
        cutterObstacle = new BoxObstacle(width, height);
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
        cutterObstacle.activatePhysics(world);
        cutterObstacle.getBody().setUserData(this);
        // Set after activation so the body exists. A gravity scale of 0 keeps the cutter from
        // falling.
        cutterObstacle.setGravityScale(0);
    }

    /**
     * Deactivates the physics for this object in the physics world.
     *
     * @param world the physics world
     */
    @Override
    public void deactivatePhysics(World world) {
        cutterObstacle.deactivatePhysics(world);
    }

    @Override
    public boolean deactivated() { return cutterObstacle == null || cutterObstacle.getBody() == null; }

    // Physics getters
    /**
     * @return current cutter width
     */
    @Override
    public float getWidth() {
        return cutterObstacle.getWidth();
    }

    /**
     * @return current cutter height
     */
    @Override
    public float getHeight() {
        return cutterObstacle.getHeight();
    }


    /**
     * @return current cutter x
     */
    @Override
    public float getX() {
        return cutterObstacle.getX();
    }

    /**
     * @return current cutter y
     */
    @Override
    public float getY() {
        return cutterObstacle.getY();
    }

    /**
     * @return current cutter angle
     */
    @Override
    public float getAngle() {
        return cutterObstacle.getAngle();
    }

    /** @return the body of the cutter obstacle */
    @Override
    public Body getBody(){
        return cutterObstacle.getBody();
    }

    /**
     * Draws the physics object to the canvas using its texture
     *
     * @param canvas Drawing context
     */
    @Override
    public void draw(GameCanvas canvas){
        // Inactive cutters are not drawn, and tick does not advance.
        if (cutterObstacle.isActive()) { // TODO Replace with Updatable
            float effect = faceRight ? 1.0f : -1.0f;
            tick++;
            // Frame 0 when not equipped, 1 when equipped and open, 2 when equipped and closed.
            int frame = !isEquipped ? 0: isOpen ? 1: 2;
            sprites[0].setFrame(frame);
            // Scales any region to 90 by 35 on screen. A 180-pixel-wide region gives sclX 0.5.
            float sclX = 90.0f / sprites[0].getRegionWidth();
            float sclY = 35.0f / sprites[0].getRegionHeight();
            // The origin sits 80% across and halfway up, so rotation pivots near one end. A
            // negative sclY flips the sprite vertically when facing left.
            canvas.draw(sprites[0], Color.WHITE, sprites[0].getRegionWidth() * 0.8f, sprites[0].getRegionHeight() / 2,
                    getObstacle().getX() * cutterObstacle.drawScale.x, getObstacle().getY() * cutterObstacle.drawScale.y,
                    getObstacle().getAngle(), sclX, effect * sclY);
        }
    }

    /**
     * Draw the physics object.
     *
     * @param canvas Drawing context
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
        cutterObstacle.drawDebug(canvas);
    }

    @Override
    public void setDrawScale(Vector2 scale) {
        cutterObstacle.setDrawScale(scale);
    }

    @Override
    public SimpleObstacle getObstacle() {
        return cutterObstacle;
    }
}
