package edu.nornedor.gdiac.testing;

import java.util.function.IntPredicate;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Test helper: runs an application in a hidden LWJGL3 window (a display is needed: xvfb-run).
 */
public final class GdxTestWindow {
	/** Frames after which a run that never ends fails */
	private static final int MAX_FRAMES = 5000;

	private GdxTestWindow() {
	}

	/**
	 * Runs the application until the script says it is done.
	 *
	 * After each frame the script gets the frame number, counted from 1, on the render thread;
	 * returning true ends the run. What the script or the application throws fails the run.
	 *
	 * @param app    the application
	 * @param width  the window width
	 * @param height the window height
	 * @param script the check after each frame
	 */
	public static void run(ApplicationListener app, int width, int height, IntPredicate script) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(width, height);
		config.setInitialVisible(false);
		new Lwjgl3Application(new ApplicationListener() {
			int frame = 0;

			@Override
			public void create() {
				app.create();
			}

			@Override
			public void resize(int w, int h) {
				app.resize(w, h);
			}

			@Override
			public void render() {
				app.render();
				frame++;
				if (script.test(frame)) {
					Gdx.app.exit();
				} else if (frame > MAX_FRAMES) {
					throw new AssertionError("still running after " + MAX_FRAMES + " frames");
				}
			}

			@Override
			public void pause() {
				app.pause();
			}

			@Override
			public void resume() {
				app.resume();
			}

			@Override
			public void dispose() {
				app.dispose();
			}
		}, config);
	}
}
