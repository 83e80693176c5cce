package edu.nornedor.gdiac.growcrazy.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

/**
 * Class for reading player input from the keyboard and mouse.
 */
public class KeyBoardInput extends InputController {

    /**
     * Create a new input controller
     *
     * Uses the given binding, or a new default binding if it is null.
     */
    public KeyBoardInput(KeyboardBinding binding) {
        if (binding == null) {
            // A null binding gets a fresh default binding, so binding is never null afterwards.
            this.binding = new KeyboardBinding(null, null);
        } else {
            this.binding = binding;
        }
    }
    	
	/**
	 * Populates the InputController
	 * 
	 * Reads the button states from the binding, the movement from the
	 * WASD or arrow keys and the crosshair from the mouse.
	 */
	public void readInput(Rectangle bounds, Vector2 scale) {
	    // Previous states must be saved before readKeyboard overwrites them, or the edge checks
	    // break.
	    super.readInput(bounds, scale);
		readKeyboard(bounds,scale);
	}
	
    /**
     * Reads input from the keyboard
     * 
     * The method needs the bounds to clamp the crosshair.  It needs the scale to 
     * convert the mouse coordinates to screen coordinates.
     */
    private void readKeyboard(Rectangle bounds, Vector2 scale) {
    	// Map the keys to the right buttons
    	pausePressed = binding.getPause();
    	jumpPressed = binding.getJump();
    	dropPressed = binding.getDrop();
		pickupPressed = binding.getPickUp();
		dashPressed = binding.getDash();
		pickup2Pressed = binding.getPickUp2();
		cutPressed = binding.getCut();
		climbPressed = binding.getClimb();


		horizontal = 0.0f;
		if (Gdx.input.isKeyPressed(Keys.D) || Gdx.input.isKeyPressed(Keys.RIGHT)) {
			// Opposite keys cancel, so holding D and A gives 0. Values stay within -1..1.
			horizontal += 1;
		}
		if (Gdx.input.isKeyPressed(Keys.A) || Gdx.input.isKeyPressed(Keys.LEFT)) {
			horizontal -= 1;
		}

		vertical = 0.0f;
		// using wasd or arrow keys to move character
		if(Gdx.input.isKeyPressed(Keys.W) || Gdx.input.isKeyPressed(Keys.UP)) {
			// Arrow keys and WASD add together through the or, so both pressed still give 1.
			vertical += 1;
		}
		if(Gdx.input.isKeyPressed(Keys.S) || Gdx.input.isKeyPressed(Keys.DOWN)) {
			vertical -= 1;
		}
		
		// Mouse results in floating point
		// Convert to screen coordinates and clamp to window.
		crosshair.set(Gdx.input.getX(),Gdx.input.getY());
		// Converts mouse pixels to world units and flips y, because mouse y grows downward. Adding
		// the height moves the origin to the bottom. For example, scale 32, height 18 and mouse y
		// 64 give -2 + 18 = 16.
		crosshair.scl(1f / scale.x, -1f / scale.y);
		crosshair.y += bounds.height;
		clampPosition(bounds);

    }
    
    /**
     * Clamp the cursor position so that it does not go outside the window
     */
    private void clampPosition(Rectangle bounds) {
    	// Keeps the crosshair inside bounds, edges included, even when the mouse leaves the
    	// window.
    	crosshair.x = Math.max(bounds.x, Math.min(bounds.x + bounds.width, crosshair.x));
    	crosshair.y = Math.max(bounds.y, Math.min(bounds.y + bounds.height, crosshair.y));
    }
}
