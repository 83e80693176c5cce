package edu.nornedor.gdiac.bezier;

import com.badlogic.gdx.math.Vector2;

import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * This class is a convenience class for a Bezier path.
 * 
 * This class implement a Bezier path as a set of points in the path. It uses
 * the de Casteljau algorithm to generate a set of connecitng points between
 * anchors.  What makes it convenient is that each point also comes with a 
 * tangent direction, and a parameter value.
 * 
 * You can set the allowable error with setTolerance(). The default value is
 * 0.1. You can also choose the stopping criterion, and the maximum recursion
 * depth. 
 */
public class BezierBuffer {
	/** The stopping criterion that measures flatness relative to the chord length. */
	public static final int CRITERION_FLAT = 0;
	/** The stopping criterion that measures absolute distance from the tangent lines. */
	public static final int CRITERION_DISTANCE = 1;
	/** 
	 * A stopping criterion based on the spacing of the generated points.
	 * 
	 * The recursion stops once the chord between the two end anchors is
	 * shorter than the tolerance.
	 */
	public static final int CRITERION_SPACING = 2;
	
	/** 
	 * Threshold below which two neighboring directions are treated as opposite
	 * (i.e. the path is nearly straight at that point).
	 */
	private static final float PARALLEL_TRESHOLD = 0.1f;
	
	/** 
	 * The maximum allowable error for the generated curve.
	 * 
	 * tolerance is measured geometrically (not algebraically); it is a 
	 * measurement of how far the curve actually is from the anchors and 
	 * tangents. The default value is 0.1. See setTolerance for details.
	 */
	private float tolerance = 0.1f;
	
	/** 
	 * Returns the maximum allowable error for the generated curve.
	 */
	public float getTolerance() {
		return tolerance;
	}
	
	/** 
	 * Sets the tolerance for this buffer (see the tolerance field).
	 */
	public void setTolerance(float value) {
		tolerance = value;
	}
	
	/** The possible stopping criteria for this Bezier Buffer */
	private int criterion = CRITERION_DISTANCE;

	/** 
	 * The stopping criterion we are using to stop the recursion.
	 * 
	 * The default is CRITERION_DISTANCE. The other options are CRITERION_FLAT
	 * and CRITERION_SPACING.
	 *
	 * @return the stopping criterion we are using to stop the recursion.
	 */
	public int getCriterion() {
		return criterion;
	}

	/** 
	 * Sets the stopping criterion (CRITERION_FLAT, CRITERION_DISTANCE or CRITERION_SPACING)
	 *
	 * The default is CRITERION_DISTANCE.
	 *
	 * @param value is the stopping criterion
	 */
	public void setCriterion(int value) {
		criterion = value;
	}
	
	/** The maximum allowable recursion depth. */
	private int depth = 8;

	/** 
	 * The maximum allowable recursion depth.
	 */
	public int getDepth() {
		return depth;
	}

	/** 
	 * Sets the recursion depth.
	 * 
	 * @param value is the new recursion depth
	 */
	public void setDepth(int value) {
		depth = value;
		int buffsize = 1 << (depth+1);
		if (params.length < buffsize) {
			points = Arrays.copyOf(points, 2*buffsize);
			tangts = Arrays.copyOf(tangts, 2*buffsize);
			params = Arrays.copyOf(params, buffsize);
		}
	}
	
	/** 
	 * The number of points generated in this buffer.
	 */
	private int size = 0;
	
	/** 
	 * The number of points generated in this buffer.
	 */
	public int getSize() {
		return size;
	}

	/** The generated points, as created by {@link #set}. */
	private float[] points;
	/** The tangent direction for each generated point (laid out in order) */
	private float[] tangts;
	/** The position parameter for each generated point (laid out in order) */
	private float[] params;

	
	/**
	 * Creates a buffer with the given maximum recursion depth.
	 *
	 * @param depth the maximum recursion depth
	 */
	public BezierBuffer(int depth) {
		this.depth = depth;
		// Each split doubles the number of leaf segments, so one curve emits at most 2^depth leaf
		// starts plus its end anchor. With the default depth of 8, buffsize is 512: room for 512
		// points, while one curve needs at most 257.
		int buffsize = 1 << (depth+1);
		points = new float[2*buffsize]; // 1<<(maxdepth+1) = 2*(2^maxdepth)
		tangts = new float[2*buffsize]; // see above
		params = new float[buffsize];
		size = 0;
	}
	
	/** Creates an empty buffer with the default recursion depth. */
	public BezierBuffer() {
		this(8);
	}

