package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.ai.msg.MessageManager;
import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.Obstacle;
import edu.nornedor.gdiac.util.FilmStrip;

/**
 * A chopping board, a sensor that moles walk through. A mole that touches it and interacts while it carries an ingredient that
 * needs chopping chops that ingredient; when done, the station sends the CHOPPED message, with
 * the ingredient, to its listeners (the recipe).
 */
public class CookingStation implements GameObject {
    /** The message code of a chopped ingredient */
    public static final int CHOPPED = 0;
    /** The time it takes to chop, in seconds */
    private static final float CHOP_TIME = 1.0f;

    /** The body of the station */
    private BoxObstacle body;
    /** The frames of the station: 0 idle, 1 chopping */
    private FilmStrip strip;
    /** Whether a mole chops here this frame */
    private boolean interacting;
    /** How long the current ingredient has been chopped */
    private float chopTime;

    /**
     * Creates a station; initialize places it
     */
    public CookingStation() {
        body = new BoxObstacle(0, 0, 1, 1);
        body.setBodyType(BodyDef.BodyType.StaticBody);
        body.setSensor(true);
    }

    /**
     * Sets the station up from its level data, "pos"; size and texture come from the "cooking"
     * entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the station
     */
    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {
        float[] pos = json.get("pos").asFloatArray();
        body.setPosition(pos[0], pos[1]);
        JsonValue core = directory.getEntry("core", JsonValue.class).get("cooking");
        float[] size = core.get("size").asFloatArray();
        body.setDimension(size[0], size[1]);
        Texture sheet = directory.getEntry(core.getString("texture"), Texture.class);
        strip = new FilmStrip(sheet, 1, 2, 2, 0, 0, sheet.getWidth() / 2, sheet.getHeight());
        body.setTexture(strip);
    }

    public Obstacle getBody() {
        return body;
    }

    public void setDrawScale(Vector2 scale) {
        body.setDrawScale(scale);
    }

    @Override
    public void refresh(float dt) {
        interacting = false;
        Mole mole = body.getContactMole();
        if (mole != null && mole.isInteracting() && !mole.isEmpty()
                && mole.getInventory().getNeedsChopping() && !mole.getInventory().getChopped()) {
            interacting = true;
            chopTime += dt;
            if (chopTime >= CHOP_TIME) {
                chopTime = 0;
                mole.getInventory().setChopped(true);
                MessageManager.getInstance().dispatchMessage(this, CHOPPED, mole.getInventory());
            }
        } else {
            chopTime = 0;
        }
    }

    /**
     * Returns whether a mole chops here this frame
     *
     * @return whether a mole chops here this frame
     */
    public boolean getInteracting() {
        return interacting;
    }

    public Mole getContactMole() {
        return body.getContactMole();
    }

    /**
     * Shows the chopping frame while a mole chops
     */
    public void setFrame() {
        strip.setFrame(interacting ? 1 : 0);
    }

    @Override
    public int getSound() {
        return SoundController.NO_SOUND;
    }

    @Override
    public void resetSound() {
    }

    @Override
    public boolean handleMessage(Telegram msg) {
        return false;
    }
}
