/*
 * Base menu screen that loads a font from an asset directory, sends mouse, keyboard and controller
 * input to one focused Button, and draws only while active. The constructor loads assets
 * synchronously and sets the mouse scaling. Subclasses fill buttons and implement draw. Mouse
 * movement chooses the focused button by hitbox, while WASD and the d-pad move focus through each
 * button's neighbour links, and ENTER or A press and release it. resume registers this screen for
 * input and pause unregisters it, and letters from some keys feed a cheat-code buffer checked
 * after each key press.
 */
package edu.nornedor.gdiac.growcrazy.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.Listenable;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.ui.Button;
import edu.nornedor.gdiac.util.Controllers;
import edu.nornedor.gdiac.util.ScreenListener;
import edu.nornedor.gdiac.util.XBoxController;

/**
 * This class represents an abstract menu screen that can be extended for external use.
 * It takes in the internal file location of the screen, but also comes ready with a font for readability.
 *
 * This class will manage its lifecycle.
 *
 * This class uses hardcoded stuff to ensure that things look like they should stay looking like. To change this,
 * one can just change the scaling fields, or raise and lower the font size.
 */
public abstract class MenuScreen implements Screen, InputProcessor, ControllerListener, Listenable {
	protected AssetDirectory internal;
	protected BitmapFont menuFont;
	protected float scale;
	/**
	 * Ratio of the standard width and height to the window size, used to turn window pixel
	 * coordinates into standard coordinates.
	 */
	protected Vector2 mouseScale;
	protected GameCanvas canvas;
	protected ScreenListener listener;
	protected boolean active;
	protected Array<Button> buttons;
	/**
	 * Focused button, or null when nothing is hovered or selected; every input handler does
	 * nothing to buttons while it is null.
	 */
	protected Button current;
	private StringBuilder konami = new StringBuilder();
	/**
	 * Static, so it is shared by every menu screen; each konamiCheck call overwrites it.
	 */
	public static boolean validKonami = false;

	public MenuScreen(String file, GameCanvas canvas){
		this.canvas = canvas;
		this.scale = 1;
		mouseScale = new Vector2(1,1);
		buttons = new Array<>();
		// Needs canvas assigned first, since resize forwards the new size to it.
		resize(canvas.getWidth(), canvas.getHeight());
		internal = new AssetDirectory(file);
		internal.loadAssets();
		// Blocks until every asset is loaded, so the getEntry calls below and in subclass
		// constructors find their entries.
		internal.finishLoading();
		menuFont = internal.getEntry("font", BitmapFont.class);
		// A 0.6 scale shrinks the glyphs, and linear filtering keeps the scaled text smooth.
		menuFont.getData().setScale(.6f);
		menuFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		active = true;
	}

	public void dispose(){
		internal.unloadAssets();
		internal.dispose();
	}

	public void resize(int widthNew, int heightNew){
		// If the window is half the standard width, x gets a factor of 2, so a cursor at window x
		// 100 maps to standard x 200.
		mouseScale = new Vector2((float)MagicNum.STANDARD_WIDTH/widthNew, (float)MagicNum.STANDARD_HEIGHT/heightNew);
		canvas.setSize(widthNew, heightNew);
	}

	public void pause(){
		// Clears the highlight so a resumed screen does not show a stale hover or press.
		if(current != null) {
			current.isHovered = false;
			current.isPressed = false;
			current = null;
		}
		active = false;
		// With no input processor set, a paused menu gets no mouse or key events.
		Gdx.input.setInputProcessor(null);

		for (XBoxController c : Controllers.get().getXBoxControllers()) {
			c.removeListener(this);
		}
	}

	/**
	 * The constructor does not register this screen for input, so it receives nothing until resume
	 * is called.
	 */
	public void resume(){
		active = true;
		Gdx.input.setInputProcessor(this);
		for(XBoxController c : Controllers.get().getXBoxControllers()){
			c.addListener(this);
		}
	}

	public void show(){
		active = true;
	}

	public abstract void draw();

	public void render(float delta){
			if(active) {
				draw();
			}
		}

	public void hide(){
		active = false;
	}