	/**
	 * Clears the Bezier Buffer, and sets the curve to the one given by anchors.
	 * The anchors must contain the offset parameter that maps down directly
	 * to the array. The start anchor is at anchors[offset] and anchors[offset+1].
	 * The end anchor/exit tangent is anchors[offset+6] and anchors[offset+7].
	 *
	 * @param anchors the source anchor points
	 * @param offset the offset
	 * 
	 */
	public void set(float[] anchors, int offset) {
		size = 0;
		add(anchors, offset);
	}
	
	/**
	 * Adds a curve to the BezierBuffer
	 * 
	 * The buffer will generate only one end anchor (and no start) in order
	 * to chain curves easily.
	 *
	 * @param anchors the source anchor points
	 * @param offset the offset
	 */
	public void add(float[] anchors, int offset) {
		float[] temp = new float[8];
		// Copying the eight floats lets process read start, first control, second control and end
		// at fixed indices 0 to 7, whatever the offset.
		System.arraycopy(anchors, offset, temp, 0, 8);
		// process records only the first point of each leaf segment, so the end of the curve is
		// appended below with parameter 1. Calling add after set continues at the current size
		// instead of starting over.
		process(temp, 0, 0.0f);
		
		points[2*size]   = anchors[6+offset];
		points[2*size+1] = anchors[7+offset];
		// This is the cubic derivative at t = 1, 3*(P3-P2). Each leaf entry uses 3*(P1-P0), which
		// is the derivative at t = 0 of that sub-curve.
		tangts[2*size]   = 3.0f*(anchors[6+offset]-anchors[4+offset]);
		tangts[2*size+1] = 3.0f*(anchors[7+offset]-anchors[5+offset]);
		params[size]     = 1.0f;
		size++;
	}
	
	/**
	 * Clears all of the values in the curve.
	 */
	public void clear() {
		size = 0;
	}

	// Static variables
	/** Buffer to prevent creating new vectors */
	private static Vector2 vect0 = new Vector2();
	/** Buffer to prevent creating new vectors */
	private static Vector2 vect1 = new Vector2();
	/** Buffer to prevent creating new vectors */
	private static Vector2 norm0 = new Vector2();
	/** Buffer to prevent creating new vectors */
	private static Vector2 norm1 = new Vector2();
	
