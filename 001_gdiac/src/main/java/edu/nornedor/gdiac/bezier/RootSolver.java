package edu.nornedor.gdiac.bezier;

/**
 * A utility class to solve for root of polynomials iteratively.
 * 
 * As this is a utility class, all methods are static. It is not intended
 * to be a replacement for professional computational libraries like BLAS,
 * LAPACK, or EIGEN.
 * 
 * Polynomials are stored as arrays of coefficients with an implicit
 * leading coefficient of 1. An array of length n represents
 * 
 *    x^n + p_0 x^{n-1} + ... + p_{n-2} x + p_{n-1}
 */
public class RootSolver {
	/** Maximum number of iterations to try to find a factor */
	static final int MAX_ITERATIONS = 50;
	/** Maximum number of times to try to find a factor with a different guess */
	static final int MAX_ATTEMPTS   = 10;

    /**
     * Returns numerator/denominator in the given array result.
     * 
     * This method is essentially synthetic division, except that the numerator,
     * denominator, and result are polynomials of varying degrees. The result
     * has as many entries as the numerator; the leading entries hold the
     * quotient and the trailing entries hold the remainder. It is assumed
     * that result has enough entries to hold these coefficients.
     *
     * @param numerator 	the numerator of the expression
     * @param noffset 		the offset in the array of the numerator coefficients
     * @param nlength 		the number of coefficients in the numerator
     * @param result  		the resulting coefficients of the division
     * @param roffset 		the offset in the array of the result
     * @param denominator 	the denominator of the expression
     * @param doffset 		the offset in the array of the denominator coefficients
     * @param dlength 		the number of coefficients in the denominator
     */
	public static void divide(float[] numerator,  int noffset, int nlength,
					          float[] result,     int roffset,
					          float[] denominator,int doffset, int dlength) {
		// Entries are filled left to right because each one reads entries already written. The
		// denominator is monic, so its leading 1 is never stored. Example: {1,-1,2} / {-1,1}, that
		// is (x^3+x^2-x+2)/(x^2-x+1), yields {2,0,0}, meaning quotient x+2 and remainder 0.
		for(int ii = 0; ii < nlength; ii++) {
			result[roffset+ii] = numerator[noffset+ii];
			for(int jj = 0; jj <= ii && jj < dlength; jj++) {
				// When ii == jj the earlier entry would sit at index -1, the quotient's implicit
				// leading 1, so 1 stands in for it. The same recurrence runs through the trailing
				// entries, which is what the b and c coefficients in bairstowFactor rely on.
				result[roffset+ii] -= denominator[doffset+jj]*(ii == jj ? 1 : result[roffset+(ii-jj-1)]);
			}
		}
	}	
	
