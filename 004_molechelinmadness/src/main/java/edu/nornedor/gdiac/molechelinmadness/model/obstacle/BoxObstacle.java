package edu.nornedor.gdiac.molechelinmadness.model.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Interactor;

/**
 * An obstacle with a single box fixture centred on its position.
 */
public class BoxObstacle extends Obstacle {
    /** The width and height of the box, in world units */
    private Vector2 dimension;
    /** The interactor that this box belongs to, if any */
    private Interactor parentInteractor;

    /**
     * Creates a box centred at (x,y)
     *
     * @param x      the x coordinate of the centre
     * @param y      the y coordinate of the centre
     * @param width  the width
     * @param height the height
     */
    public BoxObstacle(float x, float y, float width, float height) {
        super(x, y);
        dimension = new Vector2(width, height);
    }

    @Override
    protected void createFixtures() {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(dimension.x / 2, dimension.y / 2);
        fixture.shape = shape;
        body.createFixture(fixture);
        fixture.shape = null;
        shape.dispose();
    }

    public Vector2 getDimension() {
        return dimension;
    }

    public void setDimension(float width, float height) {
        dimension.set(width, height);
    }

    public Interactor getParentInteractor() {
        return parentInteractor;
    }

    public void setParentInteractor(Interactor parentInteractor) {
        this.parentInteractor = parentInteractor;
    }

    /**
     * Draws the texture stretched over the box
     *
     * @param canvas the drawing context
     */
    @Override
    public void draw(GameCanvas canvas) {
        draw(canvas, Color.WHITE);
    }

    /**
     * Draws the texture stretched over the box with a tint
     *
     * @param canvas the drawing context
     * @param tint   the tint
     */
    public void draw(GameCanvas canvas, Color tint) {
        if (texture != null) {
            float xscale = drawScale.x / texture.getRegionWidth() * dimension.x;
            float yscale = drawScale.y / texture.getRegionHeight() * dimension.y;
            canvas.draw(texture, tint, origin.x, origin.y,
                    getX() * drawScale.x, getY() * drawScale.y, getAngle(), xscale, yscale);
        }
    }
}