	public void setScreenListener(ScreenListener listener){
		this.listener = listener;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// The press goes to the button chosen by the last mouseMoved or key navigation; the touch
		// coordinates are not checked.
		if(current!=null){
			current.onButtonPress();
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(current!=null)
			current.onButtonRelease();
		return true;
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		if(current  != null){
			ControllerMapping mapping = controller.getMapping();
			Button prev = current;
			// With no mapping, focus stays where it is but is still marked hovered below.
			if(mapping!=null) {
				if (buttonCode == mapping.buttonA) {
					current.onButtonPress();
				} else if (buttonCode == mapping.buttonDpadLeft) {
					current = current.getLeft();
				} else if (buttonCode == mapping.buttonDpadRight) {
					current = current.getRight();
				} else if (buttonCode == mapping.buttonDpadUp) {
					current = current.getUp();
				} else if (buttonCode == mapping.buttonDpadDown) {
					current = current.getDown();
				}
			}
			// Only a button that lost focus is reset, so a press on the button that keeps focus is
			// not cancelled.
			if(current!=prev){
				prev.isPressed = false;
				prev.isHovered = false;
			}
			current.isHovered = true;
		}
		return true;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		ControllerMapping mapping = controller.getMapping();
		if(current!=null && mapping!=null && buttonCode==mapping.buttonA){
			current.onButtonRelease();
		}
		return true;
	}

	@Override
	public boolean keyDown(int keycode) {
		if(current!=null){
			Button prev = current;
			// WASD navigates between buttons, ENTER presses the current one
			switch(keycode){
				case Input.Keys.W:
					current = current.getUp();
					break;
				case Input.Keys.S:
					current = current.getDown();

					break;
				case Input.Keys.A:
					current = current.getLeft();
					// The A key both moves left and records the final letter of the sequence.
					konami.append('a');
					break;
				case Input.Keys.D:
					current = current.getRight();
					break;
				case Input.Keys.ENTER:
					current.onButtonPress();
					break;
			}
			// Arrow keys and B only feed the konami code sequence
			switch(keycode) {
				case Input.Keys.UP:
					konami.append('u');
					break;
				case Input.Keys.DOWN:
					konami.append('d');
					break;
				case Input.Keys.LEFT:
					konami.append('l');
					break;
				case Input.Keys.RIGHT:
					konami.append('r');
					break;
				case Input.Keys.B:
					konami.append('b');
					break;
			}

			if(current!=prev){
				prev.isPressed = false;
				prev.isHovered = false;
			}

			// Keys are only recorded while a button has focus, because this whole block is skipped
			// when current is null.
			konamiCheck();
			if (validKonami) {
			}

			current.isHovered = true;
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		if(current!=null && keycode == Input.Keys.ENTER) {
			current.onButtonRelease();
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return true;
	}

  @Override
  public boolean mouseMoved(int screenX, int screenY) {
	  screenX = (int)(mouseScale.x*screenX);
	  // Input y grows downward from the top, so it is flipped to a bottom-left origin before
	  // scaling.
	  screenY = (int)(mouseScale.y*(Gdx.graphics.getHeight()-screenY));
	  Button prev = current;
	  current  = null;
	  // The loop does not stop at the first hit, so if hitboxes overlap, the button added last
	  // wins.
	  for(Button b : buttons){
		  for (Rectangle r : b.hitboxes) {
			  if (r.contains(screenX, screenY)) {
			  		current = b;
			  }
		  }
	  }

	  // Tells the old button its hover ended only when focus really moved, including when it moved
	  // to nothing.
	  if(prev!=null && current!=prev){
	  	prev.onHoverDone();
	  }

	  if(current !=null ) {
		  current.onHover();
	  }

	  return true;
  }

	@Override
	public boolean scrolled(float dx, float dy) {
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return true;
	}

	@Override
	public void connected(Controller controller) {

	}

	@Override
	public void disconnected(Controller controller) {

	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		return true;
	}

	public void konamiCheck() {
		// After u u d d l r l r b a the flag turns true and the buffer empties, so the next
		// checked key, finding nothing, sets it false again.
		if (konami.toString().contains("uuddlrlrba")) {
			validKonami = true;
			konami.setLength(0);
		} else {
			validKonami = false;
		}
		// Keeps the last 20 characters so stray keys cannot grow the buffer without bound.
		if (konami.length() > 20) {
			// A buffer of 23 letters loses its first 3, keeping the newest 20.
			konami.delete(0, konami.length() - 20);
		}
	}
}
