package edu.nornedor.gdiac.growcrazy.level.tina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.level.plantAI.LullAgroController;

/**
 * Draws the level clock: pendulum, face, red aggro marks, one mustache per butler check, and a
 * hand that turns once over totalTime.
 */
public class Clock {
	
	// the total time of in-game time
	private int totalTime;
	
	// time passed so far, drives the pendulum swing
	private float currentTime = 0.0f;
	
	// initial clock hand rotation
	private int startRotate = 180;
	
	// total clock hand rotation, for animation
	private int totalRotate = 360;
	
	// current clock hand rotation, for animation
	private float currentRotate = startRotate;
	
	private int numButlerChecks;
	
	// true if the hand moved on the last update
	private boolean updateHand = true;
	
	// drawing textures
	private TextureRegion clockFace;
	private TextureRegion clockHand;
	private TextureRegion clockPendulum;
	private TextureRegion mustache;
	private TextureRegion dollar;

	private TextureRegion red;
	
	private Vector2[] mustachePosList;
		
	private Vector2 drawScale;
	
	private final int xPos = 880;
	private final int yPos = 465;
	private final float size = 160.0f;

	public Clock(int total, TextureRegion face, TextureRegion hand, TextureRegion pendulum, TextureRegion mustache, TextureRegion dollar, int total_time, int butlerTimer) {
		this.totalTime = total;
		this.clockHand = hand;
		this.clockFace = face;
		this.clockPendulum = pendulum;
		this.dollar = dollar;

		// Integer division; 120 / 30 gives 4 checks, and a butlerTimer of zero throws.
		numButlerChecks = total_time / butlerTimer;

		// mustache
		this.mustache = mustache;
		red= StaticAssets.textures.get("clock_red");
		mustachePosList = new Vector2[numButlerChecks];
		for(int i = 0; i < numButlerChecks; i++) {
			// The step is also integer-divided: 4 checks gives 90 degrees (-90, 0, 90, 180), while
			// 7 checks gives 51 and leaves a gap. Marks sit 30 units from the centre.
			double angle = -90 + i*(360/(total_time / butlerTimer));
			double xOffset = Math.cos(Math.toRadians(angle)) * 30;
			double yOffset = Math.sin(Math.toRadians(angle)) * 30;
			// the mustache at the starting angle is moved off the clock
			if(angle != -90) {
				mustachePosList[i] = new Vector2((float)xOffset, (float)yOffset);
			}
			else {
				mustachePosList[i] = new Vector2(400,400);
			}
		}
	}

	private Array<Float> redAngles;
	/**
	 * Even entries advance the hand angle without marking it. Odd entries lay a red mark every
	 * 0.02 of a turn (7.2 degrees), so a fraction of 0.1 gives 5 marks. draw needs redAngles, so
	 * this must run first.
	 */
	public void setAggroAngles(LullAgroController lullAgro) {
		redAngles = new Array<Float>();
		float curr = startRotate;
		float ite = 0.02f;
		for(int i = 0; i<lullAgro.difficultyArr.length; i++) {
			if (i % 2 == 0) {
				curr -= lullAgro.difficultyArr[i] * totalRotate;

			} else {
				for (int j = 0; j < (int) (lullAgro.difficultyArr[i] / ite); j++) {
					redAngles.add(curr);
					curr -= ite * totalRotate;

				}
			}

		}
	}

	public Clock(int total, TextureRegion face, TextureRegion hand, TextureRegion pendulum, TextureRegion mustache, int numChecks) {
		this.totalTime = total;
		this.clockHand = hand;
		this.clockFace = face;
		this.clockPendulum = pendulum;
		this.dollar = StaticAssets.textures.get("clock_dollar");
		
		this.numButlerChecks = numChecks;
		
		// mustache
		this.mustache = mustache;
		red= StaticAssets.textures.get("clock_red");
		mustachePosList = new Vector2[numChecks];
		for(int i = 0; i < numButlerChecks; i++) {
			// Integer step again: 360 / numButlerChecks truncates.
			double angle = -90 + i*(360/numButlerChecks);
			double xOffset = Math.cos(Math.toRadians(angle)) * 30;
			double yOffset = Math.sin(Math.toRadians(angle)) * 30;
			mustachePosList[i] = new Vector2((float)xOffset, (float)yOffset);
		}
	}
	
	/**
	 * Update the hand rotation
	 * @param timePassed time passed since last update
	 * @param updateTime true if the hand should move
	 */
	public void update(float timePassed, boolean updateTime) {
		if(updateTime) {
			// One full turn over totalTime; with totalTime 120, one second moves the hand 3
			// degrees. Decreasing the angle turns it clockwise.
			currentRotate -= (timePassed / totalTime) * totalRotate;
		}
		// The pendulum keeps swinging even when the hand is paused.
		currentTime += timePassed;
		this.updateHand = updateTime;
	}
	
	
	
	/**
	 * specify the scaling factor from world coordinate to software screen coordinate
	 * @param scale
	 */
	public void setDrawScale(Vector2 scale) {
		this.drawScale = scale;
	}
	
	/**
	 * Reset the time of the clock
	 */
	public void reset() {
		currentRotate = startRotate;
		currentTime = 0;
	}
	
	/**
	 * Draw the clock
	 * @param canvas
	 */
	public void draw(GameCanvas canvas) {
		float scaleX = size / clockFace.getRegionWidth();
		float scaleY = size / clockFace.getRegionHeight();
		// The pendulum swings between -pi/4 and pi/4 radians at 6 radians per second of
		// currentTime.
		float angle = MathUtils.HALF_PI * MathUtils.sin(currentTime * 6) * 0.5f;
		// drawing pendulum
		canvas.draw(clockPendulum, Color.WHITE, clockPendulum.getRegionWidth()/2.0f, clockPendulum.getRegionHeight(), xPos, yPos-50, angle, scaleX, scaleY);
		
		// drawing a clock frame
		canvas.draw(clockFace, Color.WHITE, clockFace.getRegionWidth()/2.0f, clockFace.getRegionHeight()/2.0f, xPos, yPos, 0, scaleX, scaleY);
		for(int i = 0;i<redAngles.size;i++){
			// The constant converts degrees to radians.
			canvas.draw(red,Color.WHITE,red.getRegionWidth()/2,red.getRegionHeight()/2, xPos,yPos,redAngles.get(i)*MathUtils.degreesToRadians,scaleX*0.4f, scaleY*0.4f);
		}

		// drawing mustaches
		for(int i = 0; i < numButlerChecks; i++) {
			canvas.draw(mustache, Color.WHITE, mustache.getRegionWidth()/2.0f, mustache.getRegionHeight()/2.0f,
					xPos + mustachePosList[i].x - 10, yPos + mustachePosList[i].y, 0, scaleX, scaleY);
		}
		
		// dollar sign in the middle
		canvas.draw(dollar, Color.WHITE, dollar.getRegionWidth()/2.0f, dollar.getRegionHeight()/2.0f, xPos, yPos - 30, 0, scaleX, scaleY);
		
		// drawing hand image
		canvas.draw(clockHand, Color.WHITE, clockHand.getRegionWidth()/2.0f, clockFace.getRegionHeight()/2.0f - 30, xPos, yPos, (float)Math.toRadians(currentRotate), scaleX, scaleY);
	}
}
