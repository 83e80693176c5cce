package edu.nornedor.gdiac.bezier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.Matrix4;

import edu.nornedor.gdiac.g2d.ColorShader;
import edu.nornedor.gdiac.g2d.UniformShader;

/** 
 * Root class for the Bezier demo.
 * 
 * In libGDX, the ApplicationListener interface is the root class of an
 * application, much like Main/CoreMIDlet is for Java ME. This class is a
 * combination of ApplicationListener and an InputProcessor to support a 
 * simple main lopo.
 */
public class GDXRoot extends ApplicationAdapter implements InputProcessor {	
	/** A shader for working with basic polygons */
	ColorShader colorShader;
	/** A shader for drawing meshes in a single uniform color */
	UniformShader uniformShader;
	
	/** The Bezier curve being used for the demo */
	GLBezier bezier;
	/** The moveable block being used for the demo */
	GLQuad block;
	
	/** For line drawing */
	Mesh mouseLine;
	/** The linedrawing vertices */
	float[] lineVertices;
	/** The linedrawing indices */
	short[] lineIndices;
	
	/** Reusable transforms */
	Matrix4 projection;
	Matrix4 modelview;

	/** The increment by which to move our sprites. */
	public static final float STEP = 4.0f;
	
	/** The height of the window */
	float height;
	
    @Override
	public void create() {
		// Create the shader
		colorShader = new ColorShader();
		uniformShader = new UniformShader();
		
		bezier = new GLBezier(uniformShader);
		block = new GLQuad(colorShader);
		lineVertices = new float[4];
		lineIndices = new short[2];
		lineIndices[0] = 0;
		lineIndices[1] = 1;
		mouseLine= uniformShader.createMesh(4, 2);

		modelview = new Matrix4();
		projection = new Matrix4();

		// TURN OFF FACE CULLING
		Gdx.gl.glDisable(GL20.GL_CULL_FACE);

		// Create the transparency mode and the background color
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glClearColor(0.8f, 0.8f, 0.5f, 1.0f);

		// Initialize stencil buffer and depth testing
		Gdx.gl.glClearStencil(0);
		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glDepthFunc(GL20.GL_LEQUAL);
		// ONE with ONE_MINUS_SRC_ALPHA is the blend mode for premultiplied-alpha colors.
		Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		Gdx.input.setInputProcessor(this);
	}
	
	/**
	 * Called when a frame is drawn.
	 * 
	 * This is a wrapper to promote model-view-controller separation. It sets up
	 * the main loop and then defers to specialized methods.
	 */
	@Override
	public void render() {
		update();
		draw();
	}
	
	/**
	 * Called when the application is resized.
	 *
	 * This can happen under two circumstances.  The user resizes the game
	 * window, or a platform (such as mobile) has forced the game into a 
	 * particular orientiation.
	 * 
	 * We need to readjust out projection matrices to reflect the new screen 
	 * dimensions (via an orthographic projection).
	 *
	 * @param width  The new game width
	 * @param height The new game height
	 */
    @Override
	public void resize(int width, int height) {
		// Kept so screen y, which grows downward, can be flipped into the y-up ortho space as
		// height - screenY.
		this.height = height;
		projection.setToOrtho2D(0, 0, width, height, -10, 10);
	}
	
	/**
	 * Called when the application is destroyed.
	 * 
	 * This implementation release all of the resource associated with the shaders.
	 */
	@Override
	public void dispose() {
		colorShader.dispose();
		uniformShader.dispose();
	}

	/**
	 * Update the state of the game
	 */
	public void update() {
		// dx and dy act as a speed: the block moves by them every frame, not once per key press.
		block.translate(dx,dy);
	}
	
	/**
	 * draw the render
	 */
	public void draw() {
		Gdx.gl.glClearColor(0.8f, 0.8f, 0.5f, 1.0f); 
		// The coverage bit is added only when the buffer format uses coverage sampling.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT |
		                         (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));

		// Just switch to the shader, no settings to save
		uniformShader.begin();
			
		// Apply the presets
		uniformShader.setModelview(modelview);
		uniformShader.setProjection(projection);
			
