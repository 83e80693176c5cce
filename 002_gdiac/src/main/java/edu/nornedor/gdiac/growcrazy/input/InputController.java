package edu.nornedor.gdiac.growcrazy.input;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.util.bindings.Binding;

/**
 * Class for reading player input. 
 *
 * Subclasses read from a keyboard or an X-Box controller.
 */
public abstract class InputController {
	
	/** Whether the pause button was pressed. */
	protected boolean pausePressed;	
	/** Whether the pause button was pressed previously. */
	protected boolean pausePrevious;
	/** Whether the pick up button was pressed. */
	protected boolean pickupPressed;	
	/** Whether the pick up button was pressed previously. */
	protected boolean pickupPrevious;
	/** Whether the second pick up button was pressed.  */
	protected boolean pickup2Pressed;
	/** Whether the second pick up button was pressed previously.  */
	protected boolean pickup2Previous;
	/** Whether the cut button was pressed.  */
	protected boolean cutPressed;
	/** Whether the cut button was pressed previously.  */
	protected boolean cutPrevious;

    /** Whether the primary character action button was pressed. */
    protected boolean jumpPressed;
    /** Whether the secondary character action button was pressed. */
    protected boolean dropPressed;
	/** Whether the dash button was pressed */
	protected boolean dashPressed;
	/** Whether the climb button was pressed */
	protected boolean climbPressed;
	/** How much did we push the left stick to the left? (left is negative) */
	protected float horizontal;
	/** How much did we push the left stick up? (up is positive) */
	protected float vertical;


	/**
	 * Returns how much did we push the left stick to the left? (left is negative)
	 * @return how much did we push the left stick to the left? (left is negative)
	 */
	public float getHorizontal() {
		return horizontal;
	}

	/**
	 * Returns How much did we push the left stick up? (up is positive)
	 * @return How much did we push the left stick up? (up is positive)
	 */
	public float getVertical() {
		return vertical;
	}

	/**
	 * Returns the crosshair position;
	 * @return the crosshair position;
	 */
	public Vector2 getCrossHair() {
		// Returns the shared crosscache, which the next call or gamepad read overwrites. Callers
		// must copy it to keep it.
		return crosscache.set(crosshair);
	}

	/**
	 * Whether the primary action button was pressed.
     *
     * @return whether the primary action button was pressed.
	 */
	public boolean isJumpPressed() {
		return jumpPressed;
	}

	/**
	 * Whether the secondary action button was pressed.
     *
     * @return whether the secondary action button was pressed.
	 */
	public boolean isDropPressed() {
		return dropPressed;
	};

	/**
	 * Whether the climb button was pressed.
	 *
	 * @return whether the climb button was pressed.
	 */
	public boolean isClimbPressed() {
		return climbPressed;
	};
	
	/**
	 * Returns if the dash button was pressed
	 * 
	 * @return if the dash button was pressed
	 */
	public boolean didDash() {
		return dashPressed;
	}
	
	/**
	 * Returns true if the player pressed the pause button
	 * 
	 * @return true if the player pressed the pause button
	 */
	public boolean didPause() {
		// True only on the frame the button goes down, because pausePrevious holds the state from
		// the frame before.
		return pausePressed && !pausePrevious;
	}
	
	/**
	 * Returns if the pick up button was pressed
	 * 
	 * @return if the pick up button was pressed.
	 */
	public boolean didPickup() { 
		return pickupPressed && !pickupPrevious;
	}

	/**
	 * Returns if the second pick up button was just pressed
	 *
	 * @return if the second pick up button was just pressed.
	 */
	public boolean didPickup2() {
		return pickup2Pressed && !pickup2Previous;
	}

	/**
	 * Returns if the second pick up button is held
	 *
	 * @return if the second pick up button is held.
	 */
	public boolean isPickup2() {
		// Unlike didPickup2, this stays true on every frame the button is held.
		return pickup2Pressed;
	}

	/**
	 * Returns if the cut button was pressed.
	 *
	 * @return if the cut button was pressed.
	 */
	public boolean didCut() {
		// Fires once per press. Holding cut does not repeat it.
		return cutPressed && !cutPrevious;
	}
	
	
	/** Position of the crosshair */
	protected Vector2 crosshair;
	/** Cache for crosshair calculations */
	protected Vector2 crosscache;
	/** a reference to the input binding */
	public Binding binding;
	
	
    /**
     * Create a new input controller
     */
    public InputController() {
    	// Allocate the caches
    	crosshair = new Vector2();
    	// Reused each frame to avoid allocating a new vector.
    	crosscache = new Vector2();
	}
    	
	/**
	 * Populates the InputController
	 * 
	 * Stores the previous button states; subclasses then read the new ones.
	 */
	public void readInput(Rectangle bounds, Vector2 scale) {
		// Subclasses must call this before reading new states. Otherwise the didPause, didPickup,
		// didPickup2 and didCut edge checks compare a frame with itself. Jump, drop, dash and
		// climb keep no previous state and report held buttons.
		pausePrevious = pausePressed;
		pickupPrevious = pickupPressed;
		pickup2Previous = pickup2Pressed;
		cutPrevious = cutPressed;
	}
	

	
}
