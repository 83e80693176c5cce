package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;
import edu.nornedor.gdiac.util.FilmStrip;

/**
 * An ingredient, either lying in the level or shown on the recipe. Its strip has six frames:
 * frames 0 to 4 loop, frame 5 shows it chopped.
 * <p>
 * Two ingredients are equal when they are of the same type and, if either needs chopping, both
 * have been chopped; this is how the recipe recognises the ingredient that a mole hands in.
 */
public class Ingredient extends BoxObstacle {
    /** The kinds of ingredient; the texture of each is its name in lower case */
    public enum IngredientType {
        TOMATO, CHEESE, ONION, CARROT
    }

    /** The collision category of ingredients; moles pass through them */
    public static final short CATEGORY = 0x0004;
    /** The frame that shows the ingredient chopped */
    private static final int CHOPPED_FRAME = 5;
    /** The time of one frame of the loop, in seconds */
    private static final float FRAME_TIME = 0.2f;

    /** The kind of ingredient */
    private IngredientType ingredientType;
    /** Whether the ingredient must be chopped before it is handed in */
    private boolean needsChopping;
    /** Whether the ingredient has been chopped */
    private boolean chopped;
    /** Whether the recipe has ticked this ingredient */
    private boolean completed;
    /** The frames of the ingredient */
    private FilmStrip filmstrip;
    /** The frame shown */
    private int currFrame;
    /** The time since the frame changed */
    private float frameTime;

    /**
     * Creates an ingredient at the origin; initialize sets it up
     */
    public Ingredient() {
        super(0, 0, 1, 1);
        bodyinfo.type = BodyDef.BodyType.DynamicBody;
        bodyinfo.fixedRotation = true;
        setDensity(1);
        setFriction(0.5f);
        setType(3);
        fixture.filter.categoryBits = CATEGORY;
        fixture.filter.maskBits = (short) ~Mole.CATEGORY;
    }

    /**
     * Sets the ingredient up from its level data: "type", optional "chop" and "pos". The size
     * comes from the "ingredient" entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the ingredient
     */
    public void initialize(AssetDirectory directory, JsonValue json) {
        ingredientType = IngredientType.valueOf(json.getString("type"));
        needsChopping = json.getBoolean("chop", false);
        if (json.has("pos")) {
            float[] pos = json.get("pos").asFloatArray();
            setPosition(pos[0], pos[1]);
        }
        float[] size = directory.getEntry("core", JsonValue.class).get("ingredient").get("size").asFloatArray();
        setDimension(size[0], size[1]);
        Texture sheet = directory.getEntry(ingredientType.name().toLowerCase(), Texture.class);
        filmstrip = new FilmStrip(sheet, 1, 6, 6, 0, 0, sheet.getWidth() / 6, sheet.getHeight());
        setTexture(filmstrip);
    }

    public IngredientType getIngredientType() {
        return ingredientType;
    }

    public Vector2 getdrawscale() {
        return drawScale;
    }

    public FilmStrip getFilmstrip() {
        return filmstrip;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted() {
        completed = true;
    }

    /**
     * Returns whether the ingredient must be chopped before it is handed in
     *
     * @return whether the ingredient must be chopped
     */
    public boolean getNeedsChopping() {
        return needsChopping;
    }

    /**
     * Returns whether the ingredient has been chopped
     *
     * @return whether the ingredient has been chopped
     */
    public boolean getChopped() {
        return chopped;
    }

    public void setChopped(boolean chopped) {
        this.chopped = chopped;
    }

    public int getCurrFrame() {
        return currFrame;
    }

    public void setCurrFrame(int frame) {
        currFrame = frame;
    }

    /**
     * Advances the loop of frames; a chopped ingredient keeps its chopped frame
     *
     * @param dt the time since the last frame, in seconds
     */
    public void setFrame(float dt) {
        if (chopped) {
            currFrame = CHOPPED_FRAME;
        } else {
            frameTime += dt;
            if (frameTime >= FRAME_TIME) {
                frameTime = 0;
                currFrame = (currFrame + 1) % CHOPPED_FRAME;
            }
        }
        filmstrip.setFrame(currFrame);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Ingredient)) {
            return false;
        }
        Ingredient other = (Ingredient) o;
        return ingredientType == other.ingredientType
                && (!(needsChopping || other.needsChopping) || (chopped && other.chopped));
    }

    @Override
    public int hashCode() {
        return ingredientType.hashCode();
    }
}