		// Drawn before the curve with the same shader, so the curve, normals, handles and
		// projection line land on top of the shadow.
		bezier.drawShadow(block.x,block.y);

		// Render/send the sprites!
		bezier.draw();
		if (active) {
			uniformShader.setColor(new float[]{0.0f,.5f,0,1});
			mouseLine.render(uniformShader,GL20.GL_LINES,0,2);
		}

		uniformShader.end();

		colorShader.begin();

		// Apply the presets
		colorShader.setModelview(modelview);
		colorShader.setProjection(projection);

		block.draw();

		// Revert to the original settings
		colorShader.end();
	}

	float dx = 0;
	float dy = 0;

	boolean isAnchor = false;
	int index = -1;
	boolean active = false;

	boolean altDown = false;
	boolean metaDown = false;

	private void recalculateLine(float x, float y) {
		// getPoint writes the curve point for param at offset 0. Entries 2 and 3 then hold the
		// cursor, giving a two-point line.
		float param = bezier.getProjection(x,y);
		bezier.getPoint(param,lineVertices,0);
		
		// Now build a line from the projected point to the current point
		lineVertices[2] = x;
		lineVertices[3] = y;
		
		mouseLine.setVertices(lineVertices);
		mouseLine.setIndices(lineIndices);
	}

	@Override
	public boolean mouseMoved (int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		if (altDown) {
			float param = bezier.getProjection(screenX,height-screenY);
			// Only a fractional parameter causes an insert; a whole number is ignored.
			if (param != (int)param) {
				bezier.insertAnchor(param);

			} 
		} else if (metaDown) {
			active = true;
			recalculateLine(screenX,height-screenY);
		} else {
			isAnchor = true;
			// Anchors take priority over tangents within 25 units. An index of -1 means nothing
			// was grabbed, so drags are ignored.
			index = bezier.nearestAnchor(screenX,height-screenY,25);
			if (index == -1) {
				index = bezier.nearestTangent(screenX,height-screenY,25);
				isAnchor = false;
			}
		}
		return true;
	}

	@Override
	public boolean touchDragged (int screenX, int screenY, int pointer) {
		if (index != -1) {
			if (isAnchor) {
				// Each drag event edits the curve, and GLBezier rebuilds all of its meshes on
				// every edit.
				bezier.setAnchor(index,screenX,height-screenY);
			} else {
				bezier.setTangent(index,screenX,height-screenY,false);
			}
		}
		
		if (active) {
			recalculateLine(screenX,height-screenY);
		}
		
		return true;
	}


	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		// Releasing ends both an anchor drag and the projection line.
		index = -1;
		active = false;
		return true;
	}

	// Arrow keys do speed, not movement
	@Override
	public boolean keyDown (int keycode) {
		switch(keycode) {
		case Keys.UP:
			// A press adds STEP and the release subtracts it, so opposite keys held together
			// cancel out.
			dy += STEP;
			break;
		case Keys.DOWN:
			dy -= STEP;
			break;
		case Keys.LEFT:
			dx -= STEP;
			break;
		case Keys.RIGHT:
			dx += STEP;
			break;
		case Keys.SYM:
			metaDown= true;
			break;
		case Keys.ALT_LEFT:
		case Keys.ALT_RIGHT:
			altDown = true;
			break;
		case Keys.ESCAPE:
			System.exit(0);
			break;
		}
		return true;
	}

	@Override
	public boolean keyUp (int keycode) {
		switch(keycode) {
		case Keys.UP:
			dy -= STEP;
			break;
		case Keys.DOWN:
			dy += STEP;
			break;
		case Keys.LEFT:
			dx += STEP;
			break;
		case Keys.RIGHT:
			dx -= STEP;
			break;
		case Keys.SYM:
			metaDown= false;
			break;
		case Keys.ALT_LEFT:
		case Keys.ALT_RIGHT:
			altDown = false;
			break;
		}
		return false;
	}

	@Override
	public boolean keyTyped (char character) {
		return false;
	}

	@Override
	public boolean scrolled (float amountX, float amountY) {
		return false;
	}
}