	/** 
	 * Generates the array points and applies Casteljau's algorithm recursively.
	 *
	 * @param anchors the source anchor points
	 * @param depth   the recursion depth (i.e. number of splits required on this anchors)
	 * @param tp      the position parameter for the first vertex
	 */
	private void process(float[] anchors, int depth, float tp ) {
		// Reaching the maximum depth always stops the split. A criterion other than the three
		// constants leaves this as the only stop, so the curve is cut to full depth.
		boolean terminate = depth >= BezierBuffer.this.depth;

		// CHECK TERMINATION CONDITION
		if (!terminate && criterion == CRITERION_SPACING) {
			vect0.set(anchors[6]-anchors[0],anchors[7]-anchors[1]);
			terminate = vect0.len() < tolerance;
		} 
		else if (!terminate && (criterion == CRITERION_DISTANCE || criterion == CRITERION_FLAT)) {
			// test whether the line is flat enough
			// For the flat criterion, the tolerance is relative to the chord length
			float leng = 1.0f;
			if (criterion == CRITERION_FLAT) {
				vect0.set(anchors[6]-anchors[0],anchors[7]-anchors[1]);
				leng = vect0.len();
			}
		
			// Chord from the start anchor to the end anchor
			vect0.set(anchors[6]-anchors[0],anchors[7]-anchors[1]);
			norm0.set(anchors[2]-anchors[0],anchors[3]-anchors[1]);
			// If the first control point equals the start, nor leaves a zero vector. Then scale is
			// 0 and the whole chord counts as distance.
			norm0.nor();
			float scale = vect0.dot(norm0);
			
			// Remove the part of the chord along the start tangent;
			// what is left is the distance from the tangent line
			norm0.scl(scale);
			vect0.sub(norm0);
		
			// This is how far the end anchor lies off the start tangent line. Both this test and
			// the matching one from the end must pass to stop.
			terminate = vect0.len() < tolerance*leng;
		
		
			// Same test from the end anchor along the end tangent
			vect0.set(anchors[0]-anchors[6],anchors[1]-anchors[7]);
			norm0.set(anchors[4]-anchors[6],anchors[5]-anchors[7]);
			norm0.nor();
			scale = vect0.dot(norm0);		
		
			norm0.scl(scale);
			vect0.sub(norm0);
			terminate = terminate && vect0.len() < tolerance*leng;
		}

		
		if (terminate) {
			// assign the points and exit
			points[2*size] = anchors[0];
			points[2*size+1] = anchors[1];
			tangts[2*size]   = 3.0f*(anchors[2]-anchors[0]);
			tangts[2*size+1] = 3.0f*(anchors[3]-anchors[1]);
			params[size] = tp;
			size++;
		} else {
			// Anchor holders
			float[] left = new float[anchors.length];
			float[] rght = new float[anchors.length];

			// bisect the line
			// Intermediate interpolants
			float alpha = 0.5f;
			// hx, hy is the midpoint of the two inner control points, shared by both halves in the
			// de Casteljau construction.
			float hx = (1-alpha)*anchors[2] + alpha*anchors[4];
			float hy = (1-alpha)*anchors[3] + alpha*anchors[5];
			
			// First three rows
			left[0] = anchors[0];
			left[1] = anchors[1];
			left[2] = (1-alpha)*anchors[0] + alpha*anchors[2];
			left[3] = (1-alpha)*anchors[1] + alpha*anchors[3];
			left[4] = (1-alpha)*left[2]    + alpha*hx;
			left[5] = (1-alpha)*left[3]    + alpha*hy;
			
			// Third through last rows
			rght[7] = anchors[7];
			rght[6] = anchors[6];
			rght[5] = (1-alpha)*anchors[5] + alpha*anchors[7];
			rght[4] = (1-alpha)*anchors[4] + alpha*anchors[6];
			rght[3] = (1-alpha)*hy         + alpha*rght[5];
			rght[2] = (1-alpha)*hx         + alpha*rght[4];
			rght[1] = (1-alpha)*left[5]    + alpha*rght[3];
			// rght[0..1] is the curve point at t = 0.5. It ends the left half and starts the
			// right.
			rght[0] = (1-alpha)*left[4]    + alpha*rght[2];
			left[6] = rght[0];
			left[7] = rght[1];
			
			// recursively process the new anchors
			process(left,depth+1,tp);
			// At depth d each half spans 2^-(d+1) of the parameter. The first split starts the
			// right half at tp + 0.5, the next at tp + 0.25.
			process(rght,depth+1,tp + 1.0f/(1 << (depth+1)));
		}
	}
	
	
	/**
	  * Finds the generated point nearest to p.
	  *
	  * Only points closer than a distance of 10 are considered. If such a
	  * point is found, its coordinates are written into the float array p.
	  * This allows us to use the method in the middle of other calculations.
	  *
	  * @param p the point for which we want to find the closest spline point
	  *
	  * @return  the parameter of the closest point, or -1 if none is close enough
	  */
	public float closest(float [] p) {
		float bestT = -1.0f;
		// Only points nearer than 10 count. The strict less-than keeps the earliest point on ties,
		// so the smaller parameter wins.
		float bestDistance = 10.0f;
		float bestX = 0.0f;
		float bestY = 0.0f;
							
		for (int ii = 0; ii < size; ii++) {
			float thisT = params[ii];
			vect0.set(p[0]-points[2*ii], p[1]-points[2*ii+1]);
			
			if (vect0.len() < bestDistance) {
				bestDistance = vect0.len();
				bestT = thisT;
				bestX = points[2*ii];
				bestY = points[2*ii+1];
			}
		}
		
		// p is changed only when a point was found. On -1 it keeps the caller's values.
		if (bestT >= 0) {
			p[0] = bestX;
			p[1] = bestY;
		}
		
		return bestT;
	}
	
	/**
	 * Places the generated points into the given buffer.
	 *
	 * @param pointBuffer the buffer to put the points into.
	 */
	public int placePoints(FloatBuffer pointBuffer) {
		// Two floats for each of the size points
		pointBuffer.put(points, 0, 2*size);
		return size;
	}
	
