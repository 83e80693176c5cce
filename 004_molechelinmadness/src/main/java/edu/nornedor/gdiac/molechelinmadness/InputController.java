package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.util.Controllers;
import edu.nornedor.gdiac.util.XBoxController;

/**
 * Class for reading player input. 
 * <p>
 * This supports all keyboard and XBox controller.  This is whether the program is being run
 * with keyboard, xbox controller, or a mix of both!  The input controller communicates the
 * input as a boolean or a float depending on type.  It does NOT return character input, as
 * this is not (currently) useful in this application.
 * <p>
 * Note how this class implements the singleton pattern. This is because there should only be
 * one instance of it in the entire application.  It does no good for buttons to behave 
 * differently on the loading screen than on the gameplay screen.  Also, we want to be able to
 * remap buttons on the fly, something that would be difficult to do if this was not a
 * singleton.
 */
public class InputController {
	/** The singleton instance of the input controller */
	private static InputController theController = null;
	
	/**
	 * Return the singleton instance of the input controller
	 *
	 * @return the singleton instance of the input controller
	 */
	public static InputController getInstance() {
		// Created on the first call, which is also when the constructor looks for a gamepad.
		if (theController == null) {
			theController = new InputController();
		}
		return theController;
	}
	
	// Sensitivity for moving crosshair with gamepad
	/** Movement sensitivity for the crosshair with the gamepad */
	private static final float GP_ACCELERATE = 1.0f;
	/** Maximum velocity for the crosshair with the gamepad */
	private static final float GP_MAX_SPEED  = 10.0f;
	/** Threshold for the change in crosshair */
	private static final float GP_THRESHOLD  = 0.01f;
	
	// Fields to manage player movement
	/** How much did we move horizontally? */
	private float horizontal;
	/** How much did we move vertically? */
	private float vertical;
	
	// Fields for player actions
	/** Whether the interact button is currently pressed */
	private boolean tertiaryPressed;
	/** Whether the fourth button is currently pressed */
	private boolean fourthPressed;
	/** Whether the fourth button was previously pressed */
	private boolean fourthPrevious;
	/** Whether the rotate left button is currently pressed */
	public boolean rotateLeftPressed;
	/** Whether the rotate left button was previously pressed */
	public boolean rotateLeftPrevious;
	/** Whether the rotate right button is currently pressed */
	public boolean rotateRightPressed;
	/** Whether the rotate right button was previously pressed */
	public boolean rotateRightPrevious;

	/** Whether the primary action is currently pressed */
	private boolean primePressed;
	/** Whether the primary action was previously pressed */
	private boolean primePrevious;
	/** Whether the secondary action is currently pressed */
	private boolean secondPressed;
	/** Whether the secondary action was previously pressed */
	private boolean secondPrevious;
	/** Whether the reset button is currently pressed */
	public boolean resetPressed;
	/** Whether the reset button was previously pressed */
	private boolean resetPrevious;

	/** Whether the exit button is currently pressed */
	private boolean exitPressed;
	/** Whether the exit button was previously pressed */
	private boolean exitPrevious;
	
	/** Whether the next option button is currently pressed */
	private boolean nextPressed;
	/** Whether the next option button was previously pressed */
	private boolean nextPrevious;
	/** Whether the previous option button is currently pressed */
	private boolean prevPressed;
	/** Whether the previous option button was previously pressed */
	private boolean prevPrevious;
	
	/** Whether the pause button is currently pressed */
	private boolean pausedPressed;
	
	/** Whether the debug button is currently pressed */
	private boolean debugPressed;
	/** Whether the debug button was previously pressed */
	private boolean debugPrevious;
	
	/** The input for the corresponding keys */
	public int upKey, rightKey, leftKey, interactKey, dropKey, switchmole, restart;
	
	/** Whether the drop key is currently pressed */
	private boolean didDrop;
	
	/** The location of the crosshair */
	private Vector2 crosshair;
	
	/** A cache method to return the crosshair position */
	private Vector2 crosscache;
	/** How much momentum the crosshair has when moving */
	private float momentum;
	
