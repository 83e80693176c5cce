package edu.nornedor.gdiac.growcrazy.level.tina;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.MagicNum;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.BirdCage;
import edu.nornedor.gdiac.util.animation.Animator;

import java.util.LinkedList;

/**
 * Walks in from the door, then visits in turn each shelf that holds an artifact. Its timeline is
 * measured in tick, which only draw increments.
 */
public class Butler {
	
	// the array of objects to check
	private Array<ArtifactModel> targetList;

	// the index of target list
	private int targetIdx = -1;

	// the array of available shelves on the map
	private Array<ShelfModel> shelfList;

	// the current shelf that butler is on
	public ShelfModel currentShelf = null;

	// the current target butler is checking
	public ArtifactModel currentArtifact = null;

	// only for shorting the downtime between shelf checks
	private int visitStartTick = 0;

	// time passed since last update call
	public float timer = 0.0f;

	// true if on a shelf
	public boolean onShelf = false;

	// true if currently checking out shelves
	public boolean checking = false;

	// the position of this object in world
	public Vector2 position;

	// true if the next operation needed is get a new shelf
	private boolean needNewShelf = false;

	// true if tutorial is being played, no need to check
	public boolean isTutorial = false;

	// the sound for walking only needs to be started once
	private boolean soundStarted = false;

	// the position of the door in world
	private final Vector2 doorPos = new Vector2(MagicNum.DOOR_X, MagicNum.DOOR_Y);

	// the animator, manages frames and timings
	public Animator animator;

	// a counter for computing time related animation
	private int tick = 0;

	// the scaling factor from world coordinates to screen coordinates
	private Vector2 drawScale;

	// the FPS of animation, does nothing...
	private final int fps = 10;

	// the current mode, which animates different actions
	public int mode = BLANK;

	// a total of 5 modes, they animate different actions
	public static final int SIZE = 5;
	public static final int STAND = 0;
	public static final int WALK = 1;
	public static final int ZOOM = 2;
	public static final int BLANK = 3;
	public static final int TALK = 4;

	// number of objects that failed check
	private int tries = 0;

	// a queue of objects that needs to be checked
	private LinkedList<ArtifactModel> uncheckedObjects;

	// a list of things that have been checked already
	private LinkedList<ArtifactModel> checkedObjects;

	public Butler(Array<ArtifactModel> targets, Array<ShelfModel> shelves, boolean tutorial) {
		uncheckedObjects = new LinkedList<>();
		checkedObjects = new LinkedList<>();
		targetList = targets;
		shelfList = shelves;
		animator = new Animator(SIZE);
		position = new Vector2(-50, -50);
		isTutorial = tutorial;
		animator.addFilmStrip(StaticAssets.filmstrips.get("butler_talk"), TALK);
	}
	
	public void setDrawScale(Vector2 scale) {
		this.drawScale = scale;
	}
	public boolean isChecking() {
		return checking;
	}

	/**
	 * Get the next object for butler to check, and return the shelf it stands on
	 * for checking
	 * 
	 * @return returns the shelf to go to for checking, null if no need to check
	 */
	private ShelfModel getNextCheckableShelf() {
		while (targetIdx < targetList.size) {
			for (ShelfModel sh : shelfList) {
				if (sh.getRectangle().overlaps(targetList.get(targetIdx).getRectangle())) {
					currentArtifact = targetList.get(targetIdx);
					targetIdx++;
					return sh;
				}
			}
			targetIdx++;
		}
		return null;
	}

	/**
	 * Get the next object for butler to check, and return the shelf it stands on
	 * for checking. Uses the queue.
	 *
	 * @return returns the shelf to go to for checking, null if no need to check
	 */
	private ShelfModel getNextCheckableShelfQueue() {
		// tries caps re-queues at targetList.size, so artifacts that never overlap a shelf cannot
		// keep the loop running.
		while(uncheckedObjects.size() > 0 && tries < targetList.size) {
			ArtifactModel art = uncheckedObjects.removeFirst();
			for (ShelfModel sh : shelfList) {
				// A bird cage only counts as checkable while it holds a bird; every other artifact
				// always counts.
				boolean birdInCage = true;
				if(art instanceof BirdCage) {
					birdInCage = ((BirdCage)art).hasBird;
				}
				if (sh.getRectangle().overlaps(art.getRectangle()) && birdInCage) {
					checkedObjects.add(art);
					currentArtifact = art;
					return sh;
				}
			}
			// An artifact with no matching shelf goes to the back of the queue. If it was the last
			// one left, it is dropped.
			if(uncheckedObjects.size() > 0 && !uncheckedObjects.contains(art) && !checkedObjects.contains(art)) {
				uncheckedObjects.addLast(art);
				tries += 1;
			}
		}
		return null;
	}

