package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Interactor;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;

/**
 * A lift between a bottom and a top stop. While its interactor is triggered the head rides
 * towards its destination and stops there; each new trigger at a stop sends it to the other one.
 */
public class Dumbwaiter implements GameObject {
    /** The moving head that objects ride on */
    public class DumbHead extends BoxObstacle {
        public DumbHead(float x, float y, float width, float height) {
            super(x, y, width, height);
        }
    }

    /** The head */
    private DumbHead head;
    /** The heights of the stops */
    private float bottom, top;
    /** The riding speed, in world units per second */
    private float speed;
    /** Whether the head rides up */
    private boolean goingUp;
    /** Whether the interactor is triggered */
    private boolean triggered;
    /** Whether the head is highlighted */
    private boolean highlight;

    /**
     * Creates a dumbwaiter; initialize places it
     */
    public Dumbwaiter() {
        head = new DumbHead(0, 0, 1, 1);
        head.setBodyType(BodyDef.BodyType.KinematicBody);
        head.setFriction(0.5f);
    }

    /**
     * Sets the dumbwaiter up from its level data: "pos" of the head at the bottom stop, its "size"
     * and the "height" of the top stop above it; the texture and speed come from the
     * "dumbwaiter" entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the dumbwaiter
     */
    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {
        JsonValue core = directory.getEntry("core", JsonValue.class).get("dumbwaiter");
        float[] pos = json.get("pos").asFloatArray();
        float[] size = json.get("size").asFloatArray();
        head.setPosition(pos[0], pos[1]);
        head.setDimension(size[0], size[1]);
        bottom = pos[1];
        top = pos[1] + json.getFloat("height");
        speed = core.getFloat("speed");
        head.setTexture(new TextureRegion(directory.getEntry(core.getString("texture"), Texture.class)));
    }

    public void activatePhysics(World world) {
        head.activatePhysics(world);
    }

    public void setDrawScale(Vector2 scale) {
        head.setDrawScale(scale);
    }

    @Override
    public void refresh(float dt) {
        float destination = goingUp ? top : bottom;
        float gap = destination - head.getY();
        if (!triggered || gap == 0) {
            head.setVelocity(0, 0);
        } else if (Math.abs(gap) <= speed * dt) {
            head.setVelocity(0, 0);
            head.setPosition(head.getX(), destination);
        } else {
            head.setVelocity(0, Math.signum(gap) * speed);
        }
    }

    public void draw(GameCanvas canvas) {
        head.draw(canvas, highlight ? Color.YELLOW : Color.WHITE);
    }

    @Override
    public boolean handleMessage(Telegram msg) {
        switch (msg.message) {
            case Interactor.TRIGGER_ON:
                if (!triggered && head.getY() == (goingUp ? top : bottom)) {
                    goingUp = !goingUp;
                }
                triggered = true;
                return true;
            case Interactor.TRIGGER_OFF:
                triggered = false;
                return true;
            case Interactor.HIGHLIGHT_ON:
            case Interactor.HIGHLIGHT_OFF:
                highlight = msg.message == Interactor.HIGHLIGHT_ON;
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getSound() {
        return SoundController.NO_SOUND;
    }

    @Override
    public void resetSound() {
    }
}
