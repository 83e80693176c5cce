/*
 * Each frame the owner calls update, tests end, then calls draw.
 */
package edu.nornedor.gdiac.util.animation;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

public interface Animation {
    void update(float dt);
    boolean end();
    void draw(GameCanvas canvas);
}
