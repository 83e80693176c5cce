package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.util.RandomController;

/**
 * Animation that floats on an artifact and alerts the player that they picked up $score amount,
 * floating up above the artifact that the player picked up.
 */
public class ScorePopUpAnimation implements Animation {
    int score;
    public ArtifactModel trackingArtifact;

    BitmapFont font;

    Vector2 offset;

    float time;
    float duration = 0.6f;

    float up = 0.2f;

    /**
     * Animation that floats on an artifact and alerts the player that they picked up $score amount,
     * floating up above the artifact that the player picked up.
     * @param score score to display above artifact
     * @param trackingArtifact artifact that will have animation float up from
     * @param font font used to draw the tracking artifact's score
     */
    public ScorePopUpAnimation(int score, ArtifactModel trackingArtifact, BitmapFont font){
        this.score = score;
        this.trackingArtifact = trackingArtifact;
        this.font = font;
        // Rolled once, so the label keeps the same spot on the artifact. If rollFloat(0,1) returns
        // 0..1, each axis spans minus half to plus half the size; a width of 2 gives -1..1.
        this.offset = new Vector2(RandomController.rollFloat(0,1)*trackingArtifact.getWidth() - trackingArtifact.getWidth()/2,RandomController.rollFloat(0,1)*trackingArtifact.getHeight() - trackingArtifact.getHeight()/2);
    }

    @Override
    public void update(float dt) {
        time +=dt;
    }

    @Override
    public boolean end() {
        // time adds up the dt values, so this ends once they total 0.6.
        return time >= duration;
    }

    @Override
    public void draw(GameCanvas canvas) {
        // The font object is passed in, so its scale is saved here and put back after drawing.
        float originalScale = font.getScaleX();
        font.getData().setScale(0.2f);

        // Rebuilt from the artifact's current position on every draw, so the label follows a
        // moving artifact while it rises 0.2 units. The fraction is capped at 1, so it stays at
        // the top once time passes duration.
        Vector2 pos = GraphicsUtil.lerp(trackingArtifact.getObstacle().getPosition().cpy().add(offset), trackingArtifact.getObstacle().getPosition().cpy().add(offset).add(new Vector2(0, up)),Math.min(time/duration, 1));

        // Positions are in the obstacle's units and the draw scale turns them into screen
        // coordinates. The color fades from the team color to white.
        canvas.drawTextFromCenter("$" + score, font, pos.x*trackingArtifact.getObstacle().getDrawScale().x, pos.y*trackingArtifact.getObstacle().getDrawScale().y, GraphicsUtil.lerp(TeamToColor.teamToColor(trackingArtifact.teamTag), Color.WHITE,Math.min(time/duration, 1)));
        font.getData().setScale(originalScale);
    }
}
