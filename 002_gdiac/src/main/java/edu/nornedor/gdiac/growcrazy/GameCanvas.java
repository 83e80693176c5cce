package edu.nornedor.gdiac.growcrazy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * The drawing context of every menu and level.
 * <p>
 * Everything is drawn in a fixed 1024x576 space with y up and the origin at the bottom left,
 * stretched over the whole window. Angles are in radians; a negative scale mirrors. begin does not
 * clear the screen.
 */
public class GameCanvas {
    /** The sprite batch for textures, text and particles */
    private SpriteBatch spriteBatch;
    /** The shape renderer for physics outlines */
    private ShapeRenderer debugRender;
    /** The camera over the 1024x576 drawing space */
    private OrthographicCamera camera;
    /** Stretches the drawing space over the window */
    private StretchViewport viewport;
    /** Lays out centred text */
    private GlyphLayout layout;
    /** A tint clamped to the 0..1 range */
    private Color tintCache;
    /** The window size in pixels */
    private int width;
    private int height;

    /** Creates a canvas the size of the window. */
    public GameCanvas() {
        spriteBatch = new SpriteBatch();
        debugRender = new ShapeRenderer();
        camera = new OrthographicCamera();
        viewport = new StretchViewport(MagicNum.STANDARD_WIDTH, MagicNum.STANDARD_HEIGHT, camera);
        layout = new GlyphLayout();
        tintCache = new Color();
        resize();
    }

    /** Fits the canvas to the current window size. */
    public void resize() {
        setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Stretches the drawing space over an area of the given size in pixels.
     *
     * @param width  the width in pixels
     * @param height the height in pixels
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        viewport.update(width, height, true);
    }

    /**
     * Returns the width of the window in pixels.
     *
     * @return the width of the window in pixels
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height of the window in pixels.
     *
     * @return the height of the window in pixels
     */
    public int getHeight() {
        return height;
    }

    /** Clears the screen to black. */
    public void clear() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /** Starts a pass of sprite drawing. */
    public void begin() {
        viewport.apply();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
    }

    /** Ends a pass of sprite drawing. */
    public void end() {
        spriteBatch.end();
    }

    /** Starts a pass of physics outlines. */
    public void beginDebug() {
        viewport.apply();
        debugRender.setProjectionMatrix(camera.combined);
        debugRender.begin(ShapeRenderer.ShapeType.Line);
    }

    /** Ends a pass of physics outlines. */
    public void endDebug() {
        debugRender.end();
    }

    /** Sets the batch colour, with each channel clamped to 0..1. */
    private void setTint(Color tint) {
        spriteBatch.setColor(tintCache.set(tint).clamp());
    }

    /**
     * Draws a texture at its natural size, its lower left corner at (x, y).
     *
     * @param texture the texture
     * @param x       the x-coordinate of the lower left corner
     * @param y       the y-coordinate of the lower left corner
     */
    public void draw(Texture texture, float x, float y) {
        setTint(Color.WHITE);
        spriteBatch.draw(texture, x, y);
    }

