package edu.nornedor.gdiac.design;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

/**
 * Root class for the tile-map tool: loads the assets and shows the tile map.
 */
public class GDXRoot extends Game implements ScreenListener {
	/** The assets of this tool */
	private AssetDirectory directory;
	/** The drawing context */
	private GameCanvas canvas;
	/** The screen drawing the tile map */
	private GameController controller;

	@Override
	public void create() {
		canvas = new GameCanvas();
		directory = new AssetDirectory("assets.json");
		directory.loadAssets();

		controller = new GameController();
		controller.gatherAssets(directory);
		controller.reset();
		controller.setCanvas(canvas);
		controller.setScreenListener(this);
		setScreen(controller);
	}

	@Override
	public void dispose() {
		setScreen(null);
		controller.dispose();
		directory.unloadAssets();
		directory.dispose();
		canvas.dispose();
	}

	@Override
	public void resize(int width, int height) {
		canvas.resize();
		super.resize(width, height);
	}

	@Override
	public void exitScreen(Screen screen, int exitCode) {
		if (exitCode == GameController.EXIT_QUIT) {
			Gdx.app.exit();
		}
	}
}
