package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;
import edu.nornedor.gdiac.molechelinmadness.model.obstacle.BoxObstacle;

/**
 * A fixed block of the level: floors, ledges and walls.
 */
public class Platform extends BoxObstacle {

    /**
     * Creates a platform at the origin; initialize places it
     */
    public Platform() {
        super(0, 0, 1, 1);
        bodyinfo.type = BodyDef.BodyType.StaticBody;
        setFriction(0.5f);
        setType(5);
    }

    /**
     * Sets the platform up from its level data, "pos" (its centre) and "size"; the texture comes
     * from the "platform" entry of core.
     *
     * @param directory the gameplay assets
     * @param json      the level data of the platform
     */
    public void initialize(AssetDirectory directory, JsonValue json) {
        float[] pos = json.get("pos").asFloatArray();
        setPosition(pos[0], pos[1]);
        float[] size = json.get("size").asFloatArray();
        setDimension(size[0], size[1]);
        String key = directory.getEntry("core", JsonValue.class).get("platform").getString("texture");
        setTexture(new TextureRegion(directory.getEntry(key, Texture.class)));
    }
}
