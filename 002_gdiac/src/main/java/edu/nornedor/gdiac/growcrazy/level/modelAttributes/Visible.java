package edu.nornedor.gdiac.growcrazy.level.modelAttributes;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

/**
 * Draws game art; debug outlines belong in Model.drawDebug instead.
 */
public interface Visible {

    /**
     * Draws the models art.
     *
     * @param canvas Drawing context
     */
    void draw(GameCanvas canvas);

}
