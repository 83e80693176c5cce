package edu.nornedor.gdiac.design;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

import java.util.ArrayList;

/**
 * Screen controller that draws a tile map.
 * <p>
 * The tile sheet is read from a local file (falling back to a template asset),
 * cut into tiles and drawn according to the layout of a TileMapConfigModel.
 * Use the dispose() method to release references held by this controller.
 */
public class GameController implements Screen {
	
	// Textures necessary to support the tilize functionality
	protected AssetDirectory directory;
	protected TextureRegion tileTexture;

	// JSON for resetting game
	private JsonValue configJson;
	/** Exit code for quitting the game */
	public static final int EXIT_QUIT = 0;
	/** How many frames after winning/losing do we continue? */
	public static final int EXIT_COUNT = 120;
	/** Reference to the game canvas */
	protected GameCanvas canvas;
    /** Listener that will update the player mode when we are done */
    private ScreenListener listener;


	public boolean isActive() {
		return active;
	}

	public GameCanvas getCanvas() {
		return canvas;
	}

	public void setCanvas(GameCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * The tile map that is being sketched
	 */
	protected TileMapConfigModel config = new TileMapConfigModel();

	/**
	 * Whether or not this player mode is still active
	 */
	private boolean active = false;

	/**
	 * Called when this screen should release all resources.
	 */
	public void dispose() {
		// After this the controller holds neither a model nor a canvas.
		config.dispose();
		config = null;
		canvas = null;
		// A local tiles.png is this controller's own texture; the template belongs to the directory.
		if (tileTexture.getTexture() != directory.getEntry("template", Texture.class)) {
			tileTexture.getTexture().dispose();
		}
	}

	/**
	 * Gather the assets for this controller.
	 *
	 * This method waits for the asset directory to finish loading, then reads the
	 * tile sheet from the local file 'tiles.png', falling back to the "template"
	 * texture if that file cannot be loaded.
	 *
	 * @param directory
	 * 		  Reference to global asset manager.
	 */
	public void gatherAssets(AssetDirectory directory) {
		this.directory = directory;
		// Blocks until every queued asset has loaded, so the getEntry calls below can find their
		// entries.
		this.directory.finishLoading();
		try {
			// A local tiles.png takes priority over the bundled asset. Any failure to load it
			// falls back to the "template" texture.
			FileHandle file = Gdx.files.local("tiles.png");
			Texture t = new Texture(file);
			tileTexture = new TextureRegion(t);
		}
		catch (Exception e) {
			System.out.println("Could not find file 'tiles.png'");
			tileTexture = new TextureRegion(directory.getEntry("template", Texture.class));
		}

		// Support functional Json
		configJson = this.directory.getEntry("config", JsonValue.class);
	}

	/**
	 * Updates the state of the game. Does nothing here.
	 *
	 * @param dt Number of seconds since last animation frame
	 */
	public void update(float dt) {}


	/**
	 * Draw the current state of the game to the given canvas.
	 *
	 * The layout is decoded and the tile sheet is cut into tiles on every call.
	 *
	 */
	public void draw(float delta) {
		canvas.clear();

		// Draw the tilemap
		ArrayList<ArrayList<Integer>> mapEnc = config.decodeLayout();
		// The layout is decoded and the sheet is cut again on every frame, so changes to the
		// model's fields show up on the next draw. rows and cols must already be positive, since
		// tilize divides by them.
		ArrayList<TextureRegion> tiles = config.tilize(tileTexture);
		config.draw(canvas, mapEnc, tiles);
	}

	/**
	 * Called when the Screen is resized. 
	 *
	 * This can happen at any point during a non-paused state but will never happen 
	 * before a call to show().
	 *
	 * @param width  The new width in pixels
	 * @param height The new height in pixels
	 */
	public void resize(int width, int height) {
		// IGNORE FOR NOW
	}

	/**
	 * The given update method.
	 *
	 * If this screen is not active, this action does nothing. Otherwise, it
	 * delegates to update(dt) and then draws.
	 *
	 * @param delta The amount of time (in seconds) since the last frame
	 */
	public void render(float delta) {
		// Nothing updates or draws until show() sets active, and hide() stops it again.
		if (active) {
			update(delta);
			draw(delta);
		}
	}

	/**
	 * Called when the Screen is paused.
	 * 
	 * This is usually when it's not active or visible on screen. An Application is 
	 * also paused before it is destroyed.
	 */
	public void pause() {
	}

	/**
	 * Called when the Screen is resumed from a paused state.
	 * 
	 * This is usually when it regains focus.
	 */
	public void resume() {
	}

	// ADDITIONAL SCREEN METHODS
	/**
	 * Called when this Screen becomes the current screen.
	 *
	 * Marks this screen as active.
	 */
	public void show() {
		active = true;
	}

	/**
	 * Called when the Screen is no longer current.
	 *
	 * There is no guarantee that dispose will be called.
	 */
	public void hide() {
		active = false;
	}

	/**
	 * Sets the ScreenListener for this mode
	 */
	public void setScreenListener(ScreenListener listener) {
		this.listener = listener;
	}


	public void reset() {
		// dispose() marks the sizes with -1. populate() then reads them again from the JSON kept
		// by gatherAssets, so gatherAssets must have run first. The layout string is left
		// unchanged.
		config.dispose();
		config.populate(directory, configJson);
	}

}
