package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.level.physicsObjects.SimpleObstacle;

/**
 * For models built from several obstacles rather than one body.
 */
public interface MultiBody {
    /**
     * Returns this model's obstacles
     * @return    This model's obstacles
     */
    Array<SimpleObstacle> getObstacles();
}
