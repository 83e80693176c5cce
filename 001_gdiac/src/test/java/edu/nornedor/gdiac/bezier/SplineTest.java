/*
 * Windowless tests of Spline and BezierBuffer. They cover when interior anchors count as smooth,
 * where an added anchor's tangent starts, the flags kept across an insertion, projection on a
 * one-anchor spline, and how many points a buffer holds and places.
 */
package edu.nornedor.gdiac.bezier;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;

/** The curve rules the demo's edits rest on. */
class SplineTest {
	@Test
	void interiorAnchorsAreSmoothOnlyWithOppositeTangents() {
		// Anchor 1 at (10,0): opposite tangents, then a cusp with both tangents up.
		Spline line = new Spline(new float[] { 0, 0, 0, 5, 5, 0, 10, 0, 15, 0, 20, 5, 20, 0 }, 0, 14);
		Spline cusp = new Spline(new float[] { 0, 0, 0, 5, 10, 5, 10, 0, 10, 5, 20, 5, 20, 0 }, 0, 14);
		assertTrue(line.getSmooth(1));
		assertFalse(cusp.getSmooth(1));
	}

	@Test
	void addedAnchorAfterACornerStartsItsTangentAtTheLastAnchor() {
		// The end tangent (10,5) sits above the end anchor (10,0). Once that anchor is a corner,
		// the new segment's first tangent, p[8] and p[9], must start on the anchor itself.
		Spline cusp = new Spline(new float[] { 0, 0, 0, 5, 10, 5, 10, 0 }, 0, 8);
		cusp.setSmooth(1, false);
		cusp.addAnchor(30, 0, 25, 5);
		float[] p = cusp.getControlPoints();
		assertEquals(10, p[8]);
		assertEquals(0, p[9]);
	}

	@Test
	void insertedAnchorKeepsTheFlagsAfterIt() {
		Spline cusp = new Spline(new float[] { 0, 0, 0, 5, 10, 5, 10, 0, 10, 5, 20, 5, 20, 0 }, 0, 14);
		// The cusp keeps index 1, and the inserted anchor and the end anchor both read smooth.
		cusp.insertAnchor(1.5f);
		assertTrue(cusp.getSmooth(0));
		assertFalse(cusp.getSmooth(1));
		assertTrue(cusp.getSmooth(2));
		assertTrue(cusp.getSmooth(3));
	}

	@Test
	void singleAnchorProjectsToItself() {
		assertEquals(0, new Spline(5, 5).getProjection(0, 0));
	}

	@Test
	void deeperBufferHoldsAFullDepthCurve() {
		BezierBuffer buffer = new BezierBuffer();
		buffer.setDepth(10);
		buffer.setTolerance(0);
		buffer.set(new float[] { 0, 0, 0, 10, 10, 10, 10, 0 }, 0);
		// Tolerance 0 forces full subdivision at depth 10, giving 2^10 + 1 = 1025 points.
		assertEquals((1 << 10) + 1, buffer.getSize());
	}

	@Test
	void bufferPlacesOnlyItsPoints() {
		BezierBuffer buffer = new BezierBuffer();
		buffer.set(new float[] { 0, 0, 0, 10, 10, 10, 10, 0 }, 0);
		FloatBuffer out = FloatBuffer.allocate(2 * buffer.getSize());
		// placePoints returns the point count and fills exactly two floats per point.
		assertEquals(buffer.getSize(), buffer.placePoints(out));
		assertEquals(0, out.remaining());
	}
}
