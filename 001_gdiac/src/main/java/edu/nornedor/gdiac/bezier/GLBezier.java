package edu.nornedor.gdiac.bezier;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;

import edu.nornedor.gdiac.g2d.UniformShader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * This class is a convenience class for a Bezier path.
 * 
 * This class implement a Bezier path using the de Casteljau algorithm. However,
 * it also allows the modification of the anchor and tangent points. In this
 * way, it provides an editable path for use in level designer tools. 
 */
public class GLBezier extends Spline {
	/** The array of vertices for this path. */
	private FloatBuffer vertexBuffer;
	
	/** Buffer used to draw the normal points. */
	private FloatBuffer normalBuffer;
	
	/** The array of vertices to draw the shadow polygon. */
	private FloatBuffer shadowBuffer;
	/** The array of vertices to draw the penumbra polygon. */
	private FloatBuffer penumbraBuffer;

	/** A mesh buffer to represent the current spline. */
	private Mesh splineMesh;
	
	/** A mesh buffer to represent the tangents/normals. */
	private Mesh normalMesh;
	
	/** A mesh buffer to represent the handles. */
	private Mesh handleMesh;
	
	/** A mesh buffer to represent the shadow. */
	private Mesh shadowMesh;

	/** A mesh buffer to represent the penumbra. */
	private Mesh penumbMesh;
	
	/** A native array of vertex data for the line mesh. */
	private float[] splineVertices;
	/** A native array of index data for the line mesh. */
	private short[] splineIndices;

	/** A native array of vertex data for the normal mesh. */
	private float[] normalVertices;
	/** A native array of index data for the normal mesh. */
	private short[] normalIndices;
	
	/** A native array of vertex data for the handle mesh. */
	private float[] handleVertices;
	/** A native array of index data for the handle mesh. */
	private short[] handleIndices;

	/** A native array of vertex data for the shadow mesh. */
	private float[] shadowVertices;
	/** A native array of index data for the shadow mesh. */
	private short[] shadowIndices;
	
	/** A native array of vertex data for the penumbra mesh. */
	private float[] penumbVertices;
	/** A native array of index data for the penumbra mesh. */
	private short[] penumbIndices;
	
	/** The color for the line mesh. */
	private float[] color;
	
	/**
	 * The number of internal points to draw, i.e. the size of the 
	 * BezierBuffer array.
	 */
	private int count;

	/**
	 * The number of control point coordinates that get a handle drawn
	 */
	private int psize;

	/** The shader for drawing the lines. */
	private UniformShader shader;

	/**
	 * Creates a default curve drawn with the given shader.
	 *
	 * @param shaderp the shader for drawing the lines
	 */
	public GLBezier(UniformShader shaderp) {
		// Seven x,y pairs, starting at offset 0.
		super(new float[]{20,20,20,140,100,220,220,220,340,220,420,140,420,20},0,14);
		smooth[1] = true;
		color = new float[]{1,0,0,1};
		shader = shaderp;
		recalculate();
	}
	
	/**
	 * Returns a new float buffer of the given size.
	 * 
	 * The buffer is backed by a direct byte buffer in native byte order.
	 */
	public static FloatBuffer makeFloatBuffer(int size) {
		// Four bytes per float. OpenGL reads vertex data from direct buffers in native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(size*4);
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}	
	
	/** 
	 * Recalculates the internal information for this sprite.
	 * 
	 * This generates all of the meshes as well.
	 */
	private void recalculate() {
		if (splineMesh != null) {
			splineMesh.dispose();
			normalMesh.dispose();
			handleMesh.dispose();
			shadowMesh.dispose();
			penumbMesh.dispose();
		}
		count = countPoints();
		// Two vertices of two floats per point, matching the placeVertices layout: 4*count floats.
		vertexBuffer = makeFloatBuffer(count*4);
		generateVertices(vertexBuffer,5.0f);
		  
		splineVertices = new float[count*4];
		vertexBuffer.get(splineVertices,0,splineVertices.length);
		splineIndices = new short[count*2];
		// Indices run from 0 to 2*count-1 in order, so the strip follows the vertices as written.
		for(int ii = 0; ii < 2*count; ii++) {
			splineIndices[ii] = (short)(ii);
		}

		splineMesh = shader.createMesh(count*4, count*2);
		splineMesh.setVertices(splineVertices);
		splineMesh.setIndices(splineIndices);
		
		// Each normal is a two-vertex line, point then tip, giving 2*count vertices drawn as
		// GL_LINES.
		normalBuffer = makeFloatBuffer(count*4);
		generateNormals(normalBuffer,20.0f);
		
		normalVertices = new float[count*4];
		normalBuffer.get(normalVertices,0,normalVertices.length);
		normalIndices = new short[count*2];
		for(int ii = 0; ii < 2*count; ii++) {
			normalIndices[ii] = (short)(ii);
		}
		
		normalMesh = shader.createMesh(count*4, count*2);
		normalMesh.setVertices(normalVertices);
		normalMesh.setIndices(normalIndices);

		psize = 6*size+2;
		// Each handle is a square of side 2*radius = 10 around a control point, drawn as two
		// triangles over its four corners.
		float radius = 5.0f;
		handleVertices = new float[psize*8];
		handleIndices = new short[psize*6];
		for(int ii=0; ii < psize; ii+=2) {
			handleVertices[4*ii+0] = points[ii+0]-radius;
			handleVertices[4*ii+1] = points[ii+1]-radius;
			handleVertices[4*ii+2] = points[ii+0]-radius;
			handleVertices[4*ii+3] = points[ii+1]+radius;
			handleVertices[4*ii+4] = points[ii+0]+radius;
			handleVertices[4*ii+5] = points[ii+1]+radius;
			handleVertices[4*ii+6] = points[ii+0]+radius;
			handleVertices[4*ii+7] = points[ii+1]-radius;
			
			handleIndices[3*ii+0] = (short)(2*ii+0);
			handleIndices[3*ii+1] = (short)(2*ii+1);
			handleIndices[3*ii+2] = (short)(2*ii+2);
			handleIndices[3*ii+3] = (short)(2*ii+2);
			handleIndices[3*ii+4] = (short)(2*ii+3);
			handleIndices[3*ii+5] = (short)(2*ii+0);
		}
		
		handleMesh = shader.createMesh(psize*8, psize*6);
		handleMesh.setVertices(handleVertices);
		handleMesh.setIndices(handleIndices);
	
		
		// The shadow strip has two vertices per point, 4*count floats. Its vertex array starts
		// zeroed and is refilled in each drawShadow.
		shadowBuffer = makeFloatBuffer(count*4);
		shadowBuffer.position(0);
		
		shadowVertices = new float[count*4];
		shadowIndices = new short[count*4];
		for(int ii = 0; ii < count*4; ii++) { shadowIndices[ii] = (short)(ii); }
		shadowMesh = shader.createMesh(count*4, count*4);
		shadowMesh.setIndices(shadowIndices);
		shadowMesh.setVertices(shadowVertices);

		// The penumbra has one triangle per point: three vertices of two floats, 6*count floats,
		// drawn as count*3 vertices.
		penumbraBuffer = makeFloatBuffer(count*6);

		penumbVertices = new float[count*6];
		penumbIndices = new short[count*6];
		for(int ii = 0; ii < count*6; ii++) { penumbIndices[ii] = (short)(ii); }
		penumbMesh = shader.createMesh(count*6, count*6);
		penumbMesh.setIndices(penumbIndices);
		penumbMesh.setVertices(penumbVertices);
	}
	
