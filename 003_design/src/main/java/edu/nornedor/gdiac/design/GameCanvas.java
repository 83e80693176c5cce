package edu.nornedor.gdiac.design;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Drawing context for the tile map, in window pixels with the origin at the bottom left.
 */
public class GameCanvas {
	/** The sprite batch all drawing goes through */
	private SpriteBatch spriteBatch;
	/** The camera matching the window */
	private OrthographicCamera camera;

	/** Creates a canvas over the whole window. */
	public GameCanvas() {
		spriteBatch = new SpriteBatch();
		camera = new OrthographicCamera();
		resize();
	}

	/** Matches the camera to the window size. */
	public void resize() {
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		spriteBatch.setProjectionMatrix(camera.combined);
	}

	/** Clears the screen to black. */
	public void clear() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/** Starts a batch of drawing. */
	public void begin() {
		spriteBatch.begin();
	}

	/** Ends a batch of drawing. */
	public void end() {
		spriteBatch.end();
	}

	/**
	 * Draws a tinted region with its origin at (x,y), rotated and scaled about that origin.
	 *
	 * @param region the region to draw
	 * @param tint   the tint color
	 * @param ox     the x-coordinate of the origin in the region
	 * @param oy     the y-coordinate of the origin in the region
	 * @param x      the x-coordinate of the origin on screen
	 * @param y      the y-coordinate of the origin on screen
	 * @param angle  the rotation in radians
	 * @param sx     the x-axis scale
	 * @param sy     the y-axis scale
	 */
	public void draw(TextureRegion region, Color tint, float ox, float oy, float x, float y,
			float angle, float sx, float sy) {
		spriteBatch.setColor(tint);
		spriteBatch.draw(region, x - ox, y - oy, ox, oy, region.getRegionWidth(), region.getRegionHeight(),
				sx, sy, angle * 180.0f / (float) Math.PI);
	}

	/** Releases the sprite batch. */
	public void dispose() {
		spriteBatch.dispose();
	}
}