	/** The game controller being used */
	XBoxController xbox;
	
	/**
	 * Returns the left/right movement of the character.
	 *
	 * This is a value between -1 and 1 based on how far to the left or right the user
	 * is pushing the game controller (or left and right arrow keys).
	 *
	 * @return the left/right movement of the character.
	 */
	public float getHorizontal() {
		return horizontal;
	}

	/**
	 * Returns the up/down movement of the character.
	 *
	 * This is a value between -1 and 1 based on how far up or down the user
	 * is pushing the game controller (or up and down arrow keys).
	 *
	 * @return the up/down movement of the character.
	 */
	public float getVertical() {
		return vertical;
	}
	
	/**
	 * Returns the current location of the crosshair
	 * 
	 * @return the current location of the crosshair
	 */
	public Vector2 getCrossHair() {
		// Returns the shared cache vector, so the value a caller holds changes on the next call
		// and readGamepad also uses it as scratch space. Copy it to keep it.
		return crosscache.set(crosshair);
	}
	
	/**
	 * Returns true if the primary action button was pressed.
	 *
	 * @return true if the primary action button was pressed.
	 */
	public boolean didPrimary() {
		// The did* methods that compare against a previous value are true only on the frame the
		// button goes down. Holding it reports false afterward.
		return primePressed && !primePrevious;
	}
	
	/**
	 * Returns true if the secondary action button was pressed.
	 *
	 * @return true if the secondary action button was pressed.
	 */
	public boolean didSecondary() {
		return secondPressed && !secondPrevious;
	}
	
	/**
	 * Returns true if the rotation button was pressed.
	 * 
	 * @return true if the rotation button was pressed
	 */
	public boolean didRotateLeft() {
		return rotateLeftPressed && !rotateLeftPrevious;
	}
	
	/**
	 * Returns true if the rotation button was pressed.
	 * 
	 * @return true if the rotation button was pressed
	 */
	public boolean didRotateRight() {
		return rotateRightPressed && !rotateRightPrevious;
	}
	
	/**
	 * Returns true if the third action button is held.
	 *
	 * @return true if the TERTIARY action button is held.
	 */
	public boolean didTertiary() {
		// No previous-state check here, so this is true on every frame the button is held.
		return tertiaryPressed;
	}
	
	/**
	 * Returns true if the fourth action button was pressed.
	 *
	 * @return true if the FOURTH action button was pressed.
	 */
	public boolean didFourth() {
		return fourthPressed && !fourthPrevious;
	}
	
	/**
	 * Returns true if the reset button was pressed.
	 *
	 * @return true if the reset button was pressed.
	 */
	public boolean didReset() {
		return resetPressed && !resetPrevious;
	}
	
	/**
	 * Advances to the next window or option.
	 *
	 * @return true if the next button was pressed.
	 */
	public boolean didAdvance() {
		return nextPressed && !nextPrevious;
	}

	/**
	 * Pauses the game
	 *
	 * @return true if the pause button is held.
	 */
	public boolean didPause() {
		return pausedPressed;
	}
	
	/**
	 * Goes back to previous window or option.
	 *
	 * @return true if the previous button was pressed.
	 */
	public boolean didRetreat() {
		return prevPressed && !prevPrevious;
	}
	
	/**
	 * Returns true if the debug mode button was pressed.
	 *
	 * @return true if the debug mode button was pressed.
	 */
	public boolean didDebug() {
		return debugPressed && !debugPrevious;
	}

	/**
	 * Returns true if the exit button was pressed.
	 *
	 * @return true if the exit button was pressed.
	 */
	public boolean didExit() {
		return exitPressed && !exitPrevious;
	}

