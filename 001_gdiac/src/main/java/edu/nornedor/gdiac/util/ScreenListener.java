package edu.nornedor.gdiac.util;

import com.badlogic.gdx.Screen;

/**
 * A listener told when a screen is done, so the root can switch to the next one.
 */
public interface ScreenListener {
	/**
	 * Called when a screen wants to exit.
	 *
	 * @param screen   the screen requesting to exit
	 * @param exitCode the state of the screen upon exit
	 */
	void exitScreen(Screen screen, int exitCode);
}