	/**
	 * Returns true if float x is less than epsilon away from 0.
	 * 
	 * This is a simple method used as a check to see if we have reached a root.
	 * 
	 * @param x The value to test
	 * @param epsilon The error threshold
	 * 
	 * @return true if float x is less than epsilon away from 0.
	 */
	public static boolean inRange(float x, float epsilon) {
		// Strict on both sides, so exactly epsilon is out of range. NaN always fails, since every
		// comparison with NaN is false.
		return x < epsilon && -x < epsilon;
	}
	
	
	/**
	 * Returns the closest quadratic factor of the given polynomial
	 * 
	 * Method Bairstow finds a quadratic factor of a polynomial via the Newton-
	 * Raphson method on two variables. The polynomial notation follows
	 * 
	 *    x^n + p_0 x^{n-1} + ... + p_{n-2} x + p_{n-1}
	 *    
	 * Note that we store this in array form (as a start to representing it
	 * as a matrix). Therefore p_0 is index 0, p_1 is index 1, ..., and p_{n-1}
	 * is index length-1 (where length is the length of the array representing
	 * the polynomial). The offset indicates where the polynomial begins.
	 * 
	 * The quadratic factor has the form (x^2+ax+b), which isolates the real
	 * and imaginary part of an iteratively determined root.
	 *
	 * @param poly 		the polynomial coefficients
	 * @param poffset 	the offset of the polynomial in the array
	 * @param plength 	the number of coefficients of the polynomial
	 * @param result 	The remaining coefficients
	 * @param roffset 	the offset of the result
	 * @param quad		(in/out) The estimated quadratic factor
	 * @param qoffset	the offset of the estimated quadratic factor
	 * @param epsilon	The error tolerance
	 * 
	 * @return true if successfully factored
	 */
	public static boolean bairstowFactor(float[] poly, int poffset, int plength, float[] result, int roffset, float[] quad, int qoffset, float epsilon) {
		// Space for the c coefficients
		float[] temp = new float[plength-1];
		// Seeded outside the tolerance; the first pass of the loop overwrites both.
		float dp = 2*epsilon;
		float dq = 2*epsilon;
		for (int ii = 0; ii < MAX_ITERATIONS; ii++) {
			// Generate the b and c coefficients
			divide(poly, poffset, plength, result, roffset, quad, qoffset, 2);
			// Dividing the b coefficients again gives the c coefficients. Only plength-1 entries
			// are divided, which is why temp is one shorter than poly.
			divide(result, roffset, plength-1, temp, 0, quad, qoffset, 2);
			// Reading index plength-3 requires plength >= 3.
			float b5 = result[roffset+plength-1];       			// b_{n+1}
			float b4 = result[roffset+plength-2];        			// b_n
			float b3 = result[roffset+plength-3];                   // b_{n-1}
			float c4 = temp[plength-2]; 							// c_n
			float c3 = temp[plength-3];								// c_{n-1}
			// A cubic has no c_{n-2}, so the implicit leading 1 is used.
			float c2 = plength > 3 ? temp[plength-4] : 1;  			// c_{n-2}
			
			// Extract our change in p and q
			dp = -(b5*c2-b4*c3)/(c3*c3-c2*(c4-b4));
			dq = -(b4*(c4-b4)-b5*c3)/(c3*c3-c2*(c4-b4));
			// Stop before applying the step, so result still holds the quotient for the factor
			// left in quad.
			if (inRange(dp, epsilon) && inRange(dq, epsilon)) {
				break;
			}
			quad[qoffset] += dp;
			quad[qoffset+1] += dq;
		}
		// After the iteration limit, dp and dq are the last step already applied. If that step
		// still exceeds epsilon, result no longer matches quad.
		if (inRange(dp, epsilon) && inRange(dq, epsilon)) {
			return true;
		}
		return false;
	}
    
	/**
	 * Calculates the real roots in poly.
	 * 
	 * This methods uses the helper method bairstowFactor to find a quadratic
	 * factor, and then removes that factor from the polynomial until there
	 * are no more roots to find.
	 * 
	 * The roots array should have room for plength entries. Complex roots
	 * are reported as NaN.
	 * 
	 * @param poly		the polynomial coefficients
	 * @param poffset 	the offset of the polynomial in the array
	 * @param plength 	the degree of the polynomial
	 * @param roots 	the computed roots of the polynomial
	 * @param roffset 	the offset of the result
	 * @param epsilon	The error tolerance
	 */
	public static void solveRoots(float[] poly, int poffset, int plength, float[] roots, int roffset, float epsilon) {
		// plength counts stored coefficients, which equals the degree because the leading 1 is
		// implicit.
		int degree = plength;
		int rmark = roffset;
		float[] result1 = new float[degree];
		float[] result2 = new float[degree];
		float[] quad = new float[2];
		// poly is copied and never modified. result1 holds what is left to factor, and result2
		// receives each pass's quotient.
		System.arraycopy(poly, poffset, result1, 0, degree);		
		int attempts = 0;
		while (degree > 2) {
			// Generate two random numbers
			float a = (float)Math.random();
			float b = (float)Math.random();
			quad[0] = -a-b;
			quad[1] = a*b;
		
			// Once MAX_ATTEMPTS retries have failed, the unconverged factor is accepted anyway.
			// This bounds each factor to MAX_ATTEMPTS+1 tries.
			if (!bairstowFactor(result1, 0, degree, result2, 0, quad, 0, epsilon) && attempts < MAX_ATTEMPTS) {
				attempts++;
				continue;
			}
			// Roots are written in pairs in the order the factors are found; a complex pair
			// becomes two NaNs.
			solveQuadratic(quad, 0, roots, rmark);
			rmark += 2;
			degree -= 2;
			attempts = 0;
			// Only the first degree entries of result2 are the quotient; the trailing two are
			// dropped.
			System.arraycopy(result2, 0, result1, 0, degree);
		}
		// A polynomial of degree 0 writes no roots.
		if (degree == 2) {
			solveQuadratic(result1, 0, roots, rmark);
		} else if (degree == 1) {
			// x + p_0 has the single root -p_0.
			roots[rmark] = -result1[0];
		}
	}
    