    /**
     * Draws a texture with the texel (ox, oy) at (x, y), scaled and rotated about that point.
     *
     * @param texture the texture
     * @param tint    the tint
     * @param ox      the x-coordinate of the origin in texels
     * @param oy      the y-coordinate of the origin in texels
     * @param x       the x-coordinate of the origin on the canvas
     * @param y       the y-coordinate of the origin on the canvas
     * @param angle   the rotation in radians
     * @param sx      the x scale
     * @param sy      the y scale
     */
    public void draw(Texture texture, Color tint, float ox, float oy, float x, float y, float angle, float sx, float sy) {
        setTint(tint);
        spriteBatch.draw(texture, x - ox, y - oy, ox, oy, texture.getWidth(), texture.getHeight(), sx, sy,
                angle * MathUtils.radiansToDegrees, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
    }

    /**
     * Draws a region at its natural size, its lower left corner at (x, y).
     *
     * @param region the region
     * @param x      the x-coordinate of the lower left corner
     * @param y      the y-coordinate of the lower left corner
     */
    public void draw(TextureRegion region, float x, float y) {
        setTint(Color.WHITE);
        spriteBatch.draw(region, x, y);
    }

    /**
     * Draws a region with the texel (ox, oy) at (x, y), scaled and rotated about that point.
     *
     * @param region the region
     * @param tint   the tint
     * @param ox     the x-coordinate of the origin in texels
     * @param oy     the y-coordinate of the origin in texels
     * @param x      the x-coordinate of the origin on the canvas
     * @param y      the y-coordinate of the origin on the canvas
     * @param angle  the rotation in radians
     * @param sx     the x scale
     * @param sy     the y scale
     */
    public void draw(TextureRegion region, Color tint, float ox, float oy, float x, float y, float angle, float sx, float sy) {
        setTint(tint);
        spriteBatch.draw(region, x - ox, y - oy, ox, oy, region.getRegionWidth(), region.getRegionHeight(), sx, sy,
                angle * MathUtils.radiansToDegrees);
    }

    /**
     * Draws a region stretched to a size, with the point (ox, oy) of the drawn rectangle at (x, y).
     *
     * @param region the region
     * @param tint   the tint
     * @param ox     the x-coordinate of the origin in the drawn rectangle
     * @param oy     the y-coordinate of the origin in the drawn rectangle
     * @param x      the x-coordinate of the origin on the canvas
     * @param y      the y-coordinate of the origin on the canvas
     * @param width  the drawn width
     * @param height the drawn height
     */
    public void draw(TextureRegion region, Color tint, float ox, float oy, float x, float y, float width, float height) {
        draw(region, tint, x - ox, y - oy, width, height);
    }

    /**
     * Draws a region stretched to a size, its lower left corner at (x, y).
     *
     * @param region the region
     * @param tint   the tint
     * @param x      the x-coordinate of the lower left corner
     * @param y      the y-coordinate of the lower left corner
     * @param width  the drawn width
     * @param height the drawn height
     */
    public void draw(TextureRegion region, Color tint, float x, float y, float width, float height) {
        setTint(tint);
        spriteBatch.draw(region, x, y, width, height);
    }

    /**
     * Draws text in the font's colour, starting at (x, y), the top of the first line.
     *
     * @param text the text
     * @param font the font
     * @param x    the x-coordinate of the start
     * @param y    the y-coordinate of the top
     */
    public void drawText(String text, BitmapFont font, float x, float y) {
        font.draw(spriteBatch, text, x, y);
    }

    /**
     * Draws text centred on (x, y), each line centred on its own.
     *
     * @param text  the text, which may hold several lines
     * @param font  the font
     * @param x     the x-coordinate of the centre
     * @param y     the y-coordinate of the centre
     * @param color the colour
     */
    public void drawTextFromCenter(String text, BitmapFont font, float x, float y, Color color) {
        layout.setText(font, text, color, 0, Align.center, false);
        font.draw(spriteBatch, layout, x, y + layout.height / 2);
    }

    /**
     * Draws a particle effect, whose positions are in canvas units.
     *
     * @param effect the particle effect
     */
    public void drawParticle(ParticleEffect effect) {
        effect.draw(spriteBatch);
    }

    /**
     * Outlines a polygon placed in world units, scaled to canvas units.
     *
     * @param shape the polygon in body coordinates
     * @param color the outline colour
     * @param x     the x-coordinate of the body in world units
     * @param y     the y-coordinate of the body in world units
     * @param angle the angle of the body in radians
     * @param sx    the x scale from world to canvas units
     * @param sy    the y scale from world to canvas units
     */
    public void drawPhysics(PolygonShape shape, Color color, float x, float y, float angle, float sx, float sy) {
        debugRender.setColor(color);
        Vector2 prev = new Vector2();
        Vector2 next = new Vector2();
        int count = shape.getVertexCount();
        for (int i = 0; i <= count; i++) {
            shape.getVertex(i % count, next);
            next.rotateRad(angle).add(x, y).scl(sx, sy);
            if (i > 0) {
                debugRender.line(prev, next);
            }
            prev.set(next);
        }
    }

    /** Releases the batch and the shape renderer. */
    public void dispose() {
        spriteBatch.dispose();
        debugRender.dispose();
    }
}
