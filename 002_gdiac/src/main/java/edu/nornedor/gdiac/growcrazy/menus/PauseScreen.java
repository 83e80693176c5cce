/*
 * Pause menu with three buttons, for resuming, going to level select and opening options, each
 * drawn at a fixed position and hit-tested in standard coordinates. The superclass constructor
 * loads the asset directory, after which this constructor fetches the textures and initButtons
 * builds hitboxes, neighbour links, labels and draw callbacks. Releasing a button calls
 * listener.exitScreen with that button's exit code. draw paints the background and buttons, then
 * the focused button's label at the cursor with a shadow.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.ui.Button;

/**
 * This class represents the pause screen in GrowCrazy.
 */
public class PauseScreen extends MenuScreen {

	/**
	 * The background texture of the screen
	 */
	private Texture pausescreen;

	/** The button that resumes the level */
	private Texture resumeButton;
	private Texture resumeButtonHighlight;
	private Button resume;

	/** The button that leads back to the level select */
	private Texture lsButton;
	private Texture lsButtonHighlight;
	private Button levelSelect;

	/** The options button */
	private Texture pOptionsButton;
	private Texture pOptionsHighlight;
	private Button options;
	
	/** Is the screen still active */
	private boolean active;

	/**
	 * Creates a PauseScreen with the default size and position.
	 *
	 * @param internalFile	The internal asset directory
	 * @param canvas The game canvas to draw to
	 */
	public PauseScreen(String internalFile, GameCanvas canvas) {
		super(internalFile, canvas);
		pausescreen = internal.getEntry("pause", Texture.class);
		pOptionsButton = internal.getEntry("poptions", Texture.class);
		pOptionsHighlight = internal.getEntry("poptionshighlight", Texture.class);
		resumeButton = internal.getEntry("resume", Texture.class);
		resumeButtonHighlight = internal.getEntry("resumehighlight", Texture.class);
		lsButton= internal.getEntry("returntols", Texture.class);
		lsButtonHighlight= internal.getEntry("returntolshighlight", Texture.class);
		initButtons();
	}

  public void initButtons(){
  		/* Initialize buttons*/
		resume = new Button(true);
		// Rectangle takes x, y, width and height, so resume covers the union of two boxes.
		resume.addHitBox(new Rectangle(200,288, 400,576));
		resume.addHitBox(new Rectangle(290,144, 580, 288));

		levelSelect = new Button(true);
		levelSelect.addHitBox(new Rectangle(570,480, 340, 192));

		options = new Button(true);
		options.addHitBox(new Rectangle(890, 480, 300, 200));

		buttons.add(resume);
		buttons.add(levelSelect);
		buttons.add(options);

		// Labels drawn at the cursor by draw; the newline and leading spaces roughly center the
		// two lines.
		resume.userData = "Resume Level";
		levelSelect.userData = "   Quit to\nLevel Select";
		options.userData = "Options";

		// Only left and right links are set, ordering the buttons resume, levelSelect, options.
		levelSelect.left = resume;
		levelSelect.right = options;
		resume.right = levelSelect;
		options.left = levelSelect;

		registerResume();
		registerLevelSelect();
		registerOptions();
}

  public void registerResume(){
		resume.drawButton = (o) -> {
			canvas.draw(resumeButton,0,0);
		};

		resume.drawHover =(o) -> {
			// The hover image is the same texture tinted with HIGHLIGHT_COLOR at the same origin;
			// the pressed state reuses it.
			canvas.draw(resumeButton, MagicNum.HIGHLIGHT_COLOR,0,0,0,0,0,1,1);
		};

		resume.drawButtonPressed = resume.drawHover;

		resume.actionsOnButtonRelease.add((id)->{
			// Runs on release, so the listener gets this screen and the EXIT_LEVEL code and
			// decides what follows.
			listener.exitScreen(this, MagicNum.EXIT_LEVEL);
		});
  }

	public void registerLevelSelect(){
		levelSelect.drawButton = (o) -> {
			canvas.draw(lsButton,385,340);
		};

		levelSelect.drawHover =(o) -> {
			canvas.draw(lsButton, MagicNum.HIGHLIGHT_COLOR,0,0,385,340,0,1,1);
		};

		levelSelect.drawButtonPressed = levelSelect.drawHover;

		levelSelect.actionsOnButtonRelease.add((id)->{
			listener.exitScreen(this, MagicNum.EXIT_LEVEL_SELECT);

		});
	}

	public void registerOptions() {
		options.drawButton = (o) -> {
			canvas.draw(pOptionsButton,780,323);
		};

		options.drawHover =(o) -> {
			canvas.draw(pOptionsButton, MagicNum.HIGHLIGHT_COLOR,0,0,780,323,0,1,1);
		};

		options.drawButtonPressed = options.drawHover;

		options.actionsOnButtonRelease.add((id)->{
			listener.exitScreen(this, MagicNum.EXIT_OPTION);

		});
	}


	/**
	 * Draws the PauseScreen UI to the screen.
	 */
	@Override
	public void draw() {
		canvas.begin();
		canvas.draw(pausescreen, 0,0);
		resume.draw();
		levelSelect.draw();
		options.draw();
		// A black copy shifted 2 pixels right and 2 down is drawn first, so the white text drawn
		// next gets a shadow.
		canvas.drawTextFromCenter(current==null?"":(String)current.userData, menuFont,(Gdx.input.getX()+2)*mouseScale.x, (Gdx.graphics.getHeight()-Gdx.input.getY()-2)*mouseScale.y, Color.BLACK);
		canvas.drawTextFromCenter(current==null?"":(String)current.userData, menuFont,Gdx.input.getX()*mouseScale.x, (Gdx.graphics.getHeight()-Gdx.input.getY())*mouseScale.y, Color.WHITE);
		canvas.end();
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		if(current==null){
			// The first key or controller button with no focus selects levelSelect before the
			// superclass handles it, so pressing D then moves focus on to options at once.
			current=levelSelect;
		}
		return super.buttonDown(controller,buttonCode);
	}

	@Override
	public boolean keyDown(int keycode) {
		if(current==null){
			current=levelSelect;
		}
		return super.keyDown(keycode);
	}

	@Override
	public boolean keyTyped(char character) {
		return true;
	}
}
