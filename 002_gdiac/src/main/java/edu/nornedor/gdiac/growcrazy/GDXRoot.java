package edu.nornedor.gdiac.growcrazy;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.gameStates.LevelData;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.level.LevelMode;
import edu.nornedor.gdiac.growcrazy.level.NormalLevelMode;
import edu.nornedor.gdiac.growcrazy.level.VersusLevelMode;
import edu.nornedor.gdiac.growcrazy.menus.CreditsScreen;
import edu.nornedor.gdiac.growcrazy.menus.GameModeSelect;
import edu.nornedor.gdiac.growcrazy.menus.LevelSelect;
import edu.nornedor.gdiac.growcrazy.menus.MenuScreen;
import edu.nornedor.gdiac.growcrazy.menus.OptionsScreen;
import edu.nornedor.gdiac.growcrazy.menus.PauseScreen;
import edu.nornedor.gdiac.growcrazy.menus.StartMode;
import edu.nornedor.gdiac.util.Controllers;
import edu.nornedor.gdiac.util.ScreenListener;
import edu.nornedor.gdiac.util.XBoxController;
import edu.nornedor.gdiac.util.animation.FilmStrip;
import edu.nornedor.gdiac.util.animation.HeadFadeController;

/**
 * Root class for an LibGDX game.
 * <p>
 * This class is technically not the ROOT CLASS. Each platform has another class above
 * this (e.g. PC games use DesktopLauncher) which serves as the true root.  However, those
 * classes are unique to each platform, while this class is the same across all plaforms. In
 * addition, this functions as the root class all intents and purposes, and you would draw it
 * as a root class in an architecture specification.
 */
public class GDXRoot extends Game implements ScreenListener {
    /**
     * AssetManager to load game assets (textures, sounds, etc.)
     */
    AssetDirectory directory;
    /**
     * The canvas used by all sub-controllers
     */
    private GameCanvas canvas;
    /**
     * States in the game
     */
    private StartMode starting;
    private LevelSelect levelSelect;
    private GameModeSelect playerSelect;
    private PauseScreen pauseScreen;
    private OptionsScreen optionsScreen;
    private CreditsScreen creditsScreen;
    /* Level Modes */
    private NormalLevelMode normalLevel;
    private VersusLevelMode versusLevel;
    private String currentJson;

    /**
     * Creates a new game from the configuration settings.
     * <p>
     * This method loads the settings, builds the menu screens and shows the start screen.
     */
    public void create() {
        // Settings are loaded and the asset maps created before any screen is built, because
        // gatherAssets and orderLevels fill StaticAssets and read Settings.save.
        Settings.loadSettings();
        StaticAssets.init();
        GameModeState.init();

        canvas = new GameCanvas();

        // The start screen is the only one given the asset file as well as its own layout file.
        starting = new StartMode("starting.json", "assets.json", canvas, 1);
        levelSelect = new LevelSelect("levelselect.json", canvas);
        playerSelect = new GameModeSelect("playerselect.json", canvas);
        pauseScreen = new PauseScreen("pause.json", canvas);
        optionsScreen = new OptionsScreen("options.json", canvas);
        creditsScreen = new CreditsScreen("credits.json", canvas);

        // At first only the start screen gets keyboard, mouse and controller events; the other
        // screens are only given a screen listener here.
        Gdx.input.setInputProcessor(starting);
        for(XBoxController controller : Controllers.get().getXBoxControllers()){
            controller.addListener(starting);
        }
        starting.setScreenListener(this);
        setScreen(starting);

    }

