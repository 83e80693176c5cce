package edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.util.animation.ScorePopUpAnimation;

/**
 * A breakable artifact that holds a Bird; opening the cage releases the bird and ends scoring.
 */
public class BirdCage extends BreakableArtifact{
    /**
     * Represents the bird that is trapped inside this cage.
     */
    public Bird bird;
    public boolean hasBird = true;
    public TextureRegion cage;
    public TextureRegion openCage;
    public TextureRegion current;

    public BirdCage(float x, float y, float width, float height, int ID, int matchID, int timeUntilBreak) {
        // The cage is built with a break health of 1.
        super(x, y, width, height, ID, matchID, timeUntilBreak, 1);

        cage = StaticAssets.textures.get("cage");
        openCage = StaticAssets.textures.get("cage_open");
        // The bird shares the cage's position and size, and gets a back-reference so it can follow
        // the cage and size its sprite.
        bird = new Bird(x, y, width, height);
        bird.cage = this;
        current = cage;
    }

    @Override
    public void update(float dt){
        super.update(dt);

        if (!this.isBreaking && hasBird) {
            current = cage;
        } else {
            current = openCage;
            // isBreaking is cleared here, so the cage opens on the first update after
            // setBroken(true) rather than after a breaking tick. Once hasBird is false, this
            // branch runs on every later update.
            isBreaking = false;
            this.hasBird = false;
            this.bird.isOutOfCage = true;
        }
    }
    /**
     * adds 2 points worth of score to this artifact, called every second the artifact has been on the shelf
     * @param dt time passed between fps, used for tick
     */
    @Override
    public void updateScore(float dt){
        // Scoring also requires the bird to still be inside the cage.
        if(secondTick.ticked() && !stopScoring && isOnShelf && hasBird){
            score += 2;
            //also need to spawn an animation
            textAnimations.add(new ScorePopUpAnimation(2, this, displayFont));
        }else if(!secondTick.isActive){
            secondTick.reset();
        }
        secondTick.update(dt);
    }

    /**
     * Cages draw nothing in debug mode.
     *
     * @param canvas Drawing context
     */
    @Override
    public void drawDebug(GameCanvas canvas) {
    }

    /**
     * Draws the cage texture, open or closed.
     *
     * @param canvas Drawing context
     */
    @Override
    public void draw(GameCanvas canvas){
        // Both scales come from the height, and the y scale is negated to pair with the PI
        // rotation below.
        float scaleX = getObstacle().getHeight()/8f;
        float scaleY = -getObstacle().getHeight()/8f;

        canvas.draw(current,Color.WHITE,
                current.getRegionWidth()/2,current.getRegionHeight()/2,
                getX()* getObstacle().getDrawScale().x, getY()* getObstacle().getDrawScale().y,
                getAngle()+((float) Math.PI),
                scaleX, scaleY);
    }
}
