/*
 * Draws an artifact's score above it, pulsing the text size and colour between its team colour and
 * white. update moves the pulse timer only while the artifact is on a shelf and flips isGrowing
 * each time a full duration passes. draw uses time / duration as the blend factor for both scale
 * and colour, so the pulse stops wherever it was when the artifact leaves the shelf. end reports
 * the shouldEnd flag.
 */
package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;

public class AccumulatingScoreAnimation implements Animation {
    // current object trackingArtifact with the score
    public ArtifactModel trackingArtifact;

    // assets
    BitmapFont font;
    // data
    float up;
    float time;
    float duration = 0.3f;
    boolean shouldEnd;
    boolean isGrowing;
    float scaleLarge = 0.4f;
    float scaleSmall = 0.3f;

    public AccumulatingScoreAnimation(ArtifactModel trackingArtifact, BitmapFont font){
        this.trackingArtifact = trackingArtifact;
        this.font = font;
        // Vertical offset in world units: the artifact's height plus 0.3. draw adds it to the
        // artifact's y before scaling by the draw scale.
        up = trackingArtifact.getHeight() + .3f;
    }

    @Override
    public void update(float dt) {
        if(trackingArtifact.isOnShelf){
            time += dt;
            if(time > duration){
                // The modulo keeps the overshoot instead of zeroing it, so the pulse keeps its
                // pace: with duration 0.3, time 0.35 becomes 0.05 and the direction flips.
                time %= duration;
                isGrowing = !isGrowing;
            }
        }
    }

    @Override
    public boolean end() {
        return shouldEnd;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // The font is shared, so its scale is saved here and put back after drawing. Otherwise the
        // pulse would leak into other text.
        float originalScale = font.getScaleX();
        // pulse the font size while the score is shown
        font.getData().setScale(
                isGrowing ?
                MathUtils.lerp(scaleSmall, scaleLarge, time / duration) :
                MathUtils.lerp(scaleLarge, scaleSmall, time / duration));
        // World position times the obstacle's draw scale gives the screen position. Growing blends
        // team colour to white, shrinking blends white back to team colour.
        canvas.drawTextFromCenter("" + trackingArtifact.score, font,
                trackingArtifact.getX() * trackingArtifact.getObstacle().getDrawScale().x,
                (trackingArtifact.getY() + up) * trackingArtifact.getObstacle().getDrawScale().y,
                isGrowing ?
                GraphicsUtil.lerp(TeamToColor.teamToColor(trackingArtifact.teamTag), Color.WHITE, time/duration) :
                GraphicsUtil.lerp(Color.WHITE, TeamToColor.teamToColor(trackingArtifact.teamTag), time/duration));
        font.getData().setScale(originalScale);
    }
}
