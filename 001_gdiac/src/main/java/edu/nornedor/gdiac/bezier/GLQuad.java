package edu.nornedor.gdiac.bezier;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;

import edu.nornedor.gdiac.g2d.ColorShader;

/**
 * This class is a convenience class that tracks a 2D quad.
 */
public class GLQuad {

	/** The location of the quad. */
	public float x = 60.0f;
	/** The location of the quad. */
	public float y = 20.0f;
	
	/** The array of vertices for this quad. */
	private float[] vertices;
	
	/** The array of indices for the vertices. */
	private short[] indices;
	
	/** The shader for this object. */
	ColorShader shader;
	/** The mesh for this object. */
	Mesh mesh;

	/** Half the width and height of the square. */
	private static final float RADIUS = 10.0f;
	

	/**
	 * Creates a blue square at the default location.
	 */
	public GLQuad(ColorShader shaderp) {
		// Create the mesh
		shader = shaderp;
		// Four vertices of x, y and a packed color, plus six indices for two triangles.
		mesh = shader.createMesh(4, 6);

		// Clear and reassign the vertices
		vertices = new float[12];

		// Add a color to this block
		Color blue = new Color(0.0f, 0.0f, 1.0f, 1.0f);
		for(int ii = 0; ii < 4; ii++) {
			vertices[3*ii+0] = 0;
			vertices[3*ii+1] = 0;
			// Slot 2 of each vertex holds the color packed into one float by toFloatBits.
			// recalculate never touches it.
			vertices[3*ii+2] = blue.toFloatBits();
		}

		indices = new short[6];
		// Corners are ordered bottom-left, bottom-right, top-left, top-right, so triangles 0-1-2
		// and 2-1-3 cover the square.
		indices[0] = 0;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 2;
		indices[4] = 1;
		indices[5] = 3;

		recalculate();
	}
	
	/** 
	 * Recalculates the internal information for this sprite
	 */
	private void recalculate() {
		// Clear and reassign the vertices
		vertices[0] = x-RADIUS;
		// RADIUS is half the side. At the default (60, 20) the square spans 50..70 by 10..30.
		vertices[1] = y-RADIUS;
			
		vertices[3] = x+RADIUS;
		vertices[4] = y-RADIUS;
			
		vertices[6] = x-RADIUS;
		vertices[7] = y+RADIUS;
			
		vertices[9] = x+RADIUS;
		vertices[10] = y+RADIUS;
	}
	
	/**
	 * Translates the sprite by the given amount.
	 */
	public void translate(float dx, float dy) {
		x += dx;
		y += dy;
		recalculate();
	}
	
	
	/** 
	 * Draws the polygon for this quad.
	 * 
	 * This just passes control to the wrapped mesh.
	 */
	public void draw() {
		// Vertices are uploaded on each draw, so a translate shows up in the next frame.
		this.mesh.setVertices(vertices);
		this.mesh.setIndices(indices);
		this.mesh.render(shader,GL20.GL_TRIANGLES,0,6);
	}
}