	/**
	 * Solves for the roots in a quadratic.
	 * 
	 * The quadratic is x^2 + q_0 x + q_1, with qoffset being where q_0
	 * is located in quad. If the roots are complex, both are set to NaN.
	 * 
	 * The roots are not returned in any particular order.
	 * 
	 * @param quad		the quadratic coefficients
	 * @param qoffset 	the offset of the coefficients in the array
     * @param roots 	the computed roots of the polynomial
	 * @param roffset 	the offset of the roots in the array
     */
	public static void solveQuadratic(float[] quad, int qoffset, float[] roots, int roffset) {
		// Discriminant of x^2 + q_0 x + q_1. Example: x^2 - x + 1 gives -3, so both roots are NaN;
		// x^2 + 2x + 1 gives 0, a double root at -1.
		float det = quad[qoffset]*quad[qoffset]-4*quad[qoffset+1];
		if (det < 0) {
			roots[roffset    ] = Float.NaN;
			roots[roffset + 1] = Float.NaN;		
		} else {
			det = (float)Math.sqrt(det);
			roots[roffset    ] = (-quad[qoffset] + det)/2;
			roots[roffset + 1] = (-quad[qoffset] - det)/2;
		}
	}
	
	// Testing utility methods
	
	/**
	 * Prints the given polynomial to the standard output.
	 * 
	 * This method is only needed for debugging purposes. It
	 * is not used in the regular course of the library. 
	 * 
	 * @param poly 		the polynomial coefficients
	 * @param offset 	the offset of the polynomial in the array
	 * @param length 	the length of the polynomial
	 */
	public static void printPoly(float[] poly, int offset, int length) {
		// The leading coefficient is always 1, so only its power is printed. Length 0 is the
		// constant polynomial 1.
		if (length > 1)        { System.out.print("x^" + length); }
		else if (length > 0)   { System.out.print("x");            }
		else                   { System.out.print("1");            }
		for(int ii = 0; ii < length; ii++) {
			if (poly[offset+ii] > 0) {
				System.out.print("+");
			}
			System.out.print(poly[offset+ii]);
			// Coefficient ii belongs to power length-ii-1, and the last one is the constant term.
			// Negative values print with their own sign.
			if (ii < length - 2) {
				System.out.print("x^");
				System.out.print(length - ii - 1);
			} else if (ii < length-1) {
				System.out.print("x");
			}
		}
	}
	
	/**
	 * Prints the given array to the standard output.
	 * 
	 * This method is only needed for debugging purposes. It
	 * is not used in the regular course of the library. 
	 * 
	 * @param poly 		the polynomial coefficients
	 * @param offset 	the offset of the polynomial in the array
	 * @param length 	the length of the polynomial
	 */
	public static void printArray(float[] poly, int offset, int length) {
		System.out.print("{");
		for(int ii = 0; ii < length; ii++) {
			System.out.print(poly[offset+ii]);
			if (ii < length - 1) {
				System.out.print(", ");
			}
		}
		System.out.print("}");
	}

	/**
	 * Runs a few sample divisions, factorings and root computations,
	 * printing the results to the standard output.
	 */
	public static void main(String[] args) {
		float[] numerator = { 1, -1, 2 };
		float[] denominator = { -1, 1 };
		float[] result = new float[3];
		printPoly(numerator, 0, 3);
		System.out.print("/");
		printPoly(denominator, 0, 2);
		System.out.print("=");
		divide(numerator,0,3,result,0,denominator,0,2);
		printPoly(result,0,1);
		System.out.println();
		printArray(result,0,3);
		System.out.println();
		
		// Starting guess is x^2 - 0.5x. The return value is ignored, and result is overwritten
		// with the quotient of the last division.
		float[] attempt = { -0.5f, 0 };
		bairstowFactor(numerator,0,3,result,0,attempt,0,0.001f);
		printPoly(result,0,1);
		System.out.println();
		printArray(result,0,3);
		System.out.println();
		
		System.out.print("Solution to ");
		printPoly(denominator, 0, 2);
		System.out.print(" is ");
		solveQuadratic(denominator,0,result,0);
		printArray(result,0,2);
		System.out.println();

		denominator[0] = 2;
		denominator[1] = 1;
		System.out.print("Solution to ");
		printPoly(denominator, 0, 2);
		System.out.print(" is ");
		solveQuadratic(denominator,0,result,0);
		printArray(result,0,2);
		System.out.println();
		
		// x^4 - 3x^3 + 3x^2 - 3x + 1. Only the first four entries of roots are written; the fifth
		// stays 0.
		float[] complex = { -3, 3, -3, 1 };
		float[] roots = new float[5];
		solveRoots(complex,0,4,roots,0,0.0001f);
		printArray(roots,0,5);
		System.out.println();
		
	}	

}
