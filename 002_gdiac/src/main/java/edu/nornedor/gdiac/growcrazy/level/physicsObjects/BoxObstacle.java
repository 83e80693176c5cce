package edu.nornedor.gdiac.growcrazy.level.physicsObjects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

/**
 * An obstacle with one solid box fixture centred on its body.
 */
public class BoxObstacle extends SimpleObstacle {
    /** The width and height in world units */
    private final Vector2 dimension = new Vector2();
    /** The box shape, made with the first fixture */
    private PolygonShape shape;
    /** The box fixture, or null while there is no body */
    private Fixture geometry;

    /**
     * Creates a box centred at the origin.
     *
     * @param width  the width in world units
     * @param height the height in world units
     */
    public BoxObstacle(float width, float height) {
        this(0, 0, width, height);
    }

    /**
     * Creates a box.
     *
     * @param x      the x-coordinate of the centre
     * @param y      the y-coordinate of the centre
     * @param width  the width in world units
     * @param height the height in world units
     */
    public BoxObstacle(float x, float y, float width, float height) {
        super(x, y);
        dimension.set(width, height);
    }

    @Override
    public float getWidth() {
        return dimension.x;
    }

    @Override
    public float getHeight() {
        return dimension.y;
    }

    /**
     * Changes the size of the box. The fixture keeps its size until it is made again with
     * createFixtures.
     *
     * @param width  the new width in world units
     * @param height the new height in world units
     */
    public void resize(float width, float height) {
        dimension.set(width, height);
    }

    @Override
    public void createFixtures() {
        if (body == null) {
            return;
        }
        releaseFixtures();
        if (shape == null) {
            shape = new PolygonShape();
        }
        shape.setAsBox(dimension.x / 2, dimension.y / 2);
        fixture.shape = shape;
        geometry = body.createFixture(fixture);
    }

    @Override
    public void releaseFixtures() {
        if (geometry != null && body != null) {
            body.destroyFixture(geometry);
        }
        geometry = null;
    }

    @Override
    public void drawDebug(GameCanvas canvas) {
        if (shape != null) {
            canvas.drawPhysics(shape, Color.YELLOW, getX(), getY(), getAngle(), drawScale.x, drawScale.y);
        }
    }
}