	/**
	 * Creates a new input controller
	 *
	 * The input controller attempts to connect to the XBox controller.  If it fails,
	 * it will fall back onto the keyboard control.
	 */
	public InputController() {
		upKey = Input.Keys.UP;
		rightKey = Input.Keys.RIGHT;
		leftKey = Input.Keys.LEFT;
		dropKey = Input.Keys.D;
		interactKey = Input.Keys.F;
		switchmole = Input.Keys.SPACE;
		restart = Input.Keys.R;
		// Check to see if a GamePad is connected
		Array<XBoxController> controllers = Controllers.get().getXBoxControllers();
		// Only the first XBox controller is used. With none present, xbox stays null and readInput
		// falls back to the keyboard alone.
		if (controllers.size > 0) {
			xbox = controllers.get(0);
		} else {
			xbox = null;
		}
		crosshair = new Vector2();
		crosscache = new Vector2();
	}
	
	/**
	 * Reads the input for the player and converts the result into game logic.
	 *
	 * The method provides both the input bounds and the drawing scale.  It needs
	 * the drawing scale to convert screen coordinates to world coordinates.  The
	 * bounds are for the crosshair.  They cannot go outside of this zone.
	 *
	 * @param bounds The input bounds for the crosshair.  
	 * @param scale  The drawing scale
	 */
	public void readInput(Rectangle bounds, Vector2 scale) {
		// Copy state from last animation frame
		// Helps us ignore buttons that are held down
		primePrevious  = primePressed;
		// These copies must run before any device is read. Each did* method compares the fresh
		// value against this copy.
		secondPrevious = secondPressed;
		rotateLeftPrevious = rotateLeftPressed;
		rotateRightPrevious = rotateRightPressed;
		resetPrevious  = resetPressed;
		debugPrevious  = debugPressed;
		exitPrevious  = exitPressed;
		nextPrevious = nextPressed;
		prevPrevious = prevPressed;
		fourthPrevious = fourthPressed;
				
		// Check to see if a GamePad is connected
		if (xbox != null && xbox.isConnected()) {
			// The gamepad is read first so that the keyboard pass, with secondary true, can OR its
			// keys onto the gamepad values instead of replacing them.
			readGamepad(bounds, scale);
			readKeyboard(bounds,scale,true); // Read as a back-up
		} else {
			readKeyboard(bounds,scale,false);
		}
	}
	
	/**
	 * Reads input from an X-Box controller connected to this computer.
	 *
	 * The method provides both the input bounds and the drawing scale.  It needs
	 * the drawing scale to convert screen coordinates to world coordinates.  The
	 * bounds are for the crosshair.  They cannot go outside of this zone.
	 *
	 * @param bounds The input bounds for the crosshair.  
	 * @param scale  The drawing scale
	 */
	private void readGamepad(Rectangle bounds, Vector2 scale) {
		resetPressed = xbox.getStart();
		exitPressed = xbox.getBack();
		nextPressed = xbox.getRBumper();
		prevPressed = xbox.getLBumper();
		primePressed = xbox.getA();
		debugPressed = xbox.getY();
		horizontal = xbox.getLeftX();
		vertical = xbox.getLeftY();
		// The trigger is analog and counts as pressed only past 0.6.
		secondPressed = xbox.getRightTrigger() > 0.6f;
		tertiaryPressed = xbox.getA();

		// Accelerate the crosshair, but only if trying to move
		crosscache.set(xbox.getLeftX(), xbox.getLeftY());
		// len2 is the squared length, so 0.01 corresponds to a stick deflection of 0.1. Momentum
		// grows by 1 each frame, capped at 10. For example, with the stick full right on the third
		// frame and scale.x 32, the crosshair moves 3/32, about 0.094 world units.
		if (crosscache.len2() > GP_THRESHOLD) {
			momentum += GP_ACCELERATE;
			momentum = Math.min(momentum, GP_MAX_SPEED);
			crosscache.scl(momentum);
			crosscache.scl(1/scale.x, 1/scale.y);
			crosshair.add(crosscache);
		} else {
			// Letting go of the stick resets momentum, so the next push starts slow again.
			momentum = 0.0f;
		}
		clampPosition(bounds);
	}
	