    /**
     * Gathers the assets from the directory into the static asset maps
     *
     * @param directory the loaded asset directory
     */
    public void gatherAssets(AssetDirectory directory) {
        // A repeat call with the same directory returns at once, so the maps are not refilled and
        // the level modes are not rebuilt.
        if (this.directory == directory) return;
        this.directory = directory;

        // The first four tests are exclusive and run in order: a key containing both "textures"
        // and "player" is loaded only as a texture. Sounds, jsons and fonts are tested on their
        // own, so a key can match more than one group.
        for (String key : directory.getEntryKeys()) {
            if (key.contains("textures")) {
                Texture texture = directory.getEntry(key, Texture.class);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                TextureRegion texture2d = new TextureRegion(texture);
                // Stored under the text after the first colon, e.g. "textures:wall" becomes
                // "wall". A key with no colon is stored whole, since indexOf gives -1.
                StaticAssets.textures.put(key.substring(key.indexOf(":") + 1), texture2d);
            } else if (key.contains("player")) {
                // Needs at least five colon parts, with parts 3 and 4 integers. For example
                // "a:b:c:2:4" is stored as "a:c" with FilmStrip(texture, 2, 4). Fewer parts or
                // non-numbers throw.
                String[] args = key.split(":");
                Texture texture = directory.getEntry(key, Texture.class);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                FilmStrip sprite = new FilmStrip(texture, Integer.parseInt(args[3]), Integer.parseInt(args[4]));
                StaticAssets.filmstrips.put(args[0] + ":" + args[2], sprite);
            } else if (key.contains("filmstrips")) {
                // Needs at least four parts: "x:name:3:1" is stored as "name" with FilmStrip(texture,
                // 3, 1).
                String[] args = key.split(":");
                Texture texture = directory.getEntry(key, Texture.class);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                FilmStrip sprite = new FilmStrip(texture, Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                StaticAssets.filmstrips.put(args[1], sprite);
            } else if (key.contains("particles")) {
                String[] args = key.split(":");
                ParticleEffect particleEffect = directory.getEntry(key, ParticleEffect.class);
                StaticAssets.particles.put(args[1], particleEffect);
            }
            if (key.contains("sounds")) {
                Sound s = directory.getEntry(key, Sound.class);
                StaticAssets.sounds.put(key.substring(key.indexOf(":") + 1), s);
            }
            if (key.contains("jsons")) {
                JsonValue j = directory.getEntry(key, JsonValue.class);
                StaticAssets.jsons.put(key.substring(key.indexOf(":") + 1), j);
            }
            if (key.contains("fonts")) {
                BitmapFont font = directory.getEntry(key, BitmapFont.class);
                StaticAssets.fonts.put(key.substring(key.indexOf(":") + 1), font);
            }
        }

        // after gathering stuff init settings

        orderLevels();


        // init all the level stuff here
        normalLevel = new NormalLevelMode();
        normalLevel.canvas = canvas;
        versusLevel = new VersusLevelMode();
        versusLevel.canvas = canvas;
    }

    /**
     * OrderedMap keeps insertion order, so removing and re-putting each key moves it to the end.
     * Afterwards the levels sit in the order listed, after any other json keys. A listed level
     * that was not loaded is still added, with a null value.
     */
    private void orderLevels() {
        // "empty" is dropped so it never takes a place in the level order.
        StaticAssets.jsons.remove("empty");
        StaticAssets.jsons.put("1-1", StaticAssets.jsons.remove("1-1"));
        StaticAssets.jsons.put("1-2", StaticAssets.jsons.remove("1-2"));
        StaticAssets.jsons.put("1-3", StaticAssets.jsons.remove("1-3"));
        StaticAssets.jsons.put("1-4", StaticAssets.jsons.remove("1-4"));
        StaticAssets.jsons.put("1-5", StaticAssets.jsons.remove("1-5"));
        StaticAssets.jsons.put("2-1", StaticAssets.jsons.remove("2-1"));
        StaticAssets.jsons.put("2-2", StaticAssets.jsons.remove("2-2"));
        StaticAssets.jsons.put("2-3", StaticAssets.jsons.remove("2-3"));
        StaticAssets.jsons.put("2-4", StaticAssets.jsons.remove("2-4"));
        StaticAssets.jsons.put("2-5", StaticAssets.jsons.remove("2-5"));
        StaticAssets.jsons.put("2-6", StaticAssets.jsons.remove("2-6"));
        StaticAssets.jsons.put("3-1", StaticAssets.jsons.remove("3-1"));
        StaticAssets.jsons.put("3-2", StaticAssets.jsons.remove("3-2"));
        StaticAssets.jsons.put("3-3", StaticAssets.jsons.remove("3-3"));
        StaticAssets.jsons.put("3-4", StaticAssets.jsons.remove("3-4"));
        StaticAssets.jsons.put("4-1", StaticAssets.jsons.remove("4-1"));
        StaticAssets.jsons.put("4-2", StaticAssets.jsons.remove("4-2"));
        StaticAssets.jsons.put("4-3", StaticAssets.jsons.remove("4-3"));
        StaticAssets.jsons.put("4-4", StaticAssets.jsons.remove("4-4"));
        StaticAssets.jsons.put("5-1", StaticAssets.jsons.remove("5-1"));
        StaticAssets.jsons.put("5-2", StaticAssets.jsons.remove("5-2"));
        StaticAssets.jsons.put("5-3", StaticAssets.jsons.remove("5-3"));

        // An existing save is kept as it is; progress is only built when there is none.
        if (!Settings.save.isEmpty()) return;

        // Star requirements rise by 2 per key in order, e.g. 0, 2, 4 for the first three. Every
        // json key gets an entry, not only levels.
        int acc = 0;
        for (String level : StaticAssets.jsons.orderedKeys()) {
            LevelData ld = new LevelData();
            ld.played = 0;
            ld.unlocked = 0;
            ld.stars = 0;
            ld.highScore = 0;
            ld.starRequirement = acc;

            Settings.save.put(level, ld);
            if (!level.contains("empty")) acc += 2;
        }

        // Only the first key in order starts unlocked. This needs at least one json entry.
        Settings.save.get(StaticAssets.jsons.orderedKeys().get(0)).unlocked = 1;
    }

    /**
     * Draws the head fade transition over the current screen while one is queued,
     * otherwise renders the current screen.
     **/
    public void render() {
        // While a fade is queued, super.render is skipped, so the current screen is only drawn,
        // never updated. A level screen is drawn with the frame delta, not the callback's delta.
        if (!HeadFadeController.fadeQueue.isEmpty()) {
            HeadFadeController.update();
            HeadFadeController.draw(canvas, delta -> {
                if (getScreen() instanceof MenuScreen) ((MenuScreen) getScreen()).draw();
                else if (getScreen() instanceof LevelMode) ((LevelMode) getScreen()).draw(Gdx.graphics.getDeltaTime());
            });
        } else {
            super.render();
        }
    }

    /**
     * Called when the Application is resized.
     * <p>
     * This can happen at any point during a non-paused state but will never happen before a call to create()
     *
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    public void resize(int width, int height) {
        // The canvas is resized before the screen so the screen sees the new canvas size.
        canvas.resize();
        getScreen().resize(width, height);
        super.resize(width, height);
    }

    /**
     * Called when the Application is destroyed.
     * <p>
     * This is preceded by a call to pause().
     */
    public void dispose() {
        canvas.dispose();
        canvas = null;
        // setScreen(null) hides the current screen before the assets it may use are unloaded.
        setScreen(null);
        if (directory != null) {
            directory.unloadAssets();
            directory.dispose();
            directory = null;
        }
        super.dispose();
    }


    /**
     * Poll the signal from the screens and change the current screen accordingly.
     *
     * @param screen
     * @param exitCode
     */
    @Override
    public void exitScreen(Screen screen, int exitCode) {
        // The screen being left is paused here, and whichever screen is current afterwards is
        // resumed below. An unknown code changes nothing and just pauses and then resumes the same
        // screen.
        getScreen().pause();
        // The mode is picked from the versus flag at the time of the call.
        LevelMode levelMode = GameModeState.versus ? versusLevel : normalLevel;
        // The head fade runs only for level entry. While it plays, render draws screens without
        // updating them.
        if (exitCode == MagicNum.EXIT_LEVEL) HeadFadeController.begin();
        switch (exitCode) {
            case MagicNum.EXIT_QUIT:
                // Settings are stored before exit so progress is kept.
                Settings.storeSettings();
                Gdx.app.exit();
                break;
            case MagicNum.EXIT_OPTION:
                optionsScreen.setScreenListener(this);
                setScreen(optionsScreen);
                break;
            case MagicNum.EXIT_LEVEL_SELECT:
                // Each screen that can open the options screen sets its own exit code here, so
                // the options screen can return there.
                optionsScreen.exitCode = MagicNum.EXIT_LEVEL_SELECT;
                levelSelect.initJsonValues();
                levelSelect.setScreenListener(this);
                setScreen(levelSelect);
                break;
            case MagicNum.EXIT_GAME_MODE_SELECT:
                optionsScreen.exitCode = MagicNum.EXIT_GAME_MODE_SELECT;
                playerSelect.setScreenListener(this);
                setScreen(playerSelect);
                break;
            case MagicNum.EXIT_LEVEL:
                // Leaving a level moves on to the next level after the current one. Leaving level
                // select takes its chosen level instead.
                if (screen instanceof LevelMode) {
                    int nextLevelIdx = Settings.getNextLevelIndex(currentJson);
                    currentJson = StaticAssets.jsons.orderedKeys().get(nextLevelIdx);
                }
                if (screen instanceof LevelSelect) currentJson = levelSelect.currentJson;
                // Coming back from pause keeps the level as it was. Every other route reloads
                // currentJson and resets.
                if (!(screen instanceof PauseScreen)) {
                    levelMode.setLevelJson(currentJson);
                    levelMode.reset();
                }
                levelMode.setScreenListener(this);
                setScreen(levelMode);
                break;
            case MagicNum.EXIT_MAIN:
                optionsScreen.exitCode = MagicNum.EXIT_MAIN;
                starting.setScreenListener(this);
                setScreen(starting);
                break;
            case MagicNum.EXIT_PAUSE:
                optionsScreen.exitCode = MagicNum.EXIT_PAUSE;
                pauseScreen.setScreenListener(this);
                setScreen(pauseScreen);
                break;
            case MagicNum.EXIT_CREDITS:
                creditsScreen.setScreenListener(this);
                setScreen(creditsScreen);
        }
        getScreen().resume();
    }
}
