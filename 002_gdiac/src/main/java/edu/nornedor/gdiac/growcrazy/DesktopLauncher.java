/*
 * Opens a desktop window at MagicNum's standard width and height and runs GDXRoot in it; the
 * LWJGL3 application constructor returns only after the window closes.
 */
package edu.nornedor.gdiac.growcrazy;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("GrowCrazy");
        config.setWindowedMode(MagicNum.STANDARD_WIDTH, MagicNum.STANDARD_HEIGHT);
        new Lwjgl3Application(new GDXRoot(), config);
    }
}
