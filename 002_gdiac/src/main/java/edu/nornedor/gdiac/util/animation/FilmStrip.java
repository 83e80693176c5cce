package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A texture cut into a grid of equal frames, rows by columns, numbered row by row from the top
 * left. As a TextureRegion it is the current frame.
 */
public class FilmStrip extends TextureRegion {
    private int rows;
    private int cols;
    private int frame;

    /**
     * Cuts a texture into rows x cols frames and shows frame 0.
     *
     * @param texture the texture to cut
     * @param rows    the number of rows
     * @param cols    the number of columns
     */
    public FilmStrip(Texture texture, int rows, int cols) {
        super(texture);
        this.rows = rows;
        this.cols = cols;
        setFrame(0);
    }

    /**
     * Returns the number of frames.
     *
     * @return the number of frames
     */
    public int getSize() {
        return rows * cols;
    }

    /**
     * Returns the number of columns.
     *
     * @return the number of columns
     */
    public int getCols() {
        return cols;
    }

    /**
     * Shows a frame. A number past either end shows the first or the last frame.
     *
     * @param frame the frame number, row by row
     */
    public void setFrame(int frame) {
        this.frame = Math.max(0, Math.min(frame, getSize() - 1));
        int width = getTexture().getWidth() / cols;
        int height = getTexture().getHeight() / rows;
        setRegion((this.frame % cols) * width, (this.frame / cols) * height, width, height);
    }

    /**
     * Shows the frame at a column and row.
     *
     * @param col the column
     * @param row the row
     */
    public void setFrame(int col, int row) {
        setFrame(row * cols + col);
    }

    /**
     * Returns a new strip over the same texture and grid that keeps its own frame.
     *
     * @return a new strip over the same texture and grid
     */
    public FilmStrip copy() {
        FilmStrip strip = new FilmStrip(getTexture(), rows, cols);
        strip.setFrame(frame);
        return strip;
    }
}
