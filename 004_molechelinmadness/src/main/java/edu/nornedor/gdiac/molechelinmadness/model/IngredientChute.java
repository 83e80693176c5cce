package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.ai.msg.Telegram;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.GameCanvas;
import edu.nornedor.gdiac.molechelinmadness.SoundController;
import edu.nornedor.gdiac.molechelinmadness.model.interactor.Interactor;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;

/**
 * A chute: while its interactor is triggered, every ingredient lying in its entrance is sent to
 * its exit.
 */
public class IngredientChute implements GameObject {
    /** The entrance, a sensor that things pass through */
    public class IngredientChuteObstacle extends BoxObstacle {
        public IngredientChuteObstacle(float x, float y, float width, float height) {
            super(x, y, width, height);
        }
    }

    /** The entrance */
    private IngredientChuteObstacle entrance;
    /** The mark of the exit, outside of the world */
    private BoxObstacle exit;
    /** The ingredients of the level */
    private Array<Ingredient> ingredients;
    /** Whether the interactor is triggered */
    private boolean triggered;
    /** Whether the chute is highlighted */
    private boolean highlight;

    /**
     * Creates a chute; initialize places it
     */
    public IngredientChute() {
        entrance = new IngredientChuteObstacle(0, 0, 1, 1);
        entrance.setBodyType(BodyDef.BodyType.StaticBody);
        entrance.setSensor(true);
        exit = new BoxObstacle(0, 0, 1, 1);
    }

    /**
     * Sets the chute up from its level data: "pos" and "size" of the entrance and the "exit"
     * point; the texture comes from the "chute" entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the chute
     */
    @Override
    public void initialize(AssetDirectory directory, JsonValue json) {
        float[] pos = json.get("pos").asFloatArray();
        float[] size = json.get("size").asFloatArray();
        float[] out = json.get("exit").asFloatArray();
        entrance.setPosition(pos[0], pos[1]);
        entrance.setDimension(size[0], size[1]);
        exit.setPosition(out[0], out[1]);
        exit.setDimension(size[0], size[1]);
        String key = directory.getEntry("core", JsonValue.class).get("chute").getString("texture");
        TextureRegion texture = new TextureRegion(directory.getEntry(key, Texture.class));
        entrance.setTexture(texture);
        exit.setTexture(texture);
    }

    /**
     * Sets the ingredients that the chute may send
     *
     * @param ingredients the ingredients of the level
     */
    public void setIngredients(Array<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public void activatePhysics(World world) {
        entrance.activatePhysics(world);
    }

    public void setDrawScale(Vector2 scale) {
        entrance.setDrawScale(scale);
        exit.setDrawScale(scale);
    }

    @Override
    public void refresh(float dt) {
        if (!triggered) {
            return;
        }
        Vector2 size = entrance.getDimension();
        for (Ingredient ingredient : ingredients) {
            if (ingredient.isActive() && Math.abs(ingredient.getX() - entrance.getX()) <= size.x / 2
                    && Math.abs(ingredient.getY() - entrance.getY()) <= size.y / 2) {
                ingredient.setPosition(exit.getX(), exit.getY());
                ingredient.setVelocity(0, 0);
            }
        }
    }

    public void draw(GameCanvas canvas) {
        Color tint = highlight ? Color.YELLOW : Color.WHITE;
        entrance.draw(canvas, tint);
        exit.draw(canvas, tint);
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