	/**
	 * Reads input from the keyboard.
	 *
	 * Unlike the gamepad, the keyboard will use all of the buttons, not just the arrow keys.
	 * In addition, the keyboard also uses the mouse to move the crosshair.
	 *
	 * The method provides both the input bounds and the drawing scale.  It needs
	 * the drawing scale to convert screen coordinates to world coordinates.  The
	 * bounds are for the crosshair.  They cannot go outside of this zone.
	 *
	 * @param bounds The input bounds for the crosshair.  
	 * @param scale  The drawing scale
	 */
	private void readKeyboard(Rectangle bounds, Vector2 scale, boolean secondary) {
		// With secondary set, a button already down on the gamepad stays down. The keyboard can
		// only add presses, never clear them.
		resetPressed = (secondary && resetPressed) || Gdx.input.isKeyPressed(restart);
		debugPressed = (secondary && debugPressed) || Gdx.input.isKeyPressed(Input.Keys.GRAVE);
		primePressed = (secondary && primePressed) || Gdx.input.isKeyPressed(upKey);
		secondPressed = (secondary && secondPressed) || Gdx.input.isKeyPressed(switchmole);
		rotateLeftPressed = Gdx.input.isKeyPressed(Input.Keys.A);
		rotateRightPressed = Gdx.input.isKeyPressed(Input.Keys.S);
		prevPressed = (secondary && prevPressed) || Gdx.input.isKeyPressed(Input.Keys.P);
		nextPressed = (secondary && nextPressed) || Gdx.input.isKeyPressed(Input.Keys.N);
		pausedPressed = Gdx.input.isKeyPressed(Input.Keys.ESCAPE);
		
		// These values, along with the rotate keys, tertiaryPressed, fourthPressed and pausedPressed,
		// come only from the keyboard and mouse, whichever device is active.
		didDrop = Gdx.input.isKeyPressed(dropKey);
		
		// Opposite keys cancel to 0. With a gamepad, the keys add to the stick value instead of
		// replacing it.
		horizontal = (secondary ? horizontal : 0.0f);
		if (Gdx.input.isKeyPressed(rightKey)) {
			horizontal += 1.0f;
		}
		if (Gdx.input.isKeyPressed(leftKey)) {
			horizontal -= 1.0f;
		}
		
		vertical = (secondary ? vertical : 0.0f);
		// The up key also drives primePressed, so one press both moves up and triggers the primary
		// action.
		if (Gdx.input.isKeyPressed(upKey)) {
			vertical += 1.0f;
		}
		if (Gdx.input.isKeyPressed(Input.Keys.DOWN)) {
			vertical -= 1.0f;
		}
		
		tertiaryPressed = Gdx.input.isKeyPressed(interactKey);
		fourthPressed = Gdx.input.isButtonPressed(Input.Buttons.LEFT);
		
		// Mouse pixels have y pointing down. Dividing by scale gives world units, and negating y
		// then adding bounds.height flips it to y up. For example, with scale 32 and height 18,
		// mouse y 0 becomes crosshair y 18, the top edge. With a gamepad, the mouse takes the
		// crosshair back from the stick only when it moves.
		if (!secondary || Gdx.input.getDeltaX() != 0 || Gdx.input.getDeltaY() != 0) {
			crosshair.set(Gdx.input.getX(),Gdx.input.getY());
			crosshair.scl(1.0f/scale.x, -1.0f/scale.y);
			crosshair.y += bounds.height;
		}
		
		// We may need to keep the crosshair in bounds
		clampPosition(bounds);
	}

	public boolean didDrop(){
		return didDrop;
	}
	
	/**
	 * Clamp the cursor position so that it does not go outside the window
	 *
	 * While this is not usually a problem with a mouse, it can be an issue with a gamepad.
	 *
	 * @param bounds The input bounds for the crosshair.  
	 */
	private void clampPosition(Rectangle bounds) {
		// The clamp includes both edges of bounds.
		crosshair.x = Math.max(bounds.x, Math.min(bounds.x+bounds.width, crosshair.x));
		crosshair.y = Math.max(bounds.y, Math.min(bounds.y+bounds.height, crosshair.y));
	}
}
