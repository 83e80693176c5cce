package edu.nornedor.gdiac.molechelinmadness.model;

import com.badlogic.gdx.ai.msg.Telegraph;
import com.badlogic.gdx.utils.JsonValue;

import edu.nornedor.gdiac.assets.AssetDirectory;

/**
 * An object of a level that is refreshed once a frame, after the physics step, and that may ask
 * for a sound. Objects message each other through gdx-ai telegrams.
 */
public interface GameObject extends Telegraph {

    /**
     * Updates the object after the physics step.
     *
     * @param dt the time since the last frame, in seconds
     */
    void refresh(float dt);

    /**
     * Returns the sound this object asks for, a SoundController code.
     *
     * @return the sound this object asks for
     */
    int getSound();

    /**
     * Clears the sound this object asks for.
     */
    void resetSound();

    /**
     * Sets the object up from its level data.
     *
     * @param directory the gameplay assets
     * @param json      the level data of this object
     */
    void initialize(AssetDirectory directory, JsonValue json);
}
