package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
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
 * A platform that turns about its centre, where its pin is, while its interactor is triggered.
 */
public class RotatingPlatform implements GameObject {
    /** The pin the platform turns about */
    public class PinObstacle extends BoxObstacle {
        public PinObstacle(float x, float y, float width, float height) {
            super(x, y, width, height);
        }
    }

    /** The turning board */
    public class PlatformObstacle extends BoxObstacle {
        public PlatformObstacle(float x, float y, float width, float height) {
            super(x, y, width, height);
        }
    }

    /** The pin */
    private PinObstacle pin;
    /** The board */
    private PlatformObstacle platform;
    /** The turning speed, in radians per second */
    private float speed;
    /** Whether the interactor is triggered */
    private boolean triggered;
    /** Whether the board is highlighted */
    private boolean highlight;

    /**
     * Creates a rotating platform; initialize places it
     */
    public RotatingPlatform() {
        pin = new PinObstacle(0, 0, 0.4f, 0.4f);
        pin.setBodyType(BodyDef.BodyType.StaticBody);
        pin.setSensor(true);
        platform = new PlatformObstacle(0, 0, 1, 1);
        platform.setBodyType(BodyDef.BodyType.KinematicBody);
        platform.setFriction(0.5f);
    }

    /**
     * Sets the platform up from its level data: "pos" (the pin), "size" of the board and its
     * starting "angle" in degrees; the textures and the speed, in degrees per second, come from
     * the "rotating" entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the platform
     */
    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {
        JsonValue core = directory.getEntry("core", JsonValue.class).get("rotating");
        float[] pos = json.get("pos").asFloatArray();
        float[] size = json.get("size").asFloatArray();
        pin.setPosition(pos[0], pos[1]);
        platform.setPosition(pos[0], pos[1]);
        platform.setDimension(size[0], size[1]);
        platform.setAngle(json.getFloat("angle", 0) * MathUtils.degreesToRadians);
        speed = core.getFloat("speed") * MathUtils.degreesToRadians;
        platform.setTexture(new TextureRegion(directory.getEntry(core.getString("texture"), Texture.class)));
        pin.setTexture(new TextureRegion(directory.getEntry(core.getString("pin"), Texture.class)));
    }

    /**
     * Puts the pin and the board into a world
     *
     * @param world the world
     */
    public void activatePhysics(World world) {
        platform.activatePhysics(world);
        pin.activatePhysics(world);
    }

    public void setDrawScale(Vector2 scale) {
        pin.setDrawScale(scale);
        platform.setDrawScale(scale);
    }

    @Override
    public void refresh(float dt) {
        platform.setAngularVelocity(triggered ? speed : 0);
    }

    /**
     * Draws the board, highlighted when its interactor is selected, and the pin
     *
     * @param canvas the drawing context
     */
    public void draw(GameCanvas canvas) {
        platform.draw(canvas, highlight ? Color.YELLOW : Color.WHITE);
        pin.draw(canvas);
    }

    @Override
    public boolean handleMessage(Telegram msg) {
        switch (msg.message) {
            case Interactor.TRIGGER_ON:
            case Interactor.TRIGGER_OFF:
                triggered = msg.message == Interactor.TRIGGER_ON;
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
