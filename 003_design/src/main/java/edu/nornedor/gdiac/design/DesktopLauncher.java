package edu.nornedor.gdiac.design;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the tile-map tool in a desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Tile Map Design");
		// Room for the 20-row layout of 32-pixel tiles, two columns in from the left
		config.setWindowedMode(768, 640);
		new Lwjgl3Application(new GDXRoot(), config);
	}
}
