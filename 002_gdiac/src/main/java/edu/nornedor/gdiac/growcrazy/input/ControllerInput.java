package edu.nornedor.gdiac.growcrazy.input;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.util.XBoxController;

/**
 * Class for reading player input from an X-Box controller.
 */
public class ControllerInput extends InputController {
		
	/** Last aim direction of the right stick, kept when the stick is released */
	public Vector2 cutterAngleCache = new Vector2(0, 0);
	
	/** The underlying X-Box controller */
    public XBoxController xbox;

    /**
     * Create a new input controller for the given X-Box controller
     */
    public ControllerInput(XBoxController xbox) {
    	this.xbox = xbox;
    }
    	
	/**
	 * Populates the InputController
	 * 
	 * Reads the gamepad if it is connected; otherwise clears the input state.
	 */
	public void readInput(Rectangle bounds, Vector2 scale) {
		// Must run first so the previous button states are saved before they are overwritten.
		super.readInput(bounds,scale);
		
		// Check to see if a GamePad is connected
		if (xbox.isConnected()) {
			readGamepad();
		} else {
			// A disconnected pad reads as idle, with the crosshair at the origin.
			pausePressed = false;
			pickupPressed = false;
			dashPressed = false;
			cutPressed = false;
			pickup2Pressed = false;
			dropPressed = false;
			climbPressed = false;
			jumpPressed = false;
			horizontal = 0;
			vertical = 0;
			crosshair.x = 0;
			crosshair.y = 0;
		}
	}
	
	
    /**
     * Reads input from the X-Box controller.
     *
     * The crosshair is the right stick direction; it only updates while the
     * stick is off center, otherwise the last direction is kept.
     */
    protected void readGamepad() {
    	pausePressed = xbox.getStart();
    	pickupPressed = xbox.getX();
    	dashPressed = xbox.getLeftTrigger() > 0 || xbox.getLBumper();
    	cutPressed = xbox.getRightTrigger() > 0 || xbox.getRBumper();
    	pickup2Pressed = xbox.getB();
    	// Only a full push counts. Down gives drop and up gives climb, since stick y is negative
    	// upward.
    	dropPressed = xbox.getLeftY() >= 1;
    	climbPressed = xbox.getLeftY() <= -1;
    	jumpPressed = xbox.getA();
    	
    	horizontal = xbox.getLeftX();
    	vertical = -xbox.getLeftY();

		// Negates y so that up is positive, as it is for vertical.
		crosscache.set(xbox.getRightX(), -xbox.getRightY());
		// If both axes are exactly zero, the stick is released and the last aim is kept. Until
		// the first push, the aim is (0,0).
		if (Math.abs(xbox.getRightX()) == 0 && Math.abs(-xbox.getRightY()) == 0) {
			crosshair.set(cutterAngleCache);
		} else {
			cutterAngleCache.set(xbox.getRightX(), -xbox.getRightY());
			crosshair.set(crosscache);
		}
    }

}
