package edu.nornedor.gdiac.design;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import edu.nornedor.gdiac.testing.GdxTestWindow;

/** The tool's start and drawing, through its own root in a real window. */
class TileMapToolTest {
	/** The config's tile size, and the sheet grid */
	static final int TILE = 32, COLS = 8, ROWS = 6;

	/** Returns the RGB of the drawn pixel at (x,y), y up, as 0xRRGGBB */
	static int pixel(int x, int y) {
		ByteBuffer buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
		Gdx.gl.glReadPixels(x, y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, buf);
		return ((buf.get(0) & 0xff) << 16) | ((buf.get(1) & 0xff) << 8) | (buf.get(2) & 0xff);
	}

	/** Returns the RGB at the centre of layout cell (col,row), row 0 being the first line */
	static int cell(int col, int row) {
		return pixel((col + 2) * TILE + TILE / 2, (19 - row) * TILE + TILE / 2);
	}

	@Test
	void withoutTilesPngTheTemplateDrawsTheLayout() {
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		System.setOut(new PrintStream(said, true));
		try {
			GdxTestWindow.run(new GDXRoot(), 24 * TILE, 20 * TILE, frame -> {
				if (frame < 3) {
					return false;
				}
				// The first line starts "00 99 01": a tile, a gap, a tile.
				assertEquals(0x808080, cell(0, 0));
				assertEquals(0x000000, cell(1, 0));
				assertEquals(0x808080, cell(2, 0));
				return true;
			});
		} finally {
			System.setOut(out);
		}
		assertTrue(said.toString().contains("Could not find file 'tiles.png'"));
	}

	@Test
	void aLocalTilesPngReplacesTheTemplate() {
		File sheet = new File("tiles.png");
		try {
			GdxTestWindow.run(new GDXRoot() {
				@Override
				public void create() {
					// Tile i of the sheet is filled with the grey level 4*i+8.
					Pixmap pixmap = new Pixmap(COLS * 16, ROWS * 16, Pixmap.Format.RGBA8888);
					for (int i = 0; i < COLS * ROWS; i++) {
						int v = 4 * i + 8;
						pixmap.setColor(v / 255f, v / 255f, v / 255f, 1);
						pixmap.fillRectangle((i % COLS) * 16, (i / COLS) * 16, 16, 16);
					}
					PixmapIO.writePNG(Gdx.files.local("tiles.png"), pixmap);
					pixmap.dispose();
					super.create();
				}
			}, 24 * TILE, 20 * TILE, frame -> {
				if (frame < 3) {
					return false;
				}
				// Line 1 reads "00 99 01 02" and line 4 (row 3) begins "99 06 02 46".
				assertEquals(grey(0), cell(0, 0));
				assertEquals(grey(1), cell(2, 0));
				assertEquals(grey(2), cell(3, 0));
				assertEquals(grey(6), cell(1, 3));
				assertEquals(grey(46), cell(3, 3));
				return true;
			});
		} finally {
			sheet.delete();
		}
	}

	@Test
	void drawingNoTilesStillEndsTheBatch() {
		GdxTestWindow.run(new GDXRoot(), 24 * TILE, 20 * TILE, frame -> {
			GameCanvas canvas = new GameCanvas();
			TileMapConfigModel model = new TileMapConfigModel();
			model.draw(canvas, model.decodeLayout(), new ArrayList<TextureRegion>());
			model.draw(canvas, model.decodeLayout(), new ArrayList<TextureRegion>());
			canvas.dispose();
			return true;
		});
	}

	static int grey(int tile) {
		int v = 4 * tile + 8;
		return (v << 16) | (v << 8) | v;
	}
}
