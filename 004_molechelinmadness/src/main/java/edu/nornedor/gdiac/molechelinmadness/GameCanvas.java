package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * The drawing context of the game: a sprite batch over a camera that maps one unit to one pixel
 * of the window, with the origin at the bottom left.
 * <p>
 * Every draw and text call must come between begin and end. drawPhysics opens its own shape
 * pass and must come outside of them.
 */
public class GameCanvas {
    /** The batch that draws the sprites */
    private SpriteBatch spriteBatch;
    /** The renderer of the physics outlines */
    private ShapeRenderer debugRender;
    /** The camera of the drawing space */
    private OrthographicCamera camera;
    /** The scaling transform of the batch */
    private Matrix4 global;
    /** The transform of one sprite */
    private Affine2 local;
    /** Cache of a polygon vertex */
    private Vector2 vertex;

    /**
     * Creates a canvas over the whole window
     */
    public GameCanvas() {
        spriteBatch = new SpriteBatch();
        debugRender = new ShapeRenderer();
        camera = new OrthographicCamera();
        global = new Matrix4();
        local = new Affine2();
        vertex = new Vector2();
        resize();
    }

    /**
     * Releases the batch and the shape renderer
     */
    public void dispose() {
        spriteBatch.dispose();
        debugRender.dispose();
    }

    /**
     * Returns the width of the window in pixels
     *
     * @return the width of the window in pixels
     */
    public int getWidth() {
        return Gdx.graphics.getWidth();
    }

    /**
     * Returns the height of the window in pixels
     *
     * @return the height of the window in pixels
     */
    public int getHeight() {
        return Gdx.graphics.getHeight();
    }

    /**
     * Fits the camera to the window size
     */
    public void resize() {
        camera.setToOrtho(false, getWidth(), getHeight());
        spriteBatch.setProjectionMatrix(camera.combined);
        debugRender.setProjectionMatrix(camera.combined);
    }

    /**
     * Clears the window
     */
    public void clear() {
        Gdx.gl.glClearColor(0.2f, 0.2f, 0.25f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Starts a drawing pass at unit scale
     */
    public void begin() {
        begin(1, 1);
    }

    /**
     * Starts a drawing pass that scales every position and size
     *
     * @param sx the horizontal scale
     * @param sy the vertical scale
     */
    public void begin(float sx, float sy) {
        global.setToScaling(sx, sy, 1);
        spriteBatch.setTransformMatrix(global);
        spriteBatch.begin();
    }

    /**
     * Ends a drawing pass
     */
    public void end() {
        spriteBatch.end();
    }

    /**
     * Draws a texture at its own size with its bottom left corner at (x,y)
     *
     * @param image the texture
     * @param x     the x coordinate of the corner
     * @param y     the y coordinate of the corner
     */
    public void draw(Texture image, float x, float y) {
        spriteBatch.setColor(Color.WHITE);
        spriteBatch.draw(image, x, y);
    }

    /**
     * Draws a region at its own size with its bottom left corner at (x,y)
     *
     * @param region the region
     * @param x      the x coordinate of the corner
     * @param y      the y coordinate of the corner
     */
    public void draw(TextureRegion region, float x, float y) {
        spriteBatch.setColor(Color.WHITE);
        spriteBatch.draw(region, x, y);
    }

    /**
     * Draws a tinted region stretched to the given size
     *
     * @param region the region
     * @param tint   the tint
     * @param x      the x coordinate of the bottom left corner
     * @param y      the y coordinate of the bottom left corner
     * @param width  the drawn width
     * @param height the drawn height
     */
    public void draw(TextureRegion region, Color tint, float x, float y, float width, float height) {
        spriteBatch.setColor(tint);
        spriteBatch.draw(region, x, y, width, height);
    }

    /**
     * Draws a tinted region turned and scaled about its origin, which lands on (x,y)
     *
     * @param region the region
     * @param tint   the tint
     * @param ox     the x coordinate of the origin in the region
     * @param oy     the y coordinate of the origin in the region
     * @param x      the x coordinate of the origin on the canvas
     * @param y      the y coordinate of the origin on the canvas
     * @param angle  the angle in radians
     * @param sx     the horizontal scale (negative mirrors)
     * @param sy     the vertical scale
     */
    public void draw(TextureRegion region, Color tint, float ox, float oy,
                     float x, float y, float angle, float sx, float sy) {
        local.setToTrnRotRadScl(x, y, angle, sx, sy);
        local.translate(-ox, -oy);
        spriteBatch.setColor(tint);
        spriteBatch.draw(region, region.getRegionWidth(), region.getRegionHeight(), local);
    }

    /**
     * Draws text with the top of its first line at (x,y)
     *
     * @param text the text
     * @param font the font
     * @param x    the x coordinate of the left edge
     * @param y    the y coordinate of the top
     */
    public void drawText(String text, BitmapFont font, float x, float y) {
        font.draw(spriteBatch, text, x, y);
    }

    /**
     * Draws text centred horizontally and around the vertical centre plus an offset
     *
     * @param text   the text
     * @param font   the font
     * @param offset the offset above the vertical centre
     */
    public void drawTextCentered(String text, BitmapFont font, float offset) {
        GlyphLayout layout = new GlyphLayout(font, text);
        font.draw(spriteBatch, layout, (getWidth() - layout.width) / 2,
                (getHeight() + layout.height) / 2 + offset);
    }

    /**
     * Draws the outline of a polygon turned about (x,y), then scaled to pixels
     *
     * @param shape the polygon in physics units
     * @param color the line colour
     * @param x     the x coordinate of the polygon origin in physics units
     * @param y     the y coordinate of the polygon origin in physics units
     * @param angle the angle in radians
     * @param sx    the horizontal pixels per unit
     * @param sy    the vertical pixels per unit
     */
    public void drawPhysics(PolygonShape shape, Color color, float x, float y, float angle, float sx, float sy) {
        debugRender.begin(ShapeRenderer.ShapeType.Line);
        debugRender.setColor(color);
        int count = shape.getVertexCount();
        float[] points = new float[2 * count];
        for (int i = 0; i < count; i++) {
            shape.getVertex(i, vertex);
            vertex.rotateRad(angle).add(x, y).scl(sx, sy);
            points[2 * i] = vertex.x;
            points[2 * i + 1] = vertex.y;
        }
        debugRender.polygon(points);
        debugRender.end();
    }
}
