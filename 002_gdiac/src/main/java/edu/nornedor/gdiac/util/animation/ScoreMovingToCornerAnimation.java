/*
 * Moves a "$"-prefixed white score from origin to target over duration seconds while the font
 * scale grows from 0.3 to 0.4. update only adds time, and end is true once time reaches duration.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.growcrazy.GameCanvas;

public class ScoreMovingToCornerAnimation implements Animation {
    // data
    public int score;
    public int teamTag;

    // assets
    BitmapFont font;

    // timer
    float time;
    // data
    Vector2 origin;
    Vector2 target;
    float duration = 2f;
    float scaleLarge = 0.4f;
    float scaleSmall = 0.3f;

    public ScoreMovingToCornerAnimation(int score, int teamTag, BitmapFont font, Vector2 origin, Vector2 target){
        this.score = score;
        this.teamTag = teamTag;
        this.font = font;
        this.origin = origin;
        this.target = target;
    }

    @Override
    public void update(float dt) {
        time += dt;
    }

    @Override
    public boolean end() {
        return time >= duration;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // The font is shared, so its scale is restored after drawing.
        float originalScale = font.getScaleX();
        // grow the font while the score moves toward the target
        font.getData().setScale(MathUtils.lerp(scaleSmall, scaleLarge, time / duration));
        // The position factor is capped at 1 so the text stops at the target. At 1 s of 2 it is
        // halfway, and the scale is 0.35.
        Vector2 pos = GraphicsUtil.lerp(origin, target, Math.min(time / duration, 1));
        canvas.drawTextFromCenter("$" + score, font,
                pos.x,
                pos.y,
                Color.WHITE);
        font.getData().setScale(originalScale);
    }
}
