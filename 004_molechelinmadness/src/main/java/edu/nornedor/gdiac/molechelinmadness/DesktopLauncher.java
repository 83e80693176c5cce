package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a 1280x720 desktop window.
 */
public class DesktopLauncher {
    /**
     * Opens the game window
     *
     * @param args ignored
     */
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("molechelinmadness");
        config.setWindowedMode(1280, 720);
        config.setResizable(false);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new GDXRoot(), config);
    }
}
