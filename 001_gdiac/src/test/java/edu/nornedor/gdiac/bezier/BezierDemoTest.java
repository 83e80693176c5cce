/*
 * End-to-end checks of the Bezier demo. Each test builds a GDXRoot and runs it in a hidden 640 by
 * 480 window through GdxTestWindow. From the per-frame script it calls the root's input handlers
 * directly, then reads control points, the block position or frame-buffer pixels. Touch events
 * take y downward, so a curve y of 218 is sent as H - 218.
 */
package edu.nornedor.gdiac.bezier;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;

import edu.nornedor.gdiac.testing.GdxTestWindow;

/** The demo's jobs, driven through GDXRoot's input events in a real window. */
class BezierDemoTest {
	static final int W = 640, H = 480;

	/** Returns the RGB of the drawn pixel at (x,y), y up, as 0xRRGGBB */
	static int pixel(int x, int y) {
		// glReadPixels writes into native memory, so the buffer is direct; its four bytes hold one
		// RGBA pixel and the alpha byte is dropped.
		ByteBuffer buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
		Gdx.gl.glReadPixels(x, y, 1, 1, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, buf);
		return ((buf.get(0) & 0xff) << 16) | ((buf.get(1) & 0xff) << 8) | (buf.get(2) & 0xff);
	}

	@Test
	void allSevenHandlesDrawOverTheShadow() {
		GDXRoot root = new GDXRoot();
		GdxTestWindow.run(root, W, H, frame -> {
			float[] points = root.bezier.getControlPoints();
			// The seven handles sit at even indices 0 to 12, and the pixel 3 up and right of each
			// must read cyan, 0x00ffff.
			for (int ii = 0; ii < 14; ii += 2) {
				assertEquals(0x00ffff, pixel((int) points[ii] + 3, (int) points[ii + 1] + 3),
						"handle " + ii / 2);
			}
			return true;
		});
	}

	@Test
	void draggingAnAnchorCarriesItsTangents() {
		GDXRoot root = new GDXRoot();
		GdxTestWindow.run(root, W, H, frame -> {
			// The managed-mesh status must be the same after the drag, so a drag may not add or
			// drop managed meshes.
			String meshes = Mesh.getManagedStatus();
			// The press lands 2 pixels off the anchor at (220,220) yet grabs it. The expected
			// values show that the anchor ends exactly on (250,250) and that both tangents, from
			// (100,220) and (340,220), move the same (30,30).
			root.touchDown(222, H - 218, 0, 0);
			root.touchDragged(250, H - 250, 0);
			root.touchUp(250, H - 250, 0, 0);
			assertEquals(meshes, Mesh.getManagedStatus());
			float[] p = root.bezier.getControlPoints();
			assertArrayEquals(new float[] { 130, 250, 250, 250, 370, 250 }, slice(p, 4, 10));
			return true;
		});
	}

	@Test
	void draggingATangentTurnsTheSmoothPartner() {
		GDXRoot root = new GDXRoot();
		GdxTestWindow.run(root, W, H, frame -> {
			root.touchDown(100, H - 220, 0, 0);
			root.touchDragged(220 - 60, H - 280, 0);
			float[] p = root.bezier.getControlPoints();
			// The partner of (160,280) about (220,220) points the other way, keeping length 120.
			float k = 120 / (float) Math.sqrt(2);
			// k is about 84.85, so the partner sits near (304.85, 135.15).
			assertArrayEquals(new float[] { 160, 280, 220, 220, 220 + k, 220 - k }, slice(p, 4, 10), 0.01f);
			return true;
		});
	}

	@Test
	void altClickInsertsAnAnchorKeepingTheShape() {
		GDXRoot root = new GDXRoot();
		GdxTestWindow.run(root, W, H, frame -> {
			float[] before = new float[2], on = new float[2];
			root.bezier.getPoint(0.5f, on, 0);
			root.bezier.getPoint(0.25f, before, 0);
			root.keyDown(Keys.ALT_LEFT);
			// Holding Alt while clicking the rounded curve point inserts an anchor there; rounding
			// keeps the click within half a pixel of the curve.
			root.touchDown(Math.round(on[0]), H - Math.round(on[1]), 0, 0);
			root.touchUp(Math.round(on[0]), H - Math.round(on[1]), 0, 0);
			root.keyUp(Keys.ALT_LEFT);
			assertEquals(3, root.bezier.getSize());
			float[] after = new float[2];
			// The old quarter point is projected onto the edited curve and evaluated again, and it
			// must come back within 0.5 on each axis.
			root.bezier.getPoint(root.bezier.getProjection(before[0], before[1]), after, 0);
			assertEquals(0, after[0] - before[0], 0.5f);
			assertEquals(0, after[1] - before[1], 0.5f);
			for (int ii = 0; ii <= 3; ii++) {
				assertTrue(root.bezier.getSmooth(ii), "anchor " + ii);
			}
			return true;
		});
	}

	@Test
	void superDragShowsTheProjectionLine() {
		GDXRoot root = new GDXRoot();
		GdxTestWindow.run(root, W, H, frame -> {
			if (frame == 1) {
				root.keyDown(Keys.SYM);
				root.touchDown(220, H - 300, 0, 0);
				return false;
			}
			// The line runs from (220,300) down to the curve top near (220,220).
			int rgb = pixel(220, 260) | pixel(219, 260) | pixel(221, 260);
			// OR-ing three neighbouring pixels lets the line fall one pixel to either side, and
			// the 0xf0f0f0 mask drops the low bits that blending can change.
			assertEquals(0x008000, rgb & 0xf0f0f0);
			root.touchUp(220, H - 300, 0, 0);
			root.keyUp(Keys.SYM);
			return true;
		});
	}

	@Test
	void arrowKeysMoveTheBlockWhileHeld() {
		GDXRoot root = new GDXRoot();
		GdxTestWindow.run(root, W, H, frame -> {
			// Frames 2 through 11 render with both keys held. Frame 20 then expects the block 40
			// past (60,20) on each axis.
			if (frame == 1) {
				root.keyDown(Keys.RIGHT);
				root.keyDown(Keys.UP);
			} else if (frame == 11) {
				root.keyUp(Keys.RIGHT);
				root.keyUp(Keys.UP);
			} else if (frame == 20) {
				assertEquals(60 + 40, root.block.x);
				assertEquals(20 + 40, root.block.y);
				return true;
			}
			return false;
		});
	}

	static float[] slice(float[] a, int from, int to) {
		float[] r = new float[to - from];
		System.arraycopy(a, from, r, 0, r.length);
		return r;
	}
}
