package edu.nornedor.gdiac.util;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerMapping;

/**
 * One game pad read through its standard mapping.
 *
 * Stick axes run from -1 to 1, with y positive downward; full deflection gives exactly 1.
 */
public class XBoxController implements KeyBoardOrXBox {
	/** The wrapped controller */
	public Controller controller;

	/**
	 * Wraps a controller.
	 *
	 * @param controller the controller to wrap
	 */
	public XBoxController(Controller controller) {
		this.controller = controller;
	}

	public boolean isConnected() {
		return controller.isConnected();
	}

	public boolean getA() {
		return getButton(mapping().buttonA);
	}

	public boolean getB() {
		return getButton(mapping().buttonB);
	}

	public boolean getX() {
		return getButton(mapping().buttonX);
	}

	public boolean getY() {
		return getButton(mapping().buttonY);
	}

	public boolean getStart() {
		return getButton(mapping().buttonStart);
	}

	public boolean getBack() {
		return getButton(mapping().buttonBack);
	}

	public boolean getLBumper() {
		return getButton(mapping().buttonL1);
	}

	public boolean getRBumper() {
		return getButton(mapping().buttonR1);
	}

	/** Returns 1 while the left trigger is held and 0 otherwise */
	public float getLeftTrigger() {
		return getButton(mapping().buttonL2) ? 1 : 0;
	}

	/** Returns 1 while the right trigger is held and 0 otherwise */
	public float getRightTrigger() {
		return getButton(mapping().buttonR2) ? 1 : 0;
	}

	public float getLeftX() {
		return getAxis(mapping().axisLeftX);
	}

	public float getLeftY() {
		return getAxis(mapping().axisLeftY);
	}

	public float getRightX() {
		return getAxis(mapping().axisRightX);
	}

	public float getRightY() {
		return getAxis(mapping().axisRightY);
	}

	/**
	 * Returns true while a raw button is held.
	 *
	 * @param code the raw button code
	 *
	 * @return true while a raw button is held
	 */
	public boolean getButton(int code) {
		return controller.getButton(code);
	}

	public void addListener(ControllerListener listener) {
		controller.addListener(listener);
	}

	public void removeListener(ControllerListener listener) {
		controller.removeListener(listener);
	}

	private ControllerMapping mapping() {
		return controller.getMapping();
	}

	/** Returns an axis value, rounded out to exactly -1 or 1 at full deflection */
	private float getAxis(int code) {
		float value = controller.getAxis(code);
		return Math.abs(value) > 0.999f ? Math.signum(value) : value;
	}
}