	/**
	 * Returns the vertex buffer that generates the sprite for this path with
	 * the given line width.
	 *
	 * The vertext buffer is generated using the points parameter
	 *
	 * @param vertexBuffer the buffer to put the vertices into.
	 * @param weight       the width of this sprite.
	 */
	public int placeVertices(FloatBuffer vertexBuffer, float weight) {
		// At least two points are needed for a direction. With fewer, nothing is written.
		if (size < 2) {
			return 0;
		}

		// Add initial vertices.  We generate the vector perpendicular
		// to point 0.  We use the last option in the next step
		norm0.set(points[2]-points[0], points[3]-points[1]);
		norm0.set(-norm0.y,norm0.x);
		norm0.nor(); norm0.scl(weight/2);
		System.out.println("0:"+points[0]+","+points[1]);
		vertexBuffer.put(points[0]+norm0.x);
		vertexBuffer.put(points[1]+norm0.y);
		vertexBuffer.put(points[0]-norm0.x);
		vertexBuffer.put(points[1]-norm0.y);
		
		System.out.println("X "+size);
		// DIRECTION
		// We need to generate the vector perpendicular to every point
		for(int ii = 1; ii < size; ii++) {
			norm1.set(norm0);
			if (ii < size-1) {
				// Unit vectors toward the previous and next points add up along the bisector of
				// the corner, which becomes the offset direction here.
				vect0.set(points[2*ii-2] - points[2*ii], points[2*ii-1] - points[2*ii+1]);
				vect0.nor();
				vect1.set(points[2*ii+2] - points[2*ii], points[2*ii+3] - points[2*ii+1]);
				vect1.nor();
				norm0.set(vect0);
				norm0.add(vect1);
				// On a straight run the two unit vectors cancel, and their sum is too short to
				// normalize reliably.
				if (norm0.len() < PARALLEL_TRESHOLD) {
					// The path is nearly straight here, so use the perpendicular of vect1
					norm0.set(-vect1.y,vect1.x);
				}
			} else {
				// Last vector, no next point
				// Make something perpendicular to prev -> current
				norm0.set(points[2*ii]-points[2*ii-2],points[2*ii+1]-points[2*ii-1]);
				norm0.set(-norm0.y,norm0.x);
			}
			norm0.nor();
			norm0.scl(weight/2);
			
			// Take the old norm and the new norm
			// If norm1*norm2 < 0, then the spine has flipped
			if (norm1.dot(norm0) < 0) {
				// Flipping keeps each offset on the same side as the last, so the two vertex
				// columns do not swap and the strip does not twist.
				norm0.scl(-1);
			}

			// Now spawn lines perpendicular to it.
			System.out.println(ii+":"+points[2*ii]+","+points[2*ii+1]);
			// Each point writes two vertices, plus offset then minus offset. A path of size points
			// gives 2*size vertices (4*size floats) for a triangle strip.
			vertexBuffer.put(points[2*ii]+norm0.x);
			vertexBuffer.put(points[2*ii+1]+norm0.y);
			vertexBuffer.put(points[2*ii]-norm0.x);
			vertexBuffer.put(points[2*ii+1]-norm0.y);
		}
		
		return size;
	}
	
	/**
	 * Returns the color buffer whose color gradient matches the anchors
	 * given to the Bezier Buffer.
	 *
	 * @param colorBuffer the buffer to put the colors into.
	 */
	public int placeColors(FloatBuffer colorBuffer, float[] colors, boolean weighted) {
		final int COLOR_WIDTH = 4;
		float[] temp = new float[COLOR_WIDTH]; 
		int offset  = COLOR_WIDTH;
		// colors holds a start color then an end color, RGBA each. Weighted doubles both blocks,
		// so the end block starts at index 8 instead of 4.
		if (weighted) {
			offset *= 2;
		}
		
		// Just interpolate the colors
		for (int ii = 0; ii < size; ii++) {
			for (int jj = 0; jj < temp.length; jj++) {
				// This is a linear blend by the point's parameter: at 0.25 the result is 0.75 of
				// the start plus 0.25 of the end.
				temp[jj] = (1-params[ii])*colors[jj] + params[ii]*colors[offset+jj];
			}	
			colorBuffer.put(temp);

			// Weighted output writes a second color per point, one for each of the two vertices
			// placeVertices emits per point.
			if (weighted) {
				for (int jj = 0; jj < temp.length; jj++) {
					temp[jj] = (1-params[ii])*colors[jj+COLOR_WIDTH] + params[ii]*colors[offset+jj+COLOR_WIDTH];
				}	
				colorBuffer.put(temp);
			}
		}

		return size;
	}
	
	/**
	 * Returns the vertex buffer that generates the normals for this path with
	 * the given scale.
	 *
	 * The vertext buffer is generated using the points and tangents.
	 *
	 */
	public int placeNormals(FloatBuffer vertexBuffer, float length) {
		// Just draw lines from the points in the tangent directions
		for(int ii = 0; ii < size; ii++) {
			vect0.set(tangts[2*ii],tangts[2*ii+1]);
			vect0.nor();
			vect0.scl(length);
			vertexBuffer.put(points[2*ii]);
			vertexBuffer.put(points[2*ii+1]);
			// The tip is the normalized tangent turned a quarter counterclockwise, (-y, x), and
			// scaled to length. A zero tangent stays zero after nor, so the line collapses to the
			// point.
			vertexBuffer.put(points[2*ii]-vect0.y);
			vertexBuffer.put(points[2*ii+1]+vect0.x);
		}
		
		return size;
	}
}
