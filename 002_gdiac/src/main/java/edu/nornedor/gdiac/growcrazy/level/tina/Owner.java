package edu.nornedor.gdiac.growcrazy.level.tina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.util.animation.Animator;

/**
 * Plays the owner's visit: walks in at the door, faces front, then scores. Its timeline runs on
 * tick, which only draw increments.
 */
public class Owner {

	// the FPS of animation, does nothing...
	private final int fps = 10;

	// the animator, manages frames and timings
	public Animator animator;

	// the position of the door in world
	private final Vector2 doorPos = new Vector2(MagicNum.DOOR_X, MagicNum.DOOR_Y_OWNER);

	// scaling factor from world coordinates to screen coordinates
	private Vector2 drawScale;

	// the position of this object in world
	public Vector2 position;

	// the current mode, which animates different actions
	public int mode = BLANK;

	// a total of 5 modes, they animate different actions
	public static final int BLANK = 0;
	public static final int WALK = 1;
	public static final int STAND_SIDE = 2;
	public static final int STAND_FRONT = 3;
	public static final int SCORING = 4;
	public static final int SIZE = 5;

	// true if currently checking
	private boolean checking = false;

	// true if approaching the seating spot
	private boolean approaching = false;

	// the counter for animation
	private int tick = 0;

	// the time passed since last update
	public float timer = 0.0f;

	// true if arrived at seating overlooking the stage
	public boolean arrived = false;

	//true if visit complete
	public boolean done = false;

	// the walking sound only needs to be played once
	private boolean soundStarted = false;

	public Owner() {
		animator = new Animator(SIZE);
		position = new Vector2(50, 50);
		animator.addFilmStrip(StaticAssets.filmstrips.get("owner_scoring"), SCORING);
	}

	public void setDrawScale(Vector2 scale) {
		this.drawScale = scale;
	}

	public boolean isChecking() {
		return checking;
	}

	/**
	 * If not already checking, start checking
	 */
	public void startCheck() {
		if(!checking) {
			// The chime plays only when a visit starts, never on repeated calls during one.
			StaticAssets.sounds.get("clock_chime").play(Settings.getFxVolFloat());
			tick = 0;
			checking = true;
		}
	}

	/**
	 * If checking is true, animate owner entering the stage
	 * @param dt time passed since last update
	 */
	public void update(float dt) {

		timer += dt;
		if(checking) {
			// Walk until 190, face front at 190, score at 250 (setting arrived and done), end the
			// visit at 300. Steps use exact equality on tick.
			if(tick < 190) {
				if(!soundStarted) {
					 StaticAssets.sounds.get("mansion_owner_walking").play(Settings.getFxVolFloat());
					 soundStarted = true;
				}
				mode = WALK;
			} else if (tick == 190) {
				StaticAssets.sounds.get("mansion_owner_walking").stop();
				mode = STAND_FRONT;
			} else if(tick == 250) {
				mode = SCORING;
				arrived = true;
				done = true;
			} else if(tick == 300) {
				checking = false;
			}
			// The animator mode is only set during a visit, so the scoring animation remains after
			// checking ends.
			animator.setMode(mode);
			if(mode == WALK) {
				position.x = doorPos.x;
				position.y = doorPos.y;
			}
		}
	}

	/**
	 * If flagged as checked, reset everything
	 */
	public void reset() {
		checking = false;
		approaching = false;
		mode = BLANK;
		tick = 0;
		done = false;
		timer = 0.0f;
		// startCheck does not rearm the walking sound; only reset does.
		soundStarted = false;
	}

	/**
	 * Draw the current frame animation
	 * @param canvas the game canvas
	 * @param transform the offset of window, to follow player movement
	 */
	public void draw(GameCanvas canvas, Vector2 transform) {
		// The scoring strip advances through advanceFrameCocktail, every other mode through
		// advanceFrame, each once per 10 draw calls.
		if(mode!=SCORING && tick % 10 == 0) {
			animator.advanceFrame();
		}else if (tick % 10 == 0) {
			animator.advanceFrameCocktail();
		}

		float sclX = 110.0f / animator.getFrame().getRegionWidth();
		float sclY = 110.0f / animator.getFrame().getRegionHeight();
		canvas.draw(animator.getFrame(), Color.WHITE, animator.getFrame().getRegionWidth()/2.0f, 0, position.x + transform.x, position.y + transform.y, 0, sclX, sclY);
		tick++;
	}
}
