package edu.nornedor.gdiac.g2d;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

/**
 * A simple shader using custom geometry with per-vertex colors.
 * 
 * Each vertex carries a position and a packed color. This is used for
 * drawing colored polygons without textures.
 */
public class ColorShader extends ShaderProgram {
	/** Index of the projection matrix, for fast caching. */
	private int projection = -1;
	/** Index of the modelview matrix, for fast caching. */
	private int modelview = -1;

	
	/**
	 * Creates a new color shader.
	 * 
	 * This method should NOT be used by any other class.  Use the default
	 * constructor if you want this shader.
	 * 
 	 * @param resolver The interface for loading asset files
	 */
	private ColorShader(InternalFileHandleResolver resolver) {
        super(resolver.resolve("shaders/2DColorShader.vsh"), 
        	  resolver.resolve("shaders/2DColorShader.fsh"));
        // Fail at construction rather than draw later with a program that did not compile.
        if (!isCompiled()) {
            throw new RuntimeException("Shader compilation failed");
        }
	}

	
	/**
	 * Creates a new color shader.
	 * 
	 * The shader files are loaded from the internal asset directory.  
	 */
	public ColorShader() {
		this(new InternalFileHandleResolver());
        // Locations are looked up once, after the program is built, so the setters never search by
        // name. The names must match the uniforms declared in the shader files.
        projection = getUniformLocation("projection");
        modelview  = getUniformLocation("modelview");		
	}
	
	/**
	 * Returns a new Mesh set up for use with this shader.
	 * 
	 * The mesh contains the proper attribute information for this shader.
	 * The maxVerts and maxIndices parameters are the same as for the Mesh
	 * constructor.  See the Mesh constructor for further details.
	 *
	 * @param verts The maximum number of vertices to add to this mesh.
	 * @param indices The maximum number of indices to add to this mesh.
	 * 
	 * @return a new Mesh for use with this shader.
	 */
	public Mesh createMesh(int verts, int indices) {
		// Attribute aliases must match the vertex shader inputs. Each vertex is x, y and a color
		// packed as four bytes into one float, so three floats per vertex.
		Mesh mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, verts, indices,
						     new VertexAttribute(Usage.Position,2,"position"),
					         new VertexAttribute(Usage.ColorPacked,4, "sourceColor"));
		return mesh;
	}
	
	
	/**
	 * Sets the projection matrix for this shader program.
	 * 
	 * The projection matrix is the camera matrix for the scene.  A single
	 * shader program can support multiple camera perspectives.  However, 
	 * all cameras, their associated view bounds, and their mappings to the 
	 * viewport must be known in advance.
	 * 
	 * The projection matrix is intended for cameras, not the combined 
	 * modelview matrix.
	 * 
	 * @param matrix the projection matrix
	 */
	public void setProjection(Matrix4 matrix) {
		// Takes effect only while this program is bound; all 16 floats are sent as a single
		// matrix.
		setUniformMatrix4fv(projection, matrix.val, 0, matrix.val.length);
	}

	/**  
	 * Sets the modelview matrix for this shader program.
	 * 
	 * The modelview matrix is a combination of the camera matrix and an affine 
	 * transformation applied to the points in the resource.  
	 * 
	 * It is possible to use this to replace your projection matrix and skip 
	 * the projection step entirely.  However, we don't recommend this.  It 
	 * tightly couples your resource coordinates with your viewport, making
	 * it difficult to change the resolution or aspect ratio.
	 * 
	 * @param matrix the modelview matrix
	 */
	public void setModelview(Matrix4 matrix) {
		setUniformMatrix4fv(modelview, matrix.val, 0, matrix.val.length);
	}
	
}
