package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.util.ScreenListener;

/**
 * GDXRoot implements the application management of the game.
 *
 * You will note that, instead of implementing ApplicationListener, this is a subclass
 * of Game.  That means that the game actually has multiple screens under-the-hood.  To
 * swap screens, use the setScreen() method in Game.
 */
public class GDXRoot extends Game implements ScreenListener {
	/// Drawing context to display graphics (VIEW CLASS)
	private GameCanvas canvas; 
	/// Player mode for the asset loading screen (CONTROLLER CLASS)
    private LoadingMode loading;

    private LevelSelector levelSelector;

    private MainMenuMode mainMenu;

	AssetDirectory directory;
    AssetDirectory menuDirectory;
	/// Player mode for the game proper (CONTROLLER CLASS)
	private GameplayController controller;

    private SettingsMenu settings;

	private SoundController sound;

	/**
	 * Creates a new game from the configuration settings.
	 *
	 * This method configures the asset manager, but does not load any assets
	 * or assign any screen.
	 */
	@Override
	public void create() {
		canvas  = new GameCanvas();
		loading = new LoadingMode("assets.json", canvas, 1);

		controller = new GameplayController();
        mainMenu = new MainMenuMode(canvas);
        levelSelector = new LevelSelector();

        settings = new SettingsMenu();

		sound = new SoundController();

		loading.setScreenListener(this);
        setScreen(loading);
	}

	/** 
	 * Called when the Application is destroyed. 
	 *
	 * This is preceded by a call to pause().
	 */
	@Override
	public void dispose() {
		// Call dispose on our children
		setScreen(null);
		controller.dispose();
		
		canvas.dispose();
		canvas = null;
		
		// Unload all of the resources
		if (directory != null) {
			directory.unloadAssets();
			directory.dispose();
			directory = null;
		}
		if (menuDirectory != null) {
			menuDirectory.unloadAssets();
			menuDirectory.dispose();
			menuDirectory = null;
		}
		super.dispose();
	}
	
	/**
	 * Called when the Application is resized. 
	 *
	 * This can happen at any point during a non-paused state but will never happen 
	 * before a call to create().
	 *
	 * @param width  The new width in pixels
	 * @param height The new height in pixels
	 */
	@Override
	public void resize(int width, int height) {
		canvas.resize();
		super.resize(width,height);
	}

	/**
     * The given screen has made a request to exit its player mode.
     *
     * The value exitCode can be used to implement menu options.
     *
     * @param screen   The screen requesting to exit
     * @param exitCode The state of the screen upon exit
     */
    @Override
    public void exitScreen(Screen screen, int exitCode) {
        if (screen == loading) {
			// Index 0 holds the gameplay assets and index 1 the menu assets.
			directory = loading.getAssets(0);
            menuDirectory = loading.getAssets(1);

			sound.gatherAssets(directory);
            levelSelector.setCanvas(canvas);
            // Level data comes from the menu assets, so it must be gathered before the levels are
            // handed to the gameplay controller.
            levelSelector.gatherAssets(menuDirectory);
            levelSelector.setScreenListener(this);
            controller.setLevels(levelSelector.getLevels());

            controller.gatherAssets(directory);
            controller.setScreenListener(this);
            controller.setCanvas(canvas);
			controller.setSoundController(sound);
            controller.setSettingsMenu(settings);

            settings.setCanvas(canvas);
            settings.gatherAssets(directory);
            settings.setScreenListener(this);
            settings.setSoundController(sound);

            // This runs after the canvas is set, since the size is read from it.
            settings.resize(canvas.getWidth(), canvas.getHeight());

            mainMenu.setScreenListener(this);
            // Each screen switch sets the matching input processor so menu events reach only the
            // visible screen.
            Gdx.input.setInputProcessor( mainMenu );
            setScreen(mainMenu);

			sound.changeMusic(SoundController.MAIN_MENU);

            // Disposed only after the main menu replaces it as the current screen.
            loading.dispose();
            loading = null;
        } else if (screen == mainMenu) {
           // Main menu codes: 1 opens level select, 2 opens settings, 0 starts level 0. Any other
           // code leaves the screen unchanged.
           if (exitCode == MainMenuMode.EXIT_LEVEL_SELECTOR){
                Gdx.input.setInputProcessor(levelSelector);
                setScreen(levelSelector);
				sound.changeMusic(SoundController.OPENING);
            } else if (exitCode == MainMenuMode.EXIT_SETTINGS) {
				Gdx.input.setInputProcessor(settings);
				setScreen(settings);
			}else if (exitCode == MainMenuMode.EXIT_PLAY) {
				// The input processor is cleared so menus stop receiving events during play.
				Gdx.input.setInputProcessor(null);
				// Calling setLevel before trueReset means the reset applies to the chosen level.
				controller.setLevel(0);
			   controller.trueReset();
				setScreen(controller);
			}
        }else if (screen == levelSelector) {
            // Code 0 plays the selected level and code 1 returns to the menu.
            if (exitCode == LevelSelector.EXIT_PLAY) {
                Gdx.input.setInputProcessor( null );
                controller.setLevel(levelSelector.getLevelIndex());
                controller.trueReset();
                setScreen(controller);
            } else if (exitCode == LevelSelector.EXIT_BACK) {
                mainMenu.reset();
                Gdx.input.setInputProcessor(mainMenu);
                setScreen(mainMenu);
				sound.changeMusic(SoundController.MAIN_MENU);
            }
        } else if (screen == controller) {
			// Return to the main menu or quit the game
			if (exitCode == GameplayController.EXIT_MENU) {
				mainMenu.reset();
				Gdx.input.setInputProcessor(mainMenu);
				setScreen(mainMenu);
				sound.changeMusic(SoundController.MAIN_MENU);
			} else if (exitCode == GameplayController.EXIT_QUIT) {
				Gdx.app.exit();
			}
		} else if (screen == settings) {
			// Any exit code from settings returns to the main menu, and the music is left as it
			// is.
			mainMenu.reset();
			Gdx.input.setInputProcessor(mainMenu);
			setScreen(mainMenu);
		}
    }

}
