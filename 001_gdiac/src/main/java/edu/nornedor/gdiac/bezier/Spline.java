package edu.nornedor.gdiac.bezier;

import com.badlogic.gdx.math.Vector2;

import java.nio.FloatBuffer;

/**
 * This class represents a sequence of Bezier curves
 *
 * This class uses static vectors for intermediate calculations so that most
 * methods do not allocate. As a result, this code is not thread safe. Any
 * methods that use the static vectors are not safe. For GDX vectors, this is
 * the following:
 *
 * temp0, temp1
 */
public class Spline {
	/** Flatten by distance from the side v1v2, relative to the distance between anchors */
	public static final int CRITERION_FLAT = 0;
	/** Flatten by distance from the side v1v2 */
	public static final int CRITERION_DISTANCE = 1;
	/** Flatten by distance from v1, v2, v3, or v4 */
	public static final int CRITERION_SPACING = 2;

	/** The maximum level of recursion for flattening algorithms */
	private static final int MAX_DEPTH = 8;

	/** 
	 * Number of segments in this spline (one less than the number of anchors). 
	 *  
	 * Each interior anchor in a spline has two tangents. The spline has (3*size+1) control
	 * points.
	 */
	protected int size = 0;
	/** The control points in this spline */
	protected float[] points;
	/** The tangent direction of each anchor (true means symmetric) */
	protected boolean[] smooth;
	/** Capacity of the spline */
	private int maxs = 1;

	/**
	 * Creates a spline with a single anchor point at the origin.
	 */
	public Spline() {
		this(0,0);
	}
	
	/**
	 * Creates a spline with one anchor point at (x1,y1)
	 *
	 * All tangent point are inferred from the anchor point, making (x1,y1) both the
	 * tangent point and the location of the anchor point.
	 *
	 * @param  x1  The anchor x coordinate
	 * @param  y1  The anchor y coordinate
	 */
	public Spline(float x1, float y1) {
		this(x1,y1,x1,y1);
		// This keeps the 8-float array with maxs 1, so the first addAnchor fills it without
		// expanding. Only anchor 0 is live.
		size = 0;
	}

	/**
	 * Creates a spline with two anchor points at (x1,y1) and (x2,y2)
	 * 
	 * This is a basic 2-point spline. Each tangent point coincides with its
	 * anchor, and both anchors are marked smooth.
	 * 
	 * @param  x1  The first anchor's x coordinate
	 * @param  y1  The first anchor's y coordinate
	 * @param  x2  The second anchor's x coordinate
	 * @param  y2  The second anchor's y coordinate
	 */
	public Spline(float x1, float y1, float x2, float y2) {
		points = new float[8];
		smooth = new boolean[2];

		// All tangents points initially lie on the line from, (x1,y1) to (x2,y2)
		smooth[0] = true;
		smooth[1] = true;

		// First control point is (x1,y1)
		points[0] = x1;
		points[1] = y1;
		// First tangent coincides with first control point
		points[2] = x1;
		points[3] = y1;
		// Second tangent coincides with second control point
		points[4] = x2;
		points[5] = y2;
		// Second control point is (x2,y2)
		points[6] = x2;
		points[7] = y2;
		// One segment
		size = 1;
	}

	/**
	 * Returns the number of segments in this spline. This is one less than
	 * the number of anchor points.
	 * 
	 * @return the number of segments in this spline.
	 */
	public int getSize() { return this.size; }

	// Static helper variables
	/** A temporary vector for intermediate calculation */
	private static Vector2 temp0 = new Vector2();
	/** A temporary vector for intermediate calculation */
	private static Vector2 temp1 = new Vector2();
	/** Tolerance for deciding whether an anchor is smooth */
	private static float SMOOTH_EPSILON = 0.0001f;
	/**
	 * This constructor creates a new path from this list of points.
	 *
	 * The list should hold 6*size+2 floats. The size is computed as (length-2)/6,
	 * while all length floats are copied.
	 * 
	 * Be aware certain sequences could violate our assumptions
	 * about TTTATTTATTTATTT (possibly create multiple hermite points)
	 * 
	 * @param points 	the list of points
	 * @param offset 	the position of the first point in points
	 * @param length 	the number of points read from the list
	 * @throws IllegalArgumentException if length is 2.
	 */
	public Spline(float[] points, int offset, int length) {
		if ((length-2) == 0) {
			throw new IllegalArgumentException();
		}
		// The layout is 6*size+2 floats, so a length of 14 gives size 2 (three anchors).
		size = (length-2)/6;
		// Capacity matches exactly, so the next add or insert expands.
		maxs = size;
		
		this.points = new float[length];
		smooth = new boolean[size+1];
		
		System.arraycopy(points, offset, this.points, 0, length);
		// The end anchors have only one tangent each and are always marked smooth. Interior flags
		// come from the tangent geometry below.
		smooth[0] = true;
		smooth[size] = true;
		for(int ii = 1; ii < size; ii++) {
			temp0.set(this.points[6*ii-2] - this.points[6*ii], this.points[6*ii-1] -this.points[6*ii+1]);
			temp1.set(this.points[6*ii+2] - this.points[6*ii], this.points[6*ii+3] -this.points[6*ii+1]);
			temp0.nor();
			temp1.nor();

			// Opposite unit tangents sum to zero.
			temp0.add(temp1);
			smooth[ii] = temp0.len2() < SMOOTH_EPSILON;
		}
	}

	/**
	 * This constructor creates a copy of the given spline.
	 *
	 * This is a deep copy; the new spline will have its on data arrays.
	 * 
	 * @param spline 	the spline to copy.
	 * 
	 * @throws NullPointerException 	if spline is null.
	 */
	public Spline(Spline spline) {
		this.size = spline.size;
		this.maxs = spline.maxs;

		this.points = new float[spline.points.length];
		this.smooth = new boolean[spline.smooth.length];

		System.arraycopy(spline.points, 0, points, 0, points.length);
		System.arraycopy(spline.smooth, 0, smooth, 0, smooth.length);
	}

	/**
	 * Expands the buffers to have twice the capacity.
	 */
	private void expand() {
		// Doubling keeps points.length at least 6*maxs+2. 8 floats hold 1 segment, 16 hold 2 (14
		// needed), and 32 hold 4 (26 needed).
		float[]   npoints = new float[points.length*2];
		boolean[] nsmooth = new boolean[smooth.length*2];

		System.arraycopy(points, 0, npoints, 0, points.length);
		System.arraycopy(smooth, 0, nsmooth, 0, smooth.length);
		points = npoints;
		smooth = nsmooth;
		maxs *= 2;
	}

	/**
	 * Returns true if the anchor with the given index is smooth.
	 *
	 * A path is smooth at an anchor if its tangents point point opposite
	 * directions with the same magnitude.
	 * 
	 * @param index The anchor index
	 * 
	 * @return true if the anchor is smooth.
	 */
	public boolean getSmooth(int index) {
		return smooth[index];
	}

