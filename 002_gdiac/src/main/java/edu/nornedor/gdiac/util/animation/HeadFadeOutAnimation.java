/*
 * Plays the second half of the transition. For the first blackDuration it draws the zero-span
 * region. After that the texture coordinate span narrows from about 10 back to zero, so the
 * transition reverses. end becomes true after 0.6 seconds.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

public class HeadFadeOutAnimation implements Animation{

    Texture headCutOut;

    // data
    float time;
    float zoomDuration = 0.5f;
    float blackDuration = 0.1f;

    public HeadFadeOutAnimation(Texture headCutOut){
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
        TextureRegion head = new TextureRegion(headCutOut);

        // The first 0.1 s draws the collapsed region, matching where the fade-in finished.
        if(time >= blackDuration) {
            float totalDuration = zoomDuration + blackDuration;
            // The factor divides by the total 0.6, not by the time since the black part. At 0.1 s
            // it is about 0.167, so U starts at -4.5 and U2 at 5.5, and both reach 0.5 at 0.6 s.
            head.setU(MathUtils.lerp(-5.5f, 0.5f, Math.min(1, time/totalDuration)));
            head.setU2(MathUtils.lerp(6.5f, 0.5f, Math.min(1, time/totalDuration)));
            head.setV(MathUtils.lerp(-5.5f, 0.5f, Math.min(1, time/totalDuration)));
            head.setV2(MathUtils.lerp(6.5f, 0.5f, Math.min(1, time/totalDuration)));
        } else {
            head.setU(0f);
            head.setU2(0f);
            head.setV(0f);
            head.setV2(0f);
        }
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
