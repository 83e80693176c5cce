package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

import com.badlogic.gdx.utils.Array;

/**
 * For models composed of other models, returned as an Array.
 */
public interface MultiModel {
    /**
     * Returns this model's models
     * @return    This model's models
     */
    Array<Model> getModels();
}