	/**
	 * Sets whether the anchor with the given index is smooth.
	 *
	 * If a path is smooth at an anchor, it will adjust its tangents to
	 * point in opposite directions with the same magnitude.
	 *
	 * @param index 	The anchor index
	 * @param flag 	The smooth flag
	 * 
	 * @throws IndexOutOfBoundsException if the index is not in range.
	 */
	public void setSmooth(int index, boolean flag) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
        }

		// If switching to smooth, systemize the tangents (if not end points)
		smooth[index] = flag;
		// An end anchor has a single tangent, so only its flag changes.
		if (flag && index > 0 && index < size) {
			// Average direction of tangent lines
			temp0.set(points[6*index-2] - points[6*index], points[6*index-1] - points[6*index+1]);
			temp1.set(points[6*index] - points[6*index+2], points[6*index+1] - points[6*index+3]);
			temp0.nor();
			temp1.nor();
			temp0.lerp(temp1, 0.5f);
			temp0.nor(); // Average Direction

			// Record the distance to tangent0
			temp1.set(points[6*index-2] - points[6*index], points[6*index-1] - points[6*index+1]);
			// Both tangents take the left tangent's length. The right tangent's old length is
			// discarded.
			temp0.scl(temp1.len());

			// Set the tangent positions on the anchor
			points[6*index-2] = points[6*index] + temp0.x;
			points[6*index-1] = points[6*index+1] + temp0.y;
			points[6*index+2] = points[6*index] - temp0.x;
			points[6*index+3] = points[6*index+1] - temp0.y;
		}
	}

	/**
	 * Returns the control points array of this spline (not a copy).
	 *
	 * The points are stored in an array in the following order:
	 * 
	 *		(anchor, tangent, tangent, anchor, ...)
	 * 
	 * @return the control points of this spline.
	 */
	public float[] getControlPoints() {
		return points;
	}

	/**
	 * Adds an anchor to the end of this path.
	 * 
	 * @param px The new anchor x coordinate
	 * @param py The new anchor y coordinate
	 * 
	 * @return the index of the new anchor.
	 */
	public int addAnchor(float px, float py) {
		return addAnchor(px, py, px, py);
	}

	/**
	 * Adds an anchor point to the end of the path.
	 *
	 * This will add an anchor (px,py) to the end of the path and set its left
	 * tangent to (tx,ty). The new anchor is marked smooth. The arrays are
	 * expanded if they are full.
	 *
	 * @param  px The new anchor x coordinate
	 * @param  py The new anchor y coordinate
	 * @param  tx The new left tangent x coordinate
	 * @param  ty The new left tangent y coordinate
	 * 
	 * @return the index of the new anchor.
	 */
	public int addAnchor(float px, float py, float tx, float ty) {
		if (size == maxs) { expand(); }

	    // pos is the right-tangent slot of the current last anchor (6*size+2). The new left
	    // tangent and the new anchor follow it.
	    int pos = 6*size+2;
		// If the last anchor is smooth and has a left tangent L, its right tangent becomes the
		// mirror 2A-L. For example, A=(1,1) and L=(0,1) give (2,1). With size 0 (pos 2), the
		// tangent is placed on the first anchor.
		if (pos > 2 && smooth[size]) {
			points[pos] = 2*points[pos-2]-points[pos-4];
			points[pos+1] = 2*points[pos-1]-points[pos-3];
		} else {
			points[pos] = points[pos-2];
			points[pos+1] = points[pos-1];
		}
		points[pos+2] = tx;
		points[pos+3] = ty;
		points[pos+4] = px;
		points[pos+5] = py;
		size++;
		smooth[size] = true;

		// The new segment count is also the index of the new anchor.
		return size;
	}

	/**
	 * Deletes the anchor with the given index from the path.
	 * 
	 * This method is O(n), so deleting an anchor is not a fast operation. 
	 * 
	 * @param index The index of the anchor to delete
	 */
	public void deleteAnchor(int index) {
		// Index size is rejected, so the final anchor cannot be removed here. A one-segment spline
		// drops to size 0.
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}

		// Do the compaction
		System.arraycopy(points,6*(index+1),points,6*index,6*(size-index)-4);
		System.arraycopy(smooth, index+1,   smooth,index,  size-index);
		size--;
	}

	/**
	 * Inserts a new anchor at the given parameter value.
	 *
	 * The integer part of t selects the segment and the fractional part is the
	 * position within that segment. For example, t=2.5 inserts an anchor half-way
	 * (in parameter) along the segment between the third anchor (at t=2.0) and
	 * the fourth anchor (t=3.0).
	 *
	 * @param t 	The parameter value in [0,size]
	 */
	public void insertAnchor(float t) {
		// A whole-number t, including t=size, lands on an existing anchor and is rejected below.
		int seg = (int)t;
		insertAnchor(seg, t-seg);
	}

	/**
	 * Inserts a new anchor at parameter t within segment seg
	 *
	 * @param seg 	The segment containing the anchor
	 * @param t 	The interpolation value in (0,1)
	 */
	private void insertAnchor(int seg, float t) {
		if (seg < 0 || seg >= size) {
			throw new IllegalArgumentException();
		}

		if (t <= 0 || t >= 1) {
			throw new IllegalArgumentException();
		}

		// Capacity must grow before the shift below, which writes 6 floats past the current end.
		if (size == maxs) { expand(); }

		// Interpolate midpoint with the deCasteljau algorithm
		float[] insert = new float[10];
		float hx = (1-t)*points[6*seg+2] + t*points[6*seg+4];
		float hy = (1-t)*points[6*seg+3] + t*points[6*seg+5];
		insert[0] = (1-t)*points[6*seg]   + t*points[6*seg+2];
		insert[1] = (1-t)*points[6*seg+1] + t*points[6*seg+3];
		insert[2] = (1-t)*insert[0] + t*hx;
		insert[3] = (1-t)*insert[1] + t*hy;
		insert[8] = (1-t)*points[6*seg+4] + t*points[6*seg+6];
		insert[9] = (1-t)*points[6*seg+5] + t*points[6*seg+7];
		insert[6] = (1-t)*hx + t*insert[8];
		insert[7] = (1-t)*hy + t*insert[9];
		insert[4] = (1-t)*insert[2] + t*insert[6];
		insert[5] = (1-t)*insert[3] + t*insert[7];

		// Do the expansion
		System.arraycopy(points, 6*(seg+1),  	points, 6*(seg+2),  6*(size-seg-1)+2);
		System.arraycopy(smooth, seg+1,    	smooth, seg+2,    	size-seg);
		// The new anchor's tangents lie on one line through it, on opposite sides, because the
		// anchor is interpolated between them.
		smooth[seg+1] = true;

		// Insert the new polynomial
		for(int ii = 0; ii < insert.length; ii++) {
			points[6*seg+2+ii] = insert[ii];
		}
		size++;
	}

	/**
	 * Returns the nearest anchor index to (px,py); return -1 if nothing is close.
	 * 
	 * The threshold is the maximum squared distance from the anchor that we will accept.
	 * If no anchor is within the threshold, it will return -1.
	 * 
	 * @param px The x coordinate of the reference point
	 * @param py The y coordinate of the reference point
	 * @param threshold The maximum squared distance to accept
	 * 
	 * @return the nearest anchor index to (px,py); return -1 if nothing is close.
	 */
	public int nearestAnchor(float px, float py, float threshold) {
		float best = Float.POSITIVE_INFINITY;
		int index = -1;

		for(int ii = 0; ii <= size; ii++){
			temp0.set(points[6*ii]-px,points[6*ii+1]-py);
			float d = temp0.len2();

			// threshold is compared to a squared distance and the test is strict: to accept
			// anchors within 5 units, pass 25.
			if (d < threshold && d < best) {
				best = d;
				index = ii;
			}
		}
		return index;
	}

	/**
	 * Returns the nearest tangent index to (px,py); return -1 if nothing is close.
	 * 
	 * The threshold is the maximum squared distance from the tangent that we will accept.
	 * If no tangent is within the threshold, it will return -1.
	 * 
	 * @param px The x coordinate of the reference point
	 * @param py The y coordinate of the reference point
	 * @param threshold The maximum squared distance to accept
	 * 
	 * @return the nearest tangent index to (px,py); return -1 if nothing is close.
	 */
	public int nearestTangent(float px, float py, float threshold) {
		float best = Float.POSITIVE_INFINITY;
		int index = -1;

		for(int ii = 0; ii < size; ii++) {
			// Left Tangent
			temp0.set(points[6*ii+2]-px,points[6*ii+3]-py);
			float d = temp0.len2();

			if (d < threshold && d < best) {
				best = d;
				// The right tangent of anchor ii is 2*ii+1 and the left tangent of anchor ii+1 is
				// 2*ii+2, matching setTangent.
				index = 2*ii+1;
			}
				
			// Right Tangent
			temp0.set(points[6*ii+4]-px,points[6*ii+5]-py);
			d = temp0.len2();

			if (d < threshold && d < best) {
				best = d;
				index = 2*ii+2;
			}
		}
		return index;
	}

	/**
	 * Sets an anchor control point
	 * 
	 * Setting the anchor also shifts the tangent points accordingly.
	 * 
	 * @param index The anchor index in [0,size]
	 * @param px 	The x coordinate of the new anchor control point
	 * @param py 	The y coordinate of the new anchor control point
	 */
	public void setAnchor(int index, float px, float py) {
		// Neighbouring tangents move by the same offset, so the curve keeps its shape around the
		// anchor.
		float dx = px - points[6*index];
		float dy = py - points[6*index+1];

		if (index > 0) {
			points[6*index-2] += dx;
			points[6*index-1] += dy;
		}

		if (index < size) {
			points[6*index+2] += dx;
			points[6*index+3] += dy;
		} 

		points[6*index] = px;
		points[6*index+1] = py;
	}
	
	/**
	 * Sets a tangent control point
	 * 
	 * Setting one of the tangents also changes its partner, according to the
	 * corresponding smooth flag.
	 * 
	 * @param 	index 		The tangent point index in [0,2*size+1]
	 * @param 	tx 			The x coordinate of the new tangent control point
	 * @param 	ty 			The y coordinate of the new tangent control point
	 * @param 	symmetric 	Whether to make the tangent points symmetric
	 */
	public void setTangent(int index, float tx, float ty, boolean symmetric) {
		// Tangent index numbering: an odd i is the right tangent of anchor i/2 at 6*(i/2)+2, and
		// an even i is the left tangent of anchor i/2 at 6*(i/2)-2. For example, 5 gives offset 14
		// and 4 gives offset 10. nearestTangent uses the same numbering.
		int spline = index/2;
        int anchor = 6*spline;

        int tangt1 = index%2 == 0 ? anchor-2 : anchor+2;
        int tangt2 = index%2 == 0 ? anchor+2 : anchor-2;
        // The end anchors have no partner tangent to adjust.
        if (spline == 0 || spline == size)  {
        	tangt2 = -1;
        }

        // symmetric takes precedence over the smooth flag: the partner is mirrored through the
        // anchor with equal length.
        if (symmetric && tangt2 != -1) {
            temp0.set(points[anchor]-tx,points[anchor+1]-ty);
            points[tangt2] = points[anchor]+temp0.x;
            points[tangt2+1] = points[anchor+1]+temp0.y;
        } else if (smooth[spline] && tangt2 != -1) {
            // Maintain the magnitude of the tangent
            temp0.set(points[anchor]-points[tangt2],points[anchor+1]-points[tangt2+1]);
            // A smooth anchor keeps the partner's own length but turns it to point opposite the
            // new tangent.
            float d = temp0.len();
            temp0.set(points[anchor]-tx,points[anchor+1]-ty);
            temp0.nor();
            temp0.scl(d);
            points[tangt2] = points[anchor]+temp0.x;
            points[tangt2+1] = points[anchor+1]+temp0.y;
        }
        points[tangt1] = tx;
        points[tangt1+1] = ty;
	}

	/**
	 * Gets the position of a point on the spline at the given parameter value.
	 *
	 * The integer part of t selects the segment and the fractional part is the
	 * position within that segment. For example, t=2.5 is half-way (in parameter)
	 * between the third anchor (at t=2.0) and the fourth anchor (t=3.0).
	 *
	 * @param t 	The parameter value in [0,size]
	 * @param vec 	The array to store the point position.
	 * @param ioff 	The array offset
	 */
	public void getPoint(float t, float[] vec, int ioff) {
		// The cast truncates, so t=2.5 selects segment 2 at 0.5, and t=size reaches the final
		// anchor.
		int seg = (int)t;
		getPoint(t-seg, seg, vec, ioff);
	}

	/**
	 * Gets the position of a point on the spline at the given parameter value.
	 *
	 * This method assumes t is in [0,1], and the anchor index is in [0,size].
	 *
	 * @param t 	The parameter value in [0,1]
	 * @param seg 	The anchor index in [0,size].
	 * @param vec 	The array to store the point position.
	 * @param ioff 	The array offset
	 */
	private void getPoint(float t, int seg, float[] vec, int ioff) {
		// Need to special-case this, but not unlikely
		if (seg == size) {
			// No segment starts at the last anchor, so for seg == size the last anchor is returned
			// and t is ignored.
			vec[ioff] = points[6*seg];
			vec[ioff+1] = points[6*seg+1];
			return;
		}
		int pos = 6*seg;
		float st = 1-t;
		// These are the cubic Bernstein weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3. b and c are
		// built from the squares before a and d are cubed in place, so this order must stay. At
		// t=0.5 the weights are 0.125, 0.375, 0.375, 0.125.
		float a = (st*st); // Coefficient of Anchor 0
		float d = (t*t); // Coefficient of Anchor 1
		float b = (3*t*a); // Coefficient of Tangent 0
		float c = (3*st*d); // Coefficient of Tangent 1

		// Reuse the old values to save time
		a *= st;
		d *= t;

		// Calculate the position
		vec[ioff]   = (a*points[pos] + b*points[pos+2] +
					   c*points[pos+4] + d*points[pos+6]);

		vec[ioff+1] = (a*points[pos+1] + b*points[pos+3] +
					   c*points[pos+5] + d*points[pos+7]);
	}

	/**
	 * Calculates the coefficients of the derivative of (R-P)^2 for cubic segment P
	 * 
	 * This method is used by the projection methods. The spline is defined by the
	 * anchor point in position seg. poly must be an array with at least 5 elements.
	 * These elements are stored in order, starting at position ioff, normalized by
	 * the leading coefficient. R is the point that P needs to project.
	 * 
	 * @param x 	The x coordinate of the reference point
	 * @param y 	The y coordinate of the reference point
	 * @param seg 	The anchor index in [0,size)
	 * @param poly 	The array to store the polynomial coefficients
	 * @param ioff 	The array offset
	 */
	private void getProjectionPoly(float x, float y, int seg, float[] poly, int ioff) {
		// Coefficients of the four basic vectors (a=t^3, b=t^2, c=t, d=1)
    	Vector2 a = new Vector2(-points[6*seg] + 3*points[6*seg+2] - 
    			3*points[6*seg+4] + points[6*seg+6],
    			-points[6*seg+1] + 3*points[6*seg+3] - 
    			3*points[6*seg+5] + points[6*seg+7] );
    			
    	Vector2 b = new Vector2( 3*points[6*seg] - 6*points[6*seg+2] + 
    			3*points[6*seg+4],
    			3*points[6*seg+1] - 6*points[6*seg+3] +
    			3*points[6*seg+5] );
    	Vector2 c = new Vector2( 3*(-points[6*seg] + points[6*seg+2]),
    			3*(-points[6*seg+1] + points[6*seg+3]) );
    	Vector2 p = new Vector2( points[6*seg] - x, points[6*seg+1] - y );

    	// Load the coefficient arrays
    	// Coefficient of t^5: 3*a*a
    	// Coefficient of t^4: 5*a*b
    	// Coefficient of t^3: 4*a*c + 2*b*b
    	// Coefficient of t^2: 3*(b*c + a*p)
    	// Coefficient of t^1: c*c + 2*b*p
    	// Coefficient of t^0: c*p
		float norm = 3*a.dot(a);
		poly[ioff  ] = (5*a.dot(b))/norm;
		poly[ioff+1] = (4*a.dot(c) + 2*b.dot(b))/norm;
		poly[ioff+2] = (3*b.dot(c) + 3*a.dot(p))/norm;
		poly[ioff+3] = (  c.dot(c) + 2*b.dot(p))/norm;
		poly[ioff+4] = (c.dot(p))/norm;
	}

	/**
	 * Projects the reference point on to this spline.
	 *
	 * This method samples each segment at a fixed resolution and returns the
	 * parameter of the closest sample (or of the final anchor).
	 *
	 * This means that this is actually an approximation algorithm.
	 *
	 * @param x 	The x coordinate of the reference point
	 * @param y 	The y coordinate of the reference point
	 * 
	 * @return the projection parameter value.
	 */
	public float getProjection(float x, float y) {
		float tmin = -1.0f;
		float dmin = -1.0f;
		int smin = -1;

		final int RESOLUTION = 256;
		float[] compare = new float[4];
		for(int ii = 0; ii < size; ii++) {
			for(int jj = 0; jj < RESOLUTION; jj++) {
				// Samples run from 0 to 255/256 in steps of 1/256. A segment's t=1 equals the next
				// segment's t=0, and the last anchor is checked separately below.
				float t = (float)jj/RESOLUTION;
				getPoint( t, ii, compare, 0);
				temp0.set( compare[0]-x, compare[1]-y);
				float d = temp0.len2();

				// Record if we get a new minimum
				if (smin == -1 || d < dmin) {
				    tmin = t; dmin = d; smin = ii;
				}
			}
		}

		// Check the final anchor
		temp0.set( points[6*size]-x, points[6*size+1]-y);
		float d = temp0.len2();
		if (smin == -1 || d < dmin) {
			// The final anchor is reported as t=1 of the last segment, so the result is exactly
			// size.
			tmin = 1.0f; dmin = d; smin = size-1;
		}

		return smin+tmin;
	}

	/**
	 * Projects the reference point on to this spline.
	 *
	 * This method projects the point on to each segment and keeps the closest
	 * result.
	 *
	 * This means that this is actually an approximation algorithm.
	 *
	 * @param x 	The x coordinate of the reference point
	 * @param y 	The y coordinate of the reference point
	 * 
	 * @return the projection parameter value.
	 */
	private float getProjection2(float x, float y) {
		float tmin = -1.0f;
		float dmin = -1.0f;
		int smin = -1;

		float[] result = new float[2];
		for(int ii = 0; ii < size; ii++) {
			getProjection2(x,y,ii,result,0);

			// Record if we get a new minimum
			if (smin == -1 || result[1] < dmin) {
			    tmin = result[0]; dmin = result[1]; smin = ii;
			}
		}

		return smin+tmin;
	}

	/**
	 * Projects the reference point on to the given segment.
	 *
	 * This method finds the roots of the derivative of the squared distance
	 * function, snaps them to a fixed resolution, and compares the distance at
	 * those parameters and at the segment end-points.
	 *
	 * This means that this is actually an approximation algorithm.
	 *
	 * @param x The x coordinate of the reference point
	 * @param y The y coordinate of the reference point
	 * @param seg The anchor index in [0,size).
	 * @param result An array to store the result (parameter, squared distance).
	 * @param ioff The offset in the result array
	 */
	private void getProjection2(float x, float y, int seg, float[] result, int ioff) {
		
		// Calculate the roots of the polynomial
		float[] poly = new float[5];
		float[] roots = new float[5];
		getProjectionPoly(x,y,seg,poly,0);
		final float EPSILON = 1/512.0f;
		// A monic quintic has at most five roots, which matches the size of the roots array.
		RootSolver.solveRoots(poly,0,poly.length,roots,0,EPSILON);

		// Find the distance of the end-points
		float tmin = 0.0f;
		float[] compare = new float[2];
		getPoint(0.0f,seg,compare,0);
		temp0.set(compare[0]-x,compare[1]-y);
		float dmin = temp0.len2();
		float t = 1.0f;
		getPoint(1.0f,seg,compare,0);
		temp0.set(compare[0]-x,compare[1]-y);
		float d = temp0.len2();
		if (d < dmin) { tmin = t; dmin = d; }
		
		final int RESOLUTION = 256;
		for(int ii = 0; ii < roots.length; ii++) {
			// Only roots strictly inside (0,1) are tried; both end-points were measured above.
			if (!Float.isNaN(roots[ii]) && roots[ii] > 0 && roots[ii] < 1) {
				// Snap the root to the sampling resolution
				t = roots[ii]*RESOLUTION;
				t = Math.round(t);
				t /= RESOLUTION;
				// Compare
				getPoint(t,seg,compare,0);
				temp0.set(compare[0]-x,compare[1]-y);
				d = temp0.len2();
				if (d < dmin) {
					tmin = t; dmin = d;
				}
			}
		}
		result[ioff] = tmin;
		result[ioff+1] = dmin;
	}

	/**
	 * Subdivides the segment at the given anchor into two new segments.
	 * 
	 * This method returns the result as 8 element arrays of points. These points
	 * are stored in order, starting at the given offsets.
	 * 
	 * @param seg 	The anchor index in [0,size)
	 * @param left 	The left segment
	 * @param loff 	The left segment offset
	 * @param rght 	The right segment
	 * @param roff 	The right segment offset
	 */
	public void subdivide(int seg, float[] left, int loff, float[] rght, int roff) {
		subdivide(points,6*seg,left,loff,rght,roff);
	}

	/**
	 * Subdivides the segment starting at soff into two new segments.
	 *
	 * This code is a utility algorithm that subdivides a curve in two. That is,
	 * it takes the curve starting at soff and stores its left half (in left array
	 * at position loff) and its right half (in right array at position roff).
	 * 
	 * @param src 	The array containing the original segment
	 * @param soff 	The offset in the source array.
	 * @param left 	The array to hold the left subcurve
	 * @param loff 	The offset in the array of the left subcurve
	 * @param rght 	The array to hold the right subcurve
	 * @param roff 	The offset in the array of the right subcurve
	 */
	public static void subdivide(float[] src, int soff, float[] left, int loff, float[] rght, int roff) {
		float a = 0.5f; // Split at the midpoint

		// (cx,cy) is the midpoint of the two tangents. This is de Casteljau's construction at
		// t=1/2.
		float cx = (1-a)*src[soff+2] + a*src[soff+4];
		float cy = (1-a)*src[soff+3] + a*src[soff+5];

		left[loff] = src[soff];
		left[loff+1] = src[soff+1];
		left[loff+2] = (1-a)*src[soff] + a*src[soff+2];
		left[loff+3] = (1-a)*src[soff+1] + a*src[soff+3];
		left[loff+4] = (1-a)*left[loff+2] + a*cx;
		left[loff+5] = (1-a)*left[loff+3] + a*cy;

		// The right half is filled from its end backwards because each inner point uses the one
		// after it. rght[0..1] also reads left[4..5], so the left half must be written first.
		rght[roff+7] = src[soff+7];
		rght[roff+6] = src[soff+6];
		rght[roff+5] = (1-a)*src[soff+5] + a*src[soff+7];
		rght[roff+4] = (1-a)*src[soff+4] + a*src[soff+6];
		rght[roff+3] = (1-a)*cy + a*rght[roff+5];
		rght[roff+2] = (1-a)*cx+ a*rght[roff+4];
		rght[roff+1] = (1-a)*left[loff+5] + a*rght[roff+3];
		rght[roff] = (1-a)*left[loff+4] + a*rght[roff+2];

		// The curve point at t=0.5 is shared: it ends the left half and starts the right half.
		left[loff+6] = rght[roff];
		left[loff+7] = rght[roff+1];
	}

	/**
	 * Returns the number of vertices needed to draw the spline using the default
	 * tolerance value. 
	 * 
	 * The tolerance is the maximum distance from the triangle vertices that 
	 * control points can be.
	 * 
	 * @return the number of vertices needed to draw the spline
	 */
	public int countPoints() {
		return countPoints(0.25f,CRITERION_DISTANCE);
	}
	
	/**
	 * Returns the number of vertices needed to draw the spline.
	 * 
	 * The tolerance is the maximum distance from the triangle vertices that 
	 * control points can be.
	 * 
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices needed to draw the spline
	 */
	public int countPoints(float tolerance) {
		return countPoints(tolerance, CRITERION_DISTANCE);
	}

	/**
	 * Returns the number of vertices needed to draw the spline.
	 * 
	 * The tolerance is the maximum distance from the triangle vertices that 
	 * control points can be.
	 * 
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices needed to draw the spline
	 */
	public int countPoints(float tolerance, int criterion) {
		int result = 0;
		for(int ii = 0; ii <= size; ii++) {
			// With BUFFER_EMPTY nothing is written, but the same pieces are counted as in
			// generatePoints with the same tolerance and criterion. A points buffer therefore
			// needs twice this count in floats.
			result += processBuffer(points, 6*ii, ii, null, BUFFER_EMPTY, null, tolerance, criterion, 0 );
		}
		return result;
	}

	/**
	 * Stores the flattened points of this spline in buffer.
	 *
	 * The points will be stored as floats two-at-a-time in the buffer.
	 * 
	 * @param buffer 	The buffer to store the points.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generatePoints(FloatBuffer buffer) {
		return generatePoints(buffer, 0.25f, CRITERION_DISTANCE);
	}
	
	/**
	 * Stores the flattened points of this spline in buffer.
	 *
	 * The points will be stored as floats two-at-a-time in the buffer.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generatePoints(FloatBuffer buffer, float tolerance) {
		return generatePoints(buffer, tolerance, CRITERION_DISTANCE);
	}

	/**
	 * Stores the flattened points of this spline in buffer.
	 *
	 * The points will be stored as floats two-at-a-time in the buffer.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generatePoints(FloatBuffer buffer, float tolerance, int criterion) {
		int result = 0;
		// ii runs up to size so that the call for the final anchor emits that anchor.
		for(int ii = 0; ii <= size; ii++) {
			result += processBuffer(points, 6*ii, ii, buffer, BUFFER_POINTS, null, tolerance, criterion, 0 );	
		}
		// The position is rewound to 0 without changing the limit, unlike flip.
		buffer.position(0);
		return result;
	}

	/**
	 * Boots the vertex data for a triangle mesh of the given thickness.
	 * 
	 * @param buffer 	The buffer to store the points.
	 * @param width 	The thickness of the line
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateVertices(FloatBuffer buffer, float width) {
		return generateVertices(buffer, width, 0.25f, CRITERION_DISTANCE);
	}
	
	/**
	 * Boots the vertex data for a triangle mesh of the given thickness.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param width 		The thickness of the line
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateVertices(FloatBuffer buffer, float width, float tolerance) {
		return generateVertices(buffer, width, tolerance, CRITERION_DISTANCE);
	}

	/**
	 * Boots the vertex data for a triangle mesh of the given thickness.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param width 		The thickness of the line
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateVertices(FloatBuffer buffer, float width, float tolerance, int criterion) {
		int result = 0;
		float[] param = new float[1];
		param[0] = width;
		// The loop stops before the final anchor; the end cap is added below.
		for(int ii = 0; ii < size; ii++) {
			result += processBuffer(points, 6*ii, ii, buffer, BUFFER_VERTICES, param, tolerance, criterion, 0 );	
		}

		// Wrap up the last points
		int offset = 6*size;
		// The end direction runs from the last anchor's left tangent to the anchor. If the two
		// coincide, the direction is zero and both vertices land on the anchor.
		temp0.set( points[offset]-points[offset-2], points[offset+1]-points[offset-1] );

		// Rotate 90 degrees
		temp0.set( -temp0.y, temp0.x);
		temp0.nor();
		temp0.scl(width/2);
		buffer.put(points[offset]+temp0.x); buffer.put(points[offset+1]+temp0.y);
		buffer.put(points[offset]-temp0.x); buffer.put(points[offset+1]-temp0.y);

		buffer.position(0);
		
		// The extra 2 counts the two end-cap vertices.
		return result+2;
	}

	/**	
	 * Boots the parameter data for the flattened spline.
	 * 
	 * @param buffer 	The buffer to store the points.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateParameters(FloatBuffer buffer) {
		return generateParameters(buffer, 0.25f, CRITERION_DISTANCE);
	}
	
	/**	
	 * Boots the parameter data for the flattened spline.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateParameters(FloatBuffer buffer, float tolerance) {
		return generateParameters(buffer, tolerance, CRITERION_DISTANCE);
	}

	/**	
	 * Boots the parameter data for the flattened spline.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateParameters(FloatBuffer buffer, float tolerance, int criterion) {
		int result = 0;
		for(int ii = 0; ii <= size; ii++) {
			result += processBuffer(points, 6*ii, ii, buffer, BUFFER_PARAMETERS, null, tolerance, criterion, 0 );
		}
		
		buffer.position(0);
		
		return result;
	}

	/**
	 * Generates the tangents for the edges of the given spline
	 * 
	 * The points will be stored as floats two-at-a-time in the buffer.
	 * 
	 * @param buffer 	The buffer to store the points.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateTangents(FloatBuffer buffer) {
		return generateTangents(buffer, 0.25f, CRITERION_DISTANCE);
	}
	
	/**
	 * Generates the tangents for the edges of the given spline
	 * 
	 * The points will be stored as floats two-at-a-time in the buffer.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateTangents(FloatBuffer buffer, float tolerance) {
		return generateTangents(buffer, tolerance, CRITERION_DISTANCE);
	}

	/**
	 * Generates the tangents for the edges of the given spline
	 * 
	 * The points will be stored as floats two-at-a-time in the buffer.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateTangents(FloatBuffer buffer, float tolerance, int criterion) {
		int result = 0;
		for(int ii = 0; ii < size; ii++) {
			result += processBuffer(points, 6*ii, ii, buffer, BUFFER_TANGENTS, null, tolerance, criterion, 0 );	
		}

		// Wrap up the last points
		int offset = 6*size;
		// 3*(P3-P2) is the derivative of the last cubic at its end.
		buffer.put(3*(points[offset]-points[offset-2])); 
		buffer.put(3*(points[offset+1]-points[offset-1]));

		buffer.position(0);

		return result+1;
	}

	/**
	 * Stores the normals of this spline in buffer.
	 *
	 * Each normal is stored as its base point followed by its end point.
	 * 
	 * @param buffer 	The buffer to store the points.
	 * @param length 	The length of the normal vector
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateNormals(FloatBuffer buffer, float length) {
		return generateNormals(buffer, length, 0.25f, CRITERION_DISTANCE);
	}
	
	/**
	 * Stores the normals of this spline in buffer.
	 *
	 * Each normal is stored as its base point followed by its end point.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param length 		The length of the normal vector
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateNormals(FloatBuffer buffer, float length, float tolerance) {
		return generateNormals(buffer, length, tolerance, CRITERION_DISTANCE);
	}

	/**
	 * Stores the normals of this spline in buffer.
	 *
	 * Each normal is stored as its base point followed by its end point.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param length 		The length of the normal vector
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateNormals(FloatBuffer buffer, float length, float tolerance, int criterion) {
		int result = 0;
		float[] param = new float[1];
		param[0] = length;

		for(int ii = 0; ii < size; ii++) {
			result += processBuffer(points, 6*ii, ii, buffer, BUFFER_NORMALS, param, tolerance, criterion, 0 );	
		}

		int offset = 6*size;
		temp0.set( points[offset]-points[offset-2], points[offset+1]-points[offset-1] );

		// Rotate 90 degrees
		temp0.set( -temp0.y, temp0.x);
		temp0.nor();
		temp0.scl(length);

		buffer.put(points[offset]);    buffer.put(points[offset+1]);
		buffer.put(points[offset]+temp0.x); buffer.put(points[offset+1]+temp0.y);

		buffer.position(0);

		return result+2;
	}

	/** Crossing flag, reset by generateShadow */
	private static boolean crossing = false;

	/** Nothing will be added to buffer */
	private static final int BUFFER_EMPTY = 0;
	/** takes 2 floats at a time */
	private static final int BUFFER_POINTS = 1;
	/** takes 4 floats at a time */
	private static final int BUFFER_VERTICES = 2;
	/** takes 1 float at a time */
	private static final int BUFFER_PARAMETERS = 3;
	/** takes 2 floats at a time */
	private static final int BUFFER_TANGENTS = 4;
	/** takes 4 floats at a time */
	private static final int BUFFER_NORMALS = 5;
	/** takes 4 floats at a time */
	private static final int BUFFER_SHADOW = 6;
	/** takes 6 floats at a time */
	private static final int BUFFER_PENUMBRA = 7;

	/**
	 * Boots the cast shadow data for this shape with respect to the light source
	 * given by (x,y)
	 * 
	 * The points will be stored as floats four-at-a-time in the buffer. The light
	 * source will be diffused by the infinity parameter, which must be postive.
	 * 
	 * The light source cannot be on a vertex of the polygon or unpredictable results
	 * will follow.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param x 			The x coordinate of the light source
	 * @param y 			The y coordinate of the light source
	 * @param infinity 		The distance you want to render the shadow
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateShadow(FloatBuffer buffer, float x, float y, float infinity) {
		return generateShadow(buffer, x, y, infinity, 0.25f, CRITERION_DISTANCE);
	}
	
	/**
	 * Boots the cast shadow data for this shape with respect to the light source
	 * given by (x,y)
	 * 
	 * The points will be stored as floats four-at-a-time in the buffer. The light
	 * source will be diffused by the infinity parameter, which must be postive.
	 * 
	 * The light source cannot be on a vertex of the polygon or unpredictable results
	 * will follow.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param x 			The x coordinate of the light source
	 * @param y 			The y coordinate of the light source
	 * @param infinity 		The distance you want to render the shadow
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateShadow(FloatBuffer buffer, float x, float y, float infinity, float tolerance) {
		return generateShadow(buffer, x, y, infinity, tolerance, CRITERION_DISTANCE);
	}
	
	/**
	 * Boots the cast shadow data for this shape with respect to the light source
	 * given by (x,y)
	 * 
	 * The points will be stored as floats four-at-a-time in the buffer. The light
	 * source will be diffused by the infinity parameter, which must be postive.
	 * 
	 * The light source cannot be on a vertex of the polygon or unpredictable results
	 * will follow.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param x 			The x coordinate of the light source
	 * @param y 			The y coordinate of the light source
	 * @param infinity 		The distance you want to render the shadow
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generateShadow(FloatBuffer buffer, float x, float y, float infinity, float tolerance, int criterion) {
		int result = 0;
		crossing = false;

		float[] param = new float[4];
		param[0] = x; param[1] = y; param[2] = infinity;

		for(int ii = 0; ii < size; ii++) {
			result += processBuffer(points, 6*ii, ii, buffer, BUFFER_SHADOW, param, tolerance, criterion, 0 );	
		}

		// Wrap up the last points
		int offset = 6*size;
		temp0.set( points[offset]-x, points[offset+1]-y );
		temp0.nor();
		temp0.scl(infinity);
		buffer.put(points[offset]); buffer.put(points[offset+1]);
		buffer.put(points[offset]+temp0.x); buffer.put(points[offset+1]+temp0.y);

		buffer.position(0);

		return result+2;
	}

	/**
	 * Boots the penumbra shadow data for this shape with respect to the light source
	 * given by (x,y)
	 * 
	 * The points will be stored as floats six-at-a-time in the buffer. The light
	 * source will be diffused by the infinity parameter, which must be postive.
	 * 
	 * The light source cannot be on a vertex of the polygon or unpredictable results
	 * will follow.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param x 			The x coordinate of the light source
	 * @param y 			The y coordinate of the light source
	 * @param width 		The width of the light source
	 * @param infinity 		The distance you want to render the shadow
	 * 
	 * @return the number of vertices stored.
	 */
	public int generatePenumbra(FloatBuffer buffer, float x, float y, float width, float infinity) {
		return generatePenumbra(buffer, x, y, width, infinity, 0.25f, CRITERION_DISTANCE);
	}
	
	/**
	 * Boots the penumbra shadow data for this shape with respect to the light source
	 * given by (x,y)
	 * 
	 * The points will be stored as floats six-at-a-time in the buffer. The light
	 * source will be diffused by the infinity parameter, which must be postive.
	 * 
	 * The light source cannot be on a vertex of the polygon or unpredictable results
	 * will follow.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param x 			The x coordinate of the light source
	 * @param y 			The y coordinate of the light source
	 * @param width 		The width of the light source
	 * @param infinity 		The distance you want to render the shadow
	 * @param tolerance 	The distance between projected control points
	 * 
	 * @return the number of vertices stored.
	 */
	public int generatePenumbra(FloatBuffer buffer, float x, float y, float width, float infinity, float tolerance) {
		return generatePenumbra(buffer, x, y, width, infinity, tolerance, CRITERION_DISTANCE);
	}

	/**
	 * Boots the penumbra shadow data for this shape with respect to the light source
	 * given by (x,y)
	 * 
	 * The points will be stored as floats six-at-a-time in the buffer. The light
	 * source will be diffused by the infinity parameter, which must be postive.
	 * 
	 * The light source cannot be on a vertex of the polygon or unpredictable results
	 * will follow.
	 * 
	 * @param buffer 		The buffer to store the points.
	 * @param x 			The x coordinate of the light source
	 * @param y 			The y coordinate of the light source
	 * @param width 		The width of the light source
	 * @param infinity 		The distance you want to render the shadow
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * 
	 * @return the number of vertices stored.
	 */
	public int generatePenumbra(FloatBuffer buffer, float x, float y, float width, float infinity, float tolerance, int criterion) {
		int result = 0;
		float[] param = new float[4];
		param[0] = x; param[1] = y; param[2] = width; param[3] = infinity;

		for(int ii = 0; ii < size; ii++) {
			result += processBuffer(points, 6*ii, 0, buffer, BUFFER_PENUMBRA, param, tolerance, criterion, 0 );	
		}

		// Wrap up the last points
		int offset = 6*size;
		temp0.set( points[offset]-x, points[offset+1]-y);
		// temp1 must survive until the second ray is built.
		temp1.set( temp0.y, -temp0.x );
		temp1.nor();
		temp1.scl(width);
		temp0.add( temp1 );
		temp0.nor();
		temp0.scl(infinity);
		buffer.put(points[offset]); buffer.put(points[offset+1]);
		buffer.put(points[offset]+temp0.x); buffer.put(points[offset+1]+temp0.y);

		temp0.set( points[offset]-x, points[offset+1]-y );
		temp0.sub( temp1 );
		temp0.nor();
		temp0.scl(infinity);
		buffer.put(points[offset]+temp0.x); buffer.put(points[offset+1]+temp0.y);

		buffer.position(0);
		// The extra 3 counts the final anchor and its two rays.
		return result+3;
	}

	/**
	 * Processes the buffer for the given vertices.
	 * 
	 * This algorithm takes the control points of a Bezier segment and recursively
	 * flattens the curve according to the given parameters, writing the output
	 * selected by bufferType.
	 * 
	 * @param anchors 		The control points to process
	 * @param offset 		The offset in the anchor points
	 * @param tp 			The current parameter value
	 * @param buffer 		The buffer to write to
	 * @param bufferType 	The kind of data to write
	 * @param params 		The processing parameters
	 * @param tolerance 	The distance between projected control points
	 * @param criterion 	The flatten criterion.
	 * @param depth 		The current recursion depth
	 * 
	 * @return the number of elements added
	 */
	private int processBuffer(float[] anchors, int offset, float tp, FloatBuffer buffer, int bufferType, float[] params, float tolerance, int criterion, int depth) {
		// The offset check stops the top-level call made for the final anchor (offset 6*size)
		// before any criterion reads anchors[offset+6], which lies past the last anchor. That call
		// emits only the final anchor. Sub-pieces are always passed at offset 0, so only the depth
		// limit ends them. MAX_DEPTH 8 caps one segment at 2^8 = 256 pieces.
		boolean terminate = depth >= MAX_DEPTH || offset >= 6*size;

		// SPACING ends a piece once the chord between its anchors is shorter than tolerance,
		// whatever the tangents are. A criterion value that matches none of the three constants
		// never terminates here, so every segment is split into the full 256 pieces.
		if (!terminate && criterion == CRITERION_SPACING) {
			// Distance between the two anchors is less than the tolerance
			temp0.set( anchors[offset+6]-anchors[offset], anchors[offset+7]-anchors[offset+1]);
			terminate = temp0.len() < tolerance;
		} else if (!terminate && (criterion == CRITERION_DISTANCE || criterion == CRITERION_FLAT)) {
			// Tangents are within alpha-times of the distance between anchors
			float leng = 1;
			// With FLAT the limit is tolerance times the chord length, so it is relative: a chord
			// of 10 with tolerance 0.25 allows offsets below 2.5. With DISTANCE, leng stays 1 and
			// tolerance is an absolute distance.
			if (criterion == CRITERION_FLAT) {
				temp0.set( anchors[offset+6]-anchors[offset], anchors[offset+7]-anchors[offset+1]);
				leng = temp0.len();
			}

			// This takes the part of the chord that is perpendicular to the first tangent
			// direction, which is how far the far anchor lies off the line through the first
			// anchor along its tangent. If that tangent coincides with its anchor, the normalized
			// direction stays zero (libGDX nor leaves a zero vector unchanged), and the whole
			// chord counts as the offset.
			temp0.set( anchors[offset+6]-anchors[offset],anchors[offset+7]-anchors[offset+1]);
			temp1.set( anchors[offset+2]-anchors[offset],anchors[offset+3]-anchors[offset+1]);
			temp1.nor();
			float scale = temp0.dot(temp1);
			temp1.scl( scale );
			temp0.sub( temp1 );
			terminate = temp0.len() < tolerance*leng;

			// This is the same test seen from the last anchor against its left tangent. A piece is
			// flat only if both ends pass.
			temp0.set( anchors[offset+0]-anchors[offset+6],anchors[offset+1]-anchors[offset+7]);
			temp1.set( anchors[offset+4]-anchors[offset+6],anchors[offset+5]-anchors[offset+7]);
			temp1.nor();
			scale = temp0.dot(temp1);
			temp1.scl(scale);
			temp0.sub( temp1);
			terminate = terminate && temp0.len() < tolerance*leng;
		}

		int result = 0;
		// A terminal piece writes data only for its starting anchor, so adjacent pieces never
		// duplicate a shared point. The end of the spline comes from the final-anchor call or from
		// the callers' wrap-up code.
		if (terminate) {
			// Return values count vertices, not floats. Points and tangents give 1 per 2 floats;
			// vertices, normals and shadow give 2 per 4 floats; penumbra gives 3 per 6 floats;
			// parameters give 1 per float.
			switch(bufferType) {
				case BUFFER_POINTS:
					buffer.put(anchors,offset,2);
					return 1;
				case BUFFER_VERTICES:
					temp0.set( anchors[offset+2]-anchors[offset], anchors[offset+3]-anchors[offset+1]);
					temp0.nor();
					// Rotate 90 degrees
					temp0.set( -temp0.y, temp0.x);
					temp0.scl(params[0]/2);
					buffer.put(anchors[offset]+temp0.x); buffer.put(anchors[offset+1]+temp0.y);
					buffer.put(anchors[offset]-temp0.x); buffer.put(anchors[offset+1]-temp0.y);
					return 2;
				case BUFFER_PARAMETERS:
					buffer.put(tp);
					return 1;
				case BUFFER_TANGENTS:
					// 3*(P1-P0) is the derivative of a cubic Bezier at its start, with respect to
					// that piece's own parameter.
					buffer.put(3*(anchors[offset+2]-anchors[offset])); 
					buffer.put(3*(anchors[offset+3]-anchors[offset+1]));
					return 1;
				case BUFFER_NORMALS:
					temp0.set( anchors[offset+2]-anchors[offset], anchors[offset+3]-anchors[offset+1]);
					// Rotate 90 degrees
					temp0.set( -temp0.y, temp0.x);
					temp0.nor();
					temp0.scl(params[0]);
					buffer.put(anchors[offset]); buffer.put(anchors[offset+1]);
					buffer.put(anchors[offset]+temp0.x); buffer.put(anchors[offset+1]+temp0.y);
					return 2;
				case BUFFER_SHADOW:
					// The shadow ray runs from the light through the anchor and ends infinity
					// units past the anchor.
					temp0.set( anchors[offset]-params[0], anchors[offset+1]-params[1]);
					temp0.nor();
					temp0.scl(params[2]);
					buffer.put(anchors[offset]); buffer.put(anchors[offset+1]);
					buffer.put(anchors[offset]+temp0.x); buffer.put(anchors[offset+1]+temp0.y);
					return 2;
				case BUFFER_PENUMBRA:
					temp0.set( anchors[offset]-params[0], anchors[offset+1]-params[1]);
					// (y,-x) is the clockwise perpendicular of the light-to-anchor direction,
					// scaled to the light width. Adding it and then subtracting it gives the two
					// rays that bound the penumbra. temp1 must stay untouched until the second ray
					// is built.
					temp1.set( temp0.y, -temp0.x);
					temp1.nor();
					temp1.scl( params[2] );
					temp0.add( temp1 );
					temp0.nor();
					temp0.scl(params[3]);
					buffer.put(anchors[offset]); buffer.put(anchors[offset+1]);
					buffer.put(anchors[offset]+temp0.x); buffer.put(anchors[offset+1]+temp0.y);

					// temp0 was normalized and scaled above, so the light-to-anchor vector is
					// rebuilt before it is offset the other way.
					temp0.set( anchors[offset]-params[0], anchors[offset+1]-params[1]);
					temp0.sub( temp1 );
					temp0.nor();
					temp0.scl(params[3]);
					buffer.put(anchors[offset]+temp0.x); buffer.put(anchors[offset+1]+temp0.y);
					return 3;
				case BUFFER_EMPTY:
				default:
					return 1;
			}
		} else {
			// Subdivide and recur
			int SPLINE_LENGTH = 8;
			// Fresh arrays at each split keep both halves apart from points while the recursion
			// still reads them. temp0 and temp1 are rebuilt in each call and are not held across
			// the recursive calls.
			float[] left = new float[SPLINE_LENGTH];
			float[] rght = new float[SPLINE_LENGTH];
			subdivide(anchors,offset,left,0,rght,0);

			// Get the correct parameter value
			float sp = tp+1.0f/(1<<(depth+1));
			result  = processBuffer(left, 0, tp, buffer, bufferType, params, tolerance, criterion, depth+1 );
			result += processBuffer(rght, 0, sp, buffer, bufferType, params, tolerance, criterion, depth+1 );
		}

		return result;
	}

	/** 
	 * Returns true if the point is in the bounding box defined by the segment.
	 *  
	 * This method is not very accurate. It says true if the point is in the
	 * bounding box. A point that is not in the bounding box is guaranteed not
	 * to be in the segment
	 *  
	 * @param x The x coordinate of the reference point
	 * @param y The y coordinate of the reference point
	 * @param seg The anchor index in [0,size).
	 * @return true if the point is in the bounding box defined by the segment.
	 */
	private boolean inSegment(float x, float y, int seg) {
		int offset = 6*seg;
		float xmin = points[offset];
		float xmax = points[offset];
		float ymin = points[offset+1];
		float ymax = points[offset+1];

		float f;
		for(int ii = 2; ii < 8; ii += 2) {
			f = points[offset+ii];
			if (f < xmin) { xmin = f; } else if (f > xmax) { xmax = f; }
			f = points[offset+ii+1];
			if (f < ymin) { ymin = f; } else if (f > ymax) { ymax = f; }
		}

		// A Bezier segment lies inside the convex hull of its four control points, so a point
		// outside this box cannot be on the segment.
		return x >= xmin && x <= xmax && y >= ymin && y <= ymax;
	}
}
