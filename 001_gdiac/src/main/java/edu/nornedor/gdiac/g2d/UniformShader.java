package edu.nornedor.gdiac.g2d;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

/**
 * A simple monochrome shader using standard geometry.
 * 
 * This class does not have color information associated with the vertices.
 * Instead, all vertices are drawn with a single uniform color.  This is
 * used for drawing solid-color polygons.
 */
public class UniformShader extends ShaderProgram {
	/** Index of the color uniform for fast caching */
	private int theColor  = -1;
	/** Index of the projection matrix, for fast caching. */
	private int projection = -1;
	/** Index of the modelview matrix, for fast caching. */
	private int modelview = -1;

	
	/**
	 * Creates a new uniform shader.
	 * 
	 * This method should NOT be used by any other class.  Use the default
	 * constructor if you want this shader.
	 * 
 	 * @param resolver The interface for loading asset files
	 */
	private UniformShader(InternalFileHandleResolver resolver) {
        super(resolver.resolve("shaders/2DUniformShader.vsh"), 
        	  resolver.resolve("shaders/2DUniformShader.fsh"));
        // Fail at construction rather than draw later with a program that did not compile.
        if (!isCompiled()) {
            throw new RuntimeException("Shader compilation failed");
        }
	}

	/**
	 * Creates a new uniform shader.
	 * 
	 * The shader files are loaded from the internal asset directory.  
	 */
	public UniformShader() {
		this(new InternalFileHandleResolver());
        // Cached once the program exists so the setters never search by name. These names must
        // match the uniforms in the shader files, including "color" for the fill.
        theColor  = getUniformLocation("color");		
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
		// Position only, two floats per vertex, with the color supplied by the uniform. Meshes
		// made by ColorShader carry an extra color attribute and do not match this layout.
		Mesh mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, verts, indices,
						     new VertexAttribute(Usage.Position,2,"position"));
		return mesh;
	}
	
	
	/**
	 * Sets the color to apply in this shader.
	 * 
	 * This method should be called when the shader is in use.  This is all
	 * a uniform shader does, anyway.  Drawing with this shader consists of
	 * 1) enabling the shader (with begin), 
	 * 2) setting the color, 
	 * 3) rendering the mesh
	 * 
	 * @param color The color to apply in this shader.
	 */ 
	public void setColor(Color color) {
		// A new array is allocated on every call. Components go in r, g, b, a order, the order the
		// float[] overload passes on.
		float[] f = new float[4];
		f[0] = color.r;  f[1] = color.g;
		f[2] = color.b;  f[3] = color.a;
		setColor(f);
	}

	/**
	 * Sets the color to apply in this shader.
	 * 
	 * This method should be called when the shader is in use.  This is all
	 * a uniform shader does, anyway.  Drawing with this shader consists of
	 * 1) enabling the shader (with begin), 
	 * 2) setting the color, 
	 * 3) rendering the mesh
	 * 
	 * @param color The color to apply in this shader.
	 */ 
	public void setColor(float[] color) {
		// The array length is sent as the value count, so the array should hold exactly four
		// floats. The program must be bound for this to take effect.
		setUniform4fv(theColor, color, 0, color.length);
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
		// Same as setProjection: the program must be bound, and the whole 16-float array is sent.
		setUniformMatrix4fv(modelview, matrix.val, 0, matrix.val.length);
	}
	
}