	/**
	 * Start checking if possible
	 */
	public void startCheck() {
		// Calls made while a check is running are ignored. A new check refills the queue from
		// targetList and clears checkedObjects.
		if(!checking) {
			currentShelf = null;
			tick = 0;
			soundStarted = false;
			checking = true;
			targetIdx = 0;
			uncheckedObjects.clear();
			for(ArtifactModel art : targetList) {
				uncheckedObjects.addLast(art);
			}
			tries = 0;
			checkedObjects.clear();
		}
	}

	/**
	 * Determine what action butler will perform. In the tutorial, talk to Christina.
	 * Otherwise, if checking is true, go check items on shelves.
	 * @param dt time passed since last update
	 */
	public void update(float dt) {
		
		// In the tutorial the butler stands 70 units left of the door and talks, and the timer
		// does not advance.
		if(isTutorial) {
			mode = TALK;
			position.x = doorPos.x - 70;
			position.y = doorPos.y;
			animator.setMode(mode);
			return;
		}
		
		timer += dt;
		// currentShelf is only kept while the butler is on a shelf.
		if(!onShelf) currentShelf = null;
		if(checking) {
			// Walk 0-189, stand at 190, zoom at 300, vanish onto the shelves at 320, begin shelf
			// checks at 360. These steps use exact equality, so a step fires only if update runs
			// while tick holds that value.
			if (tick < 190) {
				if(!soundStarted) {
					StaticAssets.sounds.get("butler_walking").play(Settings.getFxVolFloat());
					soundStarted = true;
				}
				mode = WALK;
			} else if (tick == 190) {
				StaticAssets.sounds.get("butler_walking").stop();
				mode = STAND;
			}
			else if (tick==300){
				mode = ZOOM;
			}else if(tick == 320) {
				mode = BLANK;
				onShelf = true;
			}
			
			else if(tick==360) {
				visitStartTick = tick;
				targetIdx = 0;
				needNewShelf = true;
			}
			
			else if(tick > 360) {
				// The queue is polled once per shelf visit, not once per frame.
				if(needNewShelf) {
					currentShelf = getNextCheckableShelfQueue();
					needNewShelf = false;
				}
				if(currentShelf !=null) {
					// The obstacle position is scaled by drawScale here, so draw must not add the
					// window offset while the butler is on a shelf.
					position.x = currentShelf.getObstacle().getX() * drawScale.x;
					position.y = currentShelf.getObstacle().getY() * drawScale.y;
					// Each shelf visit lasts 130 ticks from visitStartTick: zoom until 20, stand at 20,
					// zoom at 70, vanish at 90, move to the next shelf at 130.
					if(tick - visitStartTick < 20) mode = ZOOM;
					else if(tick - visitStartTick == 20) mode = STAND;
					else if(tick - visitStartTick == 70) mode = ZOOM;
					else if(tick - visitStartTick == 90) mode = BLANK;
					else if(tick - visitStartTick == 130) {
						visitStartTick = tick;
						needNewShelf = true;
					}
				}
				else {
					// With no shelf left the round ends and counters return to their idle values,
					// so a later startCheck begins fresh.
					checking = false;
					tick = 0;
					onShelf = false;
					timer = 0.0f;
					targetIdx = -1;
					checkedObjects.clear();
				}
			}
		}
		animator.setMode(mode);
		// While walking, the butler is pinned to the door.
		if(mode == WALK) {
			position.x = doorPos.x;
			position.y = doorPos.y;
		}
	}

	/**
	 * If checked, reset everything
	 */
	public void reset() {
		onShelf = false;
		checking = false;
		mode = BLANK;
		uncheckedObjects.clear();
		checkedObjects.clear();
		timer = 0.0f;
		soundStarted = false;
		needNewShelf = false;
	}

	/**
	 * Draw butler on canvas
	 * @param canvas game canvas
	 * @param transform the window offset
	 */
	public void draw(GameCanvas canvas, Vector2 transform) {
		// Advances one frame every 10 draw calls.
		if (tick % 10 == 0)
			animator.advanceFrame();
		// Scales any frame to 110x110 units.
		float sclX = 110.0f / animator.getFrame().getRegionWidth();
		float sclY = 110.0f / animator.getFrame().getRegionHeight();
		// This overwrites the caller's transform vector.
		if(onShelf) transform.set(0, 0);
		canvas.draw(animator.getFrame(), Color.WHITE, animator.getFrame().getRegionWidth()/2.0f, 0, position.x + transform.x, position.y + transform.y, 0, sclX, sclY);
		tick++;
		
	}
}
