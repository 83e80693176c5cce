/*
 * Plays the first half of a head-cutout transition. Over zoomDuration the texture coordinate span
 * grows from zero to 12. For the following blackDuration the region collapses to zero span. end
 * becomes true after 0.6 seconds.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

public class HeadFadeInAnimation implements Animation{

    Texture headCutOut;

    // data
    float time;
    float zoomDuration = 0.5f;
    float blackDuration = 0.1f;

    public HeadFadeInAnimation(Texture headCutOut){
        this.headCutOut = headCutOut;
    }

    @Override
    public void update(float dt) {
        time += dt;
    }

    @Override
    public boolean end() {
        return time >= zoomDuration + blackDuration;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // A fresh region of the whole texture each draw, so the coordinates set below never build
        // up.
        TextureRegion head = new TextureRegion(headCutOut);

        // The UV span widens from 0 to 12 (-5.5..6.5) over zoomDuration, so the head shrinks on
        // screen.
        if(time <= zoomDuration) {
            // At time 0 all coordinates are 0.5, a zero span. At 0.25 s the factor is 0.5, so U
            // runs from -2.5 to 3.5.
            head.setU(MathUtils.lerp(0.5f, -5.5f, Math.min(1, time / zoomDuration)));
            head.setU2(MathUtils.lerp(0.5f, 6.5f, Math.min(1, time / zoomDuration)));
            head.setV(MathUtils.lerp(0.5f, -5.5f, Math.min(1, time / zoomDuration)));
            head.setV2(MathUtils.lerp(0.5f, 6.5f, Math.min(1, time / zoomDuration)));
        } else {
            // All coordinates at 0 give a zero span, so one texel is stretched over the whole
            // area.
            head.setU(0f);
            head.setU2(0f);
            head.setV(0f);
            head.setV2(0f);
        }
        // Covers 1024x576 from the origin.
        canvas.draw(
                head,
                Color.WHITE,
                0,
                0,
                1024,
                576
        );
    }
}
