/*
 * Opens a 640 by 480 desktop window titled for the Bezier demo and runs GDXRoot in it through the
 * LWJGL3 backend.
 */
package edu.nornedor.gdiac.bezier;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the Bezier demo in a desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Bezier Demo");
		config.setWindowedMode(640, 480);
		new Lwjgl3Application(new GDXRoot(), config);
	}
}
