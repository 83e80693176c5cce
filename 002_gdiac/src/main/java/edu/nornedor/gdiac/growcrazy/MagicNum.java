/*
 * Holds the shared constants the game reads: screen size, colors, the exit codes that
 * GDXRoot.exitScreen switches on, and tuning numbers for scoring, players, cutting and waves. Most
 * are final, but a few are plain static fields that any code can change at run time.
 */
package edu.nornedor.gdiac.growcrazy;

import com.badlogic.gdx.graphics.Color;

import java.util.function.Consumer;

/**
 * A file for all those magic nums
 *
 */
public class MagicNum {
    /* Screen DEFAULT*/
    public static int STANDARD_WIDTH = 1024;
    /**
     * 1024 by 576 is a 16:9 ratio, since 1024 / 16 = 64 = 576 / 9.
     */
    public static int STANDARD_HEIGHT = 576;

    public static Color AGGR_COLOR = new Color(3f, 0, 3f, 1);

    /* External Exit code*/
    public static final int EXIT_QUIT = 0;
    public static final int EXIT_OPTION = 1;
    public static final int EXIT_LEVEL_SELECT = 2;
    public static final int EXIT_GAME_MODE_SELECT = 3;
    public static final int EXIT_LEVEL = 4;
    public static final int EXIT_MAIN = 5;
    public static final int EXIT_PAUSE = 6;
    /**
     * Not a screen exit code, and it has the same value as EXIT_LEVEL_SELECT, so passing it to
     * exitScreen would open the level select screen.
     */
    public static final int UNCUTTABLE_DEPTH = 2;
    public static final int EXIT_CREDITS = 7;

    /* Scoring */

    public static final float OBJECT_SCORE_OFFSET_X = -0.5f;
    public static final float OBJECT_SCORE_OFFSET_Y = -0.5f;

    public static final int MID_ROUND_TIMER = 20;


    /* Door */
    public static final float DOOR_X = 885;
    public static final float DOOR_Y = 27;
    public static final float DOOR_Y_OWNER = 32;

    /* Human*/
    public static final int CUT_SHOOT = 6;
    public static final float MIN_RESIZE_VALUE = 0.1f;
    public static final float MAX_RESIZE_VALUE = 1.8f;
    /**
     * Not final, unlike WAN_COOLDOWN, so code that changes it alters the cooldown for every later
     * reader.
     */
    public static float CUT_COOLDOWN = 10f; // seconds
    public static final float WAN_COOLDOWN = 6f; // seconds


    /* Wander */
    public static final float GROW_TICK = 2;
    public static final int TURN_TICK = 4;

    /* Split */
    public static final int SPLIT_CONSTANT_LULL = 200;
    public static final int SPLIT_CONSTANT_AG = 70;

    /* Player */
    public static final int NUM_PLAYER_COLORS = 3;
    public static final float dimensionX = 1.2f;
    public static final float dimensionY = 2.6f;
    public static final float density = 2.95f;
    public static final float friction = 0.15f;
    public static final float maxspeed = 10;
    public static final float damping = 240;
    public static final float force = 250;
    public static final float jump_force = 2000.5f;
    public static final float dash_force = 250;
    public static final int jumplimit = 0;
    public static final int dashlimit = 50;
    public static final int speedlimit = 2;
    public static final float air_control = 1.2f;
    public static final String sensorName = "ground";
    public static final String catchSensorName = "catch";



    /* Scoring */
    public static final int BUTLER_OBJECTSCORE_FULL = 20; // collecting trash
    public static final int BUTLER_OBJECTSCORE_PARTIAL = 10; // cutting plants


    public static final int OWNER_OBJECTSCORE = 100; // produce growth

    // max num players -> as number of keys
    public static final int MAX_PLAYER = 4;

    /**
     * Accepts an Integer and does nothing, for places that need a callback but have no action to
     * run.
     */
    public static final Consumer<Integer> NOOP = integer -> {};

    /* Wave Controller */

    public final static float[] EASY = {0.3f, 0.4f};
    public final static float[] MEDIUM = {0.25f, 0.2f, 0.15f, 0.3f};
    public final static float[] HARD = { 0.2f, 0.15f, 0.15f, 0.2f, 0.1f, 0.1f};
    public final static float[] NO_PLANT = { 1f};

    /**
     * Orange with alpha 0.8; QUARTER_WHITE is white with alpha 0.25.
     */
    public final static Color HIGHLIGHT_COLOR = new Color(0.98823529411765f,0.56470588235294f,0.16862745098039f,0.8f);
    public final static Color QUARTER_WHITE = new Color(1,1,1, 0.25f);

    // Multiplayer multipliers
    public static final float multiplayer_multiplier_juice = 0.35f; //juice multiplier
    public static final float multiplayer_multiplier_gr = 0.35f; //growth rate multiplier
}
