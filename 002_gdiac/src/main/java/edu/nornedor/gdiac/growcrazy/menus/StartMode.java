/*
 * Runs the game's opening screen. The logo animation plays first, then a loading screen with a
 * progress bar, a running player sprite and a random "Did you know?" line while the asset
 * directory named in the constructor loads in budgeted steps. When loading finishes, update hands
 * that directory to the root through gatherAssets, builds three player idle animations, activates
 * the four menu buttons and starts the main theme. render calls update and then draw each frame,
 * and draw and the input overrides branch on the same two states, logo ended and assets finished,
 * so menu input is swallowed until loading completes. Players join with Space or a controller's
 * Start, which creates an InputHandler instance, and Play leaves the screen only once someone has
 * joined; every button leaves through the listener with its own exit code.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.growcrazy.GDXRoot;
import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.ui.Button;
import edu.nornedor.gdiac.util.Controllers;
import edu.nornedor.gdiac.util.KeyBoard;
import edu.nornedor.gdiac.util.XBoxController;
import edu.nornedor.gdiac.util.animation.Animator;
import edu.nornedor.gdiac.util.animation.FilmStrip;
import edu.nornedor.gdiac.util.animation.FilmStripController;
import edu.nornedor.gdiac.util.animation.LogoAnimation;

import java.util.Iterator;
import java.util.Random;
import java.util.function.Consumer;

public class StartMode extends MenuScreen {
	/**
	 * The asset directory for this game mode
	 */
	private AssetDirectory assets;

	/**
	 * the background image and lit up version of background
	 */
	private Texture background;
	/**
	 * Drawn in place of background while the play button is hovered or pressed.
	 */
	private Texture backgroundLit;
	/**
	 * The title for start screen
	 */
	private Texture title;
	/**
	 * The loading screen
	 */
	private Texture loading;

	/**
	 * The play button
	 */
	private Texture playButton;

	/**
	 * The normal vine/octopus
	 */
	private Texture vineNormal;

	/**
	 * The highlighted vine and octopus
	 */
	private Texture vineCreep;

	/**
	 * The main character
	 */
	private Texture mainChar;

	/**
	 * the progress bar
	 */
	private TextureRegion statusBar;
	/**
	 * The arrow button
	 */
	private Texture arrow;
	/*
	 * The gears
	 */
	private Texture gears;

	/**
	 * Played once in the constructor, as the logo animation starts.
	 */
	private Sound logoSound;
	private LogoAnimation logo;

	/**
	 * The credits button image
	 */
	private Texture lucyPixel;

	/**
	 * One entry per element of the "text" array in the flavor JSON, taken as JsonValue.toString
	 * gives it.
	 */
	private Array<String> flavorTexts = new Array<>();
	private String flavorText;

	/**
	 * True only when the random pick is index 0, so the number is appended to the first flavor
	 * text alone.
	 */
	private boolean showFufuWorth;
	/**
	 * Raised by 318 on every loading frame drawn, so the shown figure climbs during loading: the
	 * eleventh frame shows 140355005.
	 */
	private int fufuWorth = 140351825;

	/**
	 * Idles for all the players, set in order of P1, P2, and P3
	 * for reorganzing
	 */
	private Array<FilmStripController> playerIdles;
	/**
	 * Holds the single player filmstrip that runs along the loading bar.
	 */
	private Animator animator = new Animator(2);
	/**
	 * Counts drawPlayer calls; the animator moves on one frame every fifth call.
	 */
	private int tick = 0;

	/**
	 * Play button
	 */
	Button play;

	/**
	 * Exit button
	 */
	Button exit;
	Button options;
	Sound maintheme;
	Button credits;

	/**
	 * Stays zero until the theme starts after loading, which pause and resume check before
	 * touching the sound.
	 */
	long mainthemeID;
	/**
	 * The ratio of the bar to the screen width
	 */
	private static float BAR_WIDTH_RATIO = 0.66f;
	/**
	 * Centre of the standard canvas size, not the window; the play hit box, character and join
	 * prompt are all placed from it.
	 */
	private int centerY = MagicNum.STANDARD_HEIGHT/2;
	private int centerX = MagicNum.STANDARD_WIDTH/2;
	/**
	 * the progress of the progress bar
	 */
	private float progress;
	/**
	 * budget per update
	 */
	private int budget;

	/**
	 * Whether the loaded assets have been gathered yet
	 */
	private boolean assetsGathered;

	/**
	 * Returns the directory loading in the background; update passes it to the root once it is
	 * finished.
	 */
	public AssetDirectory getAssets(){
		return assets;
	}

	/**
	 * Instantiates a new StartMode for the GDXRoot
	 * @param internalFile where the internal assets are locacated
	 * @param file where to find the rest of the assets
	 * @param canvas the canvas to draw on
	 * @param budgetPU the loading time budget per update, in milliseconds
	 */
	public StartMode (String internalFile, String file, GameCanvas canvas, int budgetPU) {
		// Every getEntry below reads from the internal directory the superclass sets up here.
		super(internalFile, canvas);
		budget = budgetPU;
		playButton = null;
		playerIdles = new Array<>();

		// Load the background
		background = internal.getEntry("background", Texture.class);
		backgroundLit = internal.getEntry("backgroundlit", Texture.class);

		vineNormal = internal.getEntry("vineNormal", Texture.class);
		vineCreep = internal.getEntry("vineCreep", Texture.class);
		loading = internal.getEntry("loading", Texture.class);

		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// A region rather than a texture, so drawProgress can move its left texture edge with
		// setU.
		statusBar = new TextureRegion(internal.getEntry("progress", Texture.class));
		mainChar =  internal.getEntry("char", Texture.class);
		// Load the title
		title = internal.getEntry("title", Texture.class);
		menuFont = internal.getEntry("font", BitmapFont.class);

		arrow = internal.getEntry("arrow", Texture.class);
		gears = internal.getEntry("gears",Texture.class);

		lucyPixel = internal.getEntry("lucy", Texture.class);
		logoSound = internal.getEntry("logoSound", Sound.class);

		maintheme = internal.getEntry("mainTheme", Sound.class);


		//Logoanimation
		Texture logotop = internal.getEntry("logotop", Texture.class);
		logotop.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Texture logomid = internal.getEntry("logomid", Texture.class);
		logomid.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Texture logobot = internal.getEntry("logobot", Texture.class);
		logobot.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		Array<FilmStrip> logos = new Array<>();
		logos.add(new FilmStrip(logotop,2,4));
		logos.add(new FilmStrip(logomid,2,4));
		logos.add(new FilmStrip(logobot,2,4));

		logo = new LogoAnimation(logos);

		JsonValue flavors = internal.getEntry("flavor", JsonValue.class);

		// The "text" array must hold at least one entry, since Random.nextInt throws for a bound
		// of zero.
		for (JsonValue text : flavors.get("text")){
			flavorTexts.add(text.toString());
		}

		// Picked once per StartMode, so the same line stays up for the whole load.
		int rand = new Random().nextInt(flavorTexts.size);
		showFufuWorth = (rand == 0);

		flavorText = flavorTexts.get(rand);

		//dummy player idle
		FilmStrip filmstrip = new FilmStrip(internal.getEntry("player", Texture.class), 1, 2);
		animator.addFilmStrip(filmstrip, 0);

		// Create the buttons
		initButtons();

		progress = 0.0f;
		logoSound.play();
		// Loading is queued here but only advances in update through assets.update, which waits
		// until the logo ends.
		assets = new AssetDirectory( file, new InternalFileHandleResolver());
		assets.loadAssets();
	}

	/**
	 * creates the play, exit, options and credits buttons
	 */
	public void initButtons(){

		play = new Button(false);
		// addHitBox takes the rectangle's x and y as its centre, so the hit box is centred on the
		// screen centre.
		play.addHitBox(new Rectangle(centerX,centerY,200,200));
		play.userData = "Play";
		exit = new Button(true);
		// Each rectangle's x and y are the button centre, so exit covers the lower-left area
		// around (100, 50).
		exit.addHitBox(new Rectangle(100,50,300,200));
		exit.userData = "Exit Game";
		options = new Button(true);
		options.addHitBox(new Rectangle(924,520,200,100));
		options.userData = "Options";
		credits = new Button(true);
		// The credits hit box matches the image size, centred where registerCredits draws it.
		credits.addHitBox(new Rectangle(60,520,lucyPixel.getWidth(), lucyPixel.getHeight()));
		credits.userData = "Credits";


		buttons.add(play);
		buttons.add(exit);
		buttons.add(options);
		buttons.add(credits);

		// Directional links form the row exit, play, options; none of these links lead to credits.
		this.play.left = exit;
		this.play.right = options;


		exit.right = play;
		options.left = play;

		registerPlay();
		registerExit();
		registerOptions();
		registerCredits();


	}
	public void registerPlay() {
		// Play paints the whole background and the character, so it must be drawn before the other
		// buttons, which layer on top.
		play.drawButton = (Object o) -> {
			canvas.draw(background, 0, 0);
			canvas.draw(mainChar, Color.WHITE, mainChar.getWidth() / 2,mainChar.getHeight() / 2, centerX, centerY,  0, scale, scale);
		};
		play.drawHover = (Object o) -> {
			canvas.draw(backgroundLit, 0, 0);
			canvas.draw(mainChar, Color.WHITE, mainChar.getWidth() / 2,mainChar.getHeight() / 2, centerX, centerY,  0, scale, scale);
		};
		play.actionsOnJustHover.add((Integer i) -> {
				StaticAssets.sounds.get("light_click_off").play(Settings.getFxVolFloat());
		});

		play.drawButtonPressed = play.drawHover;
		play.actionsOnButtonPress.add((Integer i) -> {
			StaticAssets.sounds.get("door_open").play(Settings.getFxVolFloat());
		});

		play.actionsOnButtonRelease.add((Integer integer) -> {
			// With nobody joined the release does nothing and the menu stays up.
			if (InputHandler.instances.size > 0) {
				listener.exitScreen(this, MagicNum.EXIT_GAME_MODE_SELECT);
			}
		});

	}

	public void registerExit() {
		exit.drawButton = (Object o) -> {

			// When exit is current the vine and title are left out here, because the hover drawing
			// supplies the highlighted vine and the title.
			if(current != exit){
				canvas.draw(vineNormal, 0, 0);
				canvas.draw(title, Color.WHITE, 0, 0,  0, 0, 0, scale, scale);
			}
			// The x scale of -1 mirrors the arrow horizontally about its centre at (80, 60).
			canvas.draw(arrow, Color.WHITE, arrow.getWidth() / 2, arrow.getHeight() / 2, 80, 60, 0, -1.0f, 1.0f);

		};

		exit.drawHover = (Object o) -> {
			canvas.draw(vineCreep, 0, 0);
			canvas.draw(arrow, Color.WHITE, arrow.getWidth() / 2, arrow.getHeight() / 2, 80, 60, 0, -1.0f, 1.0f);
			// The arrow is drawn a second time in the highlight colour over the white copy.
			canvas.draw(arrow, MagicNum.HIGHLIGHT_COLOR, arrow.getWidth() / 2, arrow.getHeight() / 2, 80, 60, 0, -1.0f, 1.0f);
			canvas.draw(title, Color.WHITE, 0, 0,  0, 0, 0, scale, scale);
		};
		exit.drawButtonPressed = exit.drawHover;
		exit.actionsOnButtonRelease.add((Integer integer) -> {
			listener.exitScreen(this, MagicNum.EXIT_QUIT);

		});

	}
	public void registerOptions() {

		options.drawButton = (Object o) -> {
			// Centred at (924, 520), the same centre as the options hit box.
			canvas.draw(gears, Color.WHITE, gears.getWidth() / 2, gears.getHeight() / 2, 924+0, 520+0, 0, 1, 1);
			};

		options.drawHover = (Object o) -> {
			canvas.draw(gears, MagicNum.HIGHLIGHT_COLOR, gears.getWidth() / 2, gears.getHeight() / 2, 924+0, 520+0, 0, 1, 1);
		};
		options.drawButtonPressed = options.drawHover;
		options.actionsOnButtonPress.add((Integer integer) -> {
			StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat());
		});
		options.actionsOnButtonRelease.add((Integer integer) -> {
			listener.exitScreen(this, MagicNum.EXIT_OPTION);
		});

	}


	public void resume(){
		super.resume();
		// A zero id means the theme has not started, so there is nothing to resume.
		if(mainthemeID!=0) maintheme.resume(mainthemeID);
	}

	public void pause(){
		super.pause();
		if(mainthemeID!=0) maintheme.pause(mainthemeID);
	}

	public void registerCredits() {
		credits.drawButton = (Object o) -> {
			canvas.draw(lucyPixel, Color.WHITE, lucyPixel.getWidth() / 2, lucyPixel.getHeight() / 2, 60+0, 520+0, 0f, 1f, 1f);
		};
		credits.drawHover = (Object o) -> {
			canvas.draw(lucyPixel, MagicNum.HIGHLIGHT_COLOR, lucyPixel.getWidth() / 2, lucyPixel.getHeight() / 2,60 + 0, 520 + 0, 0f, 1f, 1f);
		};
		credits.drawButtonPressed = credits.drawHover;
		credits.actionsOnButtonPress.add((Integer integer) -> {
			StaticAssets.sounds.get("selecting_button").play(Settings.getFxVolFloat());
		});
		credits.actionsOnButtonRelease.add((Integer integer) -> {
			listener.exitScreen(this, MagicNum.EXIT_CREDITS);
		});

	}


	/**
	 * Plays the logo, then advances the loading progress bar.
	 * Once loading is done, gathers the assets and activates the menu.
	 * @param dt passed dt
	 */
	private void update(float dt) {
		// Nothing else advances while the logo runs, including asset loading.
		if(!logo.end()){
			logo.update(dt);
			return;
		}
		if (!assets.isFinished()) {
			// Loads for at most the budget given to the constructor, then reports progress.
			assets.update(budget);
			this.progress = assets.getProgress();
			if (progress >= 1.0f) {
				this.progress = 1.0f;
			}
		} else {
			if (assetsGathered){
				for (FilmStripController playerIdle : playerIdles){
					playerIdle.step(dt);
				}
			}else {
				// Assets are loaded
				((GDXRoot)listener).gatherAssets(getAssets());

				// Builds idles from keys player1:stand to player3:stand, in P1, P2, P3 order.
				for (int j = 1; j <=3; j++) {
					FilmStrip playerIdle = StaticAssets.filmstrips.get("player" + j + ":stand").copy();
					playerIdles.add(new FilmStripController(playerIdle,.2f,FilmStripController.FilmType.WRAP));
				}
				// Buttons take input only from here on.
				for (Button button : buttons) {
					button.active = true;
				}

				mainthemeID = maintheme.play(Settings.getMusicVolFloat());
				assetsGathered = true;
			}
		}
	}

	/**
	 * Draws the main menu screen
	 */
	@Override
	public void draw() {
		// Mirrors update's branches so each phase draws what it updates.
		canvas.begin();
			if (!logo.end()){
				logo.draw(canvas);
			}else {
				if (!assets.isFinished()){
					canvas.draw(loading, 0, 0);
					drawProgress();
					drawPlayer();
					// The font scale is shared, so each piece of text sets its own scale before
					// drawing.
					menuFont.getData().setScale(.3f);
					canvas.drawTextFromCenter("Did you know?",menuFont,512,555,Color.ORANGE);
					menuFont.getData().setScale(.25f);
					canvas.drawTextFromCenter(flavorText + (showFufuWorth ? fufuWorth + "." : ""),
							menuFont,512,528,Color.BROWN);
					fufuWorth+=318;

				}else {
					// This 0.6 scale also serves the hover labels drawn after the buttons.
					menuFont.getData().setScale(.6f);
					play.draw();
					exit.draw();
					options.draw();
					credits.draw();
					// Window y runs down from the top, so height minus y turns it bottom-up before
					// mouseScale maps it to the canvas; e.g. a 720-high window with the cursor at
					// y 100 gives 620 times mouseScale.y plus 25. This first copy is a black
					// shadow offset 2 pixels right and down.
					canvas.drawTextFromCenter(current==null?"":(String)current.userData, menuFont, (Gdx.input.getX()+2)*mouseScale.x,(Gdx.graphics.getHeight() - Gdx.input.getY()-2)*mouseScale.y + 25, Color.BLACK);
					canvas.drawTextFromCenter(current==null?"":(String)current.userData, menuFont, Gdx.input.getX()*mouseScale.x,(Gdx.graphics.getHeight() - Gdx.input.getY())*mouseScale.y + 25, Color.WHITE);

					drawPlayerJoin();
				}
			}

		canvas.end();
	}

	private void drawPlayerJoin() {
		// Saves the previous scale so the menu's 0.6 label scale is put back afterwards.
		float prevScale = menuFont.getScaleX();
		menuFont.getData().setScale(.3f);
		canvas.drawTextFromCenter("Press Space/Start to join",menuFont,centerX+2,centerY-152,Color.BLACK);
		canvas.drawTextFromCenter("Press Space/Start to join",menuFont,centerX,centerY-150,Color.WHITE);
		menuFont.getData().setScale(prevScale);
		float scl = .2f;
		// Draws one idle per joined input, only once assets are gathered; before that playerIdles
		// is empty. i modulo the idle count reuses idles past the third player.
		for (int i = 0; i < InputHandler.instances.size&&assetsGathered; i++) {
			FilmStrip playerIdle = playerIdles.get(i%playerIdles.size).filmStrip;
			// For a 500-pixel-wide frame at scale 0.2 (100 pixels), players 0, 1 and 2 sit at
			// centerX minus 150, minus 50 and plus 50, 100 apart, with their feet at the bottom
			// edge.
			canvas.draw(playerIdle,Color.WHITE,playerIdle.getRegionWidth()/2,playerIdle.getRegionHeight()/2,
					centerX-(1-i)*playerIdle.getRegionWidth()*scl-playerIdle.getRegionWidth()/2*scl,
					(playerIdle.getRegionHeight()/2)*scl,0,scl,scl);
		}
	}

	private void drawPlayer() {

		// x is progress times 1024 minus 200, so the 400-wide sprite runs across with the bar: at
		// progress 0.5 it sits at x 312.
		canvas.draw(animator.getFrame(),Color.WHITE, 0, 0,
				progress*1024 - 200 ,  20, 400, (float)(258.4));
		if (tick % 5 ==0){
			animator.advanceFrame();
		}
		tick++;
	}

	/**
	 * Draws the progress bar
	 *
	 */
	private void drawProgress(){
		// setU trims the region's left edge to the progress fraction, and the rest is drawn from
		// there; at progress 0.25 that is x 341 with width 768.
		statusBar.setU(progress);
		canvas.draw(statusBar, Color.WHITE,1024*progress + 85, 50,  1024 * (1 - progress), 300);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches are consumed and ignored until loading finishes.
		if(!assets.isFinished()) return true;
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(assets.isFinished()) return super.touchUp(screenX, screenY, pointer, button);
		return true;
	}



	@Override
	public boolean buttonDown(Controller controller, int keycode) {
		// The first button press sets focus to play, even during loading, so navigation starts
		// there.
		if (current == null) {
			current = play;
		}

		if(!assets.isFinished()) return true;

		ControllerMapping mapping = controller.getMapping();
		// Controllers without a mapping skip the join check and go straight to the menu handling.
		if (mapping == null) return super.buttonDown(controller, keycode);

		// Start creates an input instance for each known XBox controller matching the one pressed.
		if (keycode == mapping.buttonStart) {
			for (XBoxController xbox : Controllers.get().getXBoxControllers()) {
				if (xbox.controller == controller) {
					InputHandler.createInstance(xbox);
				}
			}
			return true;
		}

		return super.buttonDown(controller, keycode);
	}

	@Override
	public boolean buttonUp(Controller controller, int keycode) {
		// Releases are consumed until loading ends and focus exists.
		if (current == null || !assets.isFinished()) return true;
		return super.buttonUp(controller, keycode);
	}

	@Override
	public boolean keyDown(int keycode) {
		if (current == null) {
			current = play;
		}

		if(!assets.isFinished()) return true;

		 // Each Space press creates a keyboard input instance.
		 if (keycode== Input.Keys.SPACE) {
			InputHandler.createInstance(new KeyBoard());
			return true;
		}
		return super.keyDown(keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		if (current == null || !assets.isFinished()) return true;
		return super.keyUp(keycode);
	}

	public void render(float delta) {
		// Applied on every render, active or not, so changes to the music setting reach the
		// playing theme.
		maintheme.setVolume(mainthemeID, Settings.getMusicVolFloat());
		if (active) {
			update(delta);
			draw();
		}
	}


}
