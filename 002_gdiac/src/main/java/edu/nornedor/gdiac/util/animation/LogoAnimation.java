/*
 * Plays a series of logo filmstrips in order, each run once to its last frame at 0.1 s per frame.
 * It then holds the final logo and fades everything to black over durationAfterLogo seconds. Field
 * i picks the logo being shown, and time counts only after the last logo has finished. The list
 * must not be empty.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

public class LogoAnimation  implements Animation{

    Array<FilmStripController> logos;
    TextureRegion background;

    int i;

    // data
    float time;
    float durationAfterLogo = 2f;

    public LogoAnimation(Array<FilmStrip> logos){
        this.logos = new Array<FilmStripController>();
        for(FilmStrip logo: logos){
            this.logos.add(new FilmStripController(logo, 0.1f, FilmStripController.FilmType.CLAMP));
        }
        // A tiny corner of the first logo's texture, stretched full screen as a flat backdrop.
        background = new TextureRegion(logos.get(0).getTexture());
        background.setU2(0.0001f);
        background.setV2(0.0001f);
    }

    @Override
    public void update(float dt) {
        // Moves to the next logo once the current one shows its last frame; i never passes the
        // last index.
        if(logos.get(i).reachedActuallyClamp() && i < logos.size - 1){
            i++;
        }
        // Only a finished final logo reaches the else branch, which starts the fade clock.
        if(!logos.get(i).reachedActuallyClamp()) {
            logos.get(i).step(dt);
        } else {
            time += dt;
        }
    }

    @Override
    public boolean end() {
        return time > durationAfterLogo;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // The tint factor is 0 while logos play and reaches black at 2 s. The background and logo
        // share it so they darken together.
        canvas.draw(
                background,
                GraphicsUtil.lerp(Color.WHITE, Color.BLACK, (time / durationAfterLogo)),
                0,
                0,
                0,
                0,
                1024,
                576
        );
        canvas.draw(
                logos.get(i).filmStrip,
                GraphicsUtil.lerp(Color.WHITE, Color.BLACK, (time / durationAfterLogo)),
                0,
                0,
                256,
                144,
                512,
                288
        );
    }
}
