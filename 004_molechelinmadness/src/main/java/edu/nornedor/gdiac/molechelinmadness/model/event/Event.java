package edu.nornedor.gdiac.molechelinmadness.model.event;

import com.badlogic.gdx.utils.JsonValue;

/**
 * An in-game event that is set up from json data.
 */
public interface Event {

    /**
     * Initializes the Event.
     *
     * @param json the json data for the Event.
     */
    void initialize(JsonValue json);

}