	/** 
	 * Draws the Bezier curve, its normals and its handles.
	 */
	public void draw() {
		// Note: These need to be set before binding the shader
		shader.setColor(new float[]{0,0,0,1});
		normalMesh.render(shader,GL20.GL_LINES,0,count*2);
		shader.setColor(color);
		splineMesh.render(shader,GL20.GL_TRIANGLE_STRIP,0,count*2);
		shader.setColor(new float[]{0,1,1,1});
		handleMesh.render(shader,GL20.GL_TRIANGLES,0,psize*3);
	}

	/** 
	 * Draws the shadows of the Bezier curve
	 * 
	 * @param x Position x of the block generating a shadow
	 * @param y Position y of the block generating a shadow
	 */
	public void drawShadow(float x, float y) {
		// SHADOW FINDER
		generatePenumbra(penumbraBuffer,x,y,10.0f,800.0f);
		// Shadow and penumbra depend on the block position, so they are regenerated every frame
		// rather than in recalculate.
		generateShadow(shadowBuffer,x,y,800.0f);

		// Note: These need to be set before binding the shader
		shader.setColor(new float[]{0,1,1,1});
		// get advances the buffer position. Rewinding to 0 lets the next frame read the new data
		// from the start.
		penumbraBuffer.get(penumbVertices,0,penumbVertices.length);
		penumbraBuffer.position(0);
		penumbMesh.setVertices(penumbVertices);
		penumbMesh.render(shader,GL20.GL_TRIANGLES,0,count*3);
		shader.setColor(new float[]{0,0,0,1});
		shadowBuffer.get(shadowVertices,0,shadowVertices.length);
		shadowBuffer.position(0);
		shadowMesh.setVertices(shadowVertices);
		shadowMesh.render(shader,GL20.GL_TRIANGLE_STRIP,0,count*2);
	}
	
	/**
	 * Adds a new anchor point to the spline.
	 * 
	 * The anchor tangent is set to the anchor point itself.
	 *
	 * @param px the x-coordinate of the new anchor point
	 * @param py the y-coordinate of the new anchor point
	 *
	 * @return the index of the successfully added anchor
	 */
	@Override
	public int addAnchor(float px, float py) {
		// The point doubles as its own tangent.
		int result = super.addAnchor(px, py, px, py);
		// Every edit rebuilds all buffers and meshes, so a drag recreates them on each move event.
		recalculate();
		return result;
	}

	/**
	 * Adds a new anchor point to the spline.
	 *
	 * @param px the x-coordinate of the new anchor point
	 * @param py the y-coordinate of the new anchor point
	 * @param tx the x-coordinate of the new anchor tangent
	 * @param ty the y-coordinate of the new anchor tangent
	 *
	 * @return the index of the successfully added anchor
	 */
	@Override
	public int addAnchor(float px, float py, float tx, float ty) {
		int result = super.addAnchor(px, py, tx, ty);
		recalculate();
		return result;
	}

	/**
	 * Removes the anchor point at as given index
	 */
	@Override
	public void deleteAnchor(int index) {
		super.deleteAnchor(index);
		recalculate();
	}

	/**
	 * Inserts a new anchor point at the position parameter param
	 */
	@Override
	public void insertAnchor(float param) {
		super.insertAnchor(param);
		recalculate();
	}

	/**
	 * Moves the index-th anchor to position (px,py)
	 */
	@Override
	public void setAnchor(int index, float px, float py) {
		super.setAnchor(index, px, py);
		recalculate();
	}

	/**
	 * Moves the tangent to the anchor point at index
	 * 
	 * @param index the index of the anchor point
	 * @param tx the x-coordinate of the tangent direction
	 * @param ty the y-coordinate of the tangent direction
	 * @param symmetric whether to make the tangent vectors symmetric
	 */
	@Override
	public void setTangent(int index, float tx, float ty, boolean symmetric) {
		super.setTangent(index, tx, ty, symmetric);
		recalculate();
	}
}
