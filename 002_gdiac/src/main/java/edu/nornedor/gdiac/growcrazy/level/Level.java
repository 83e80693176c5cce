package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

import edu.nornedor.gdiac.growcrazy.level.gameObjects.Branch;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.Cutter;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlantModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.Bird;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Grabbable;
import edu.nornedor.gdiac.growcrazy.level.modelAttributes.Model;
import edu.nornedor.gdiac.growcrazy.level.plantAI.LullAgroController;
import edu.nornedor.gdiac.growcrazy.level.plantAI.PlantController;
import edu.nornedor.gdiac.growcrazy.level.tina.Butler;
import edu.nornedor.gdiac.growcrazy.level.tina.Clock;
import edu.nornedor.gdiac.growcrazy.level.tina.Owner;
import edu.nornedor.gdiac.util.animation.Animation;
import edu.nornedor.gdiac.util.animation.BackgroundController;

import java.util.LinkedList;

/**
 * An abstract template class for PlantLevels.
 */
public abstract class Level {

    /**
     * Name of current level
     */
    public String currentLevel;

    public BitmapFont displayFont;

    public boolean normal;

    public long aggroMusicID;

    public long musicID;
    /**
     * The music for repeated play
     */
    public Sound music;

    public Sound aggroMusic;

    public boolean playedMusic;


    /**
     * Default width of the world
     */
    private static final float DEFAULT_WIDTH = 32.0f;
    /**
     * Default height of the world
     */
    private static final float DEFAULT_HEIGHT = 18.0f;
    /**
     * Default gravity of the world
     */
    private static final float DEFAULT_GRAVITY = -9.8f;

    /**
     * Background Controller to handle animations
     */
    public BackgroundController backgroundController;

    /**
     * List of all game objects in this level
     */
    public Array<Model> objects = new Array<Model>();
    /**
     * Clock to track time
     */
    public Clock clock;
    /**
     * Butler to handle checking
     */
    public Butler butler;
    /**
     * Temporary variable to store whether endGame's conditions were just met
     */
    public boolean justChecked = false;
    /**
     * An Owner object (for score management)
     */
    public Owner owner;
    /**
     * Marks whether or not the score was already added to owner score
     */
    public boolean ownerScoreAdded = false;
    /**
     * Marks the last shelf that was checked
     */
    public ShelfModel lastCheckedShelf = null;
    /**
     * Queues up agro bar changes for plants
     */
    public LullAgroController lullAgroController;
    /**
     * Physics world
     */
    public World world;
    /**
     * Bounds of the entire level
     */
    public Rectangle bounds;
    /**
     * Scales physics coordinates to pixels
     */
    public Vector2 scale;
    /**
     * A set of all sensor fixtures currently in contact with the player.
     */
    public ObjectMap<PlayerModel, ObjectSet<Fixture>> sensorFixtures;
    /**
     * A set of all non-player, non-ground fixtures
     */
    public ObjectSet<Fixture> objectFixtures;
    /**
     * A map of branches the cutters are touching
     */
    public ObjectMap<Cutter, ObjectSet<Branch>> branchesTouchingCutter;
    /**
     * A map of branches the bird is touching in order to distribute agro
     */
    public ObjectMap<Bird, ObjectSet<Branch>> branchesTouchingBird;

    /**
     * Tracks whether the most recent objects hit by a sword were healthy plants
     */
    public LinkedList<Boolean> objectHit;
    /**
     * Whether or not this level is currently active
     */
    public boolean active;
    /**
     * Whether or not this level is completed
     */
    public boolean complete;

    /**
     * Whether or not the level is in debug mode (showing off physics)
     */
    public boolean debug;

    /**
     * Whether the level is paused
     */
    public boolean paused;

    /**
     * If level is a tutorial level
     */
    public boolean isTutorial;

    /**
     * The countdown timer (lose momentum frames)
     */
    public int countdown;

    /**
     * The time elapsed since level start
     */
    public float timer;

    /**
     * The time limit for each level state
     */
    public int timeLimit;

    public String difficulty;

    /**
     * Targeted artifact(s) for the level
     */
    public Array<ArtifactModel> targetList;

    /**
     * A list of all Grabbables
     */
    public Array<Grabbable> ladders;
    /**
     * A list of all ShelfModels
     */
    public Array<ShelfModel> shelfList;
    /**
     * The list of all player objects in this level
     */
    public Array<PlayerModel> players;

    /**
     * The list of all player controllers in this level
     */
    public Array<PlayerController> playerControllers;

    public Array<BirdController> birdControllers;
    /**
     * The list of all plant models in this level
     */
    public Array<PlantModel> plantModels;
    /**
     * The list of all plant controllers in this level
     */
    public Array<PlantController> plantControllers;

    /**
     * List of all text Animations that need to be updated outwith the scene graph
     */
    public Array<Animation> textAnimations;

    /**
     * Amount of time the button is held
     */
    public float timeInState = 0.0f;

    /**
     * If the state needs to be changed
     */
    public boolean changeState = false;

    /**
     * Creates a new level object
     */
    public Level() {
        // Gravity pulls down along y only. The false flag turns off Box2D body sleeping, so
        // resting bodies keep being simulated every step.
        world = new World(new Vector2(0, DEFAULT_GRAVITY), false);
        // Physics units, with the origin at the lower-left corner: a 32 x 18 area by default.
        bounds = new Rectangle(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        // Both axes take bounds.width, so the default scale is (32, 32) even though the height is
        // 18.
        scale = new Vector2(bounds.width, bounds.width);
        complete = false;
        debug = false;
        active = false;
        paused = false;
        // Starts at -1 rather than 0.
        countdown = -1;
        // Every collection is created here so subclasses and controllers can add to it without
        // null checks. objectHit, clock, butler, owner, the fonts and the sounds are not set here
        // and stay null until assigned elsewhere.
        plantModels = new Array<PlantModel>();
        players = new Array<PlayerModel>();
        playerControllers = new Array<PlayerController>();
        birdControllers = new Array<BirdController>();
        ladders = new Array<Grabbable>();
        plantControllers = new Array<PlantController>();
        // Keyed per player, so each player's contacting sensor fixtures are tracked separately.
        sensorFixtures = new ObjectMap<PlayerModel, ObjectSet<Fixture>>();
        objectFixtures = new ObjectSet<Fixture>();
        branchesTouchingCutter = new ObjectMap<Cutter, ObjectSet<Branch>>();
        branchesTouchingBird = new ObjectMap<Bird, ObjectSet<Branch>>();
        targetList = new Array<ArtifactModel>();
        shelfList = new Array<ShelfModel>();
        textAnimations = new Array<Animation>();
        lullAgroController = new LullAgroController();


    }
    public int secondsLeft() {
        // Whole seconds remaining, with the partial second already elapsed counted as still left.
        // For example, timeLimit 60 and timer 12.7 give 60 - 12 = 48. The result is not clamped,
        // so it goes negative once timer passes timeLimit + 1 (timer 61.2 gives -1).
        return timeLimit - (int)Math.floor(timer);
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean value) {
            // Only stores the flag; nothing else reacts to the change here.
            complete = value;
    }

    /**
     * Checks to see if objects met criteria associated with a butler success and sets score.
     */
    public abstract void setButlerScores();
    /**
     * Does calculations to set score when exiting a level.
     */
    public abstract void setFinalScore();

    public boolean isActive() { return active; }
}
