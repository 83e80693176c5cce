package edu.nornedor.gdiac.util;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.utils.Array;

/**
 * The game pads attached to this machine, each wrapped as an XBoxController.
 */
public class Controllers {
	/** The singleton instance */
	private static Controllers instance;

	/**
	 * Returns the singleton instance.
	 *
	 * @return the singleton instance
	 */
	public static Controllers get() {
		if (instance == null) {
			instance = new Controllers();
		}
		return instance;
	}

	/**
	 * Returns a wrapper for each attached game pad; empty when none is attached.
	 *
	 * @return a wrapper for each attached game pad
	 */
	public Array<XBoxController> getXBoxControllers() {
		Array<XBoxController> result = new Array<>();
		for (Controller controller : com.badlogic.gdx.controllers.Controllers.getControllers()) {
			result.add(new XBoxController(controller));
		}
		return result;
	}
}
