package edu.nornedor.gdiac.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture region that shows one frame of a sprite sheet at a time.
 * <p>
 * The frames are laid out in a grid of rows and columns, read left to right and top to bottom,
 * starting at an offset in the texture.
 */
public class FilmStrip extends TextureRegion {
	/** The number of columns in the grid */
	private int cols;
	/** The sheet offset of the first frame */
	private int x, y;
	/** The size of one frame */
	private int width, height;

	/**
	 * Creates a film strip from a sprite sheet.
	 *
	 * @param texture the sprite sheet
	 * @param rows    the number of rows in the grid
	 * @param cols    the number of columns in the grid
	 * @param size    the number of frames
	 * @param x       the x offset of the first frame in the sheet
	 * @param y       the y offset of the first frame in the sheet
	 * @param width   the width of one frame
	 * @param height  the height of one frame
	 */
	public FilmStrip(Texture texture, int rows, int cols, int size, int x, int y, int width, int height) {
		super(texture);
		this.cols = cols;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setFrame(0);
	}

	/**
	 * Shows the given frame
	 *
	 * @param frame the frame, from 0 to size-1
	 */
	public void setFrame(int frame) {
		setRegion(x + (frame % cols) * width, y + (frame / cols) * height, width, height);
	}

}
