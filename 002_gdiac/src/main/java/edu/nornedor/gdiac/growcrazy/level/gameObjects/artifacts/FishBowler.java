package edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import edu.nornedor.gdiac.growcrazy.GameCanvas;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.util.animation.ScorePopUpAnimation;

/**
 * Container artifact holding a Fish. It scores only while the fish is still inside.
 */
public class FishBowler extends BreakableArtifact {
    public Fish fish;
    public boolean hasFish;
    public TextureRegion cage;
    public TextureRegion openCage;
    public TextureRegion current;

    /**
     * Instantiate a new artifact.
     *
     * @param x              X location in world coordinates
     * @param y              Y location in world coordinates
     * @param width          Width of object in world units
     * @param height         Height of object in world units
     * @param ID             The object's ID
     * @param matchID        The ID of the object this one should be
     *                       paired with, if any.
     * @param timeUntilBreak The age at which this artifact will break
     */
    public FishBowler(float x, float y, float width, float height, int ID, int matchID, int timeUntilBreak) {
        super(x, y, width, height, ID, matchID, timeUntilBreak, 1);
        hasFish = true;
        cage = StaticAssets.textures.get("fish_bowl");
        // Both states use the same texture, so opening the cage changes no visible art.
        openCage = StaticAssets.textures.get("fish_bowl");
        fish = new Fish(x, y, width, height);
        current = cage;
        // Gives the fish a back-reference to its container.
        fish.cage = this;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // isBreaking is cleared here, so the fish is released once each time the parent sets the
        // flag. The next update returns current to cage.
        if (isBreaking) {
            current = openCage;
            isBreaking = false;
            hasFish = false;
            fish.isOutOfCage = true;
        } else {
            current = cage;
        }
    }

    @Override
    public void updateScore(float delta) {
        // Scores 2 when the tick fires, but only while scoring is not stopped, the artifact is on
        // the shelf and the fish is inside. An inactive tick is restarted, and it always advances
        // afterwards.
        if (secondTick.ticked() && !stopScoring && isOnShelf && hasFish) {
            score += 2;
            textAnimations.add(new ScorePopUpAnimation(2, this, displayFont));
        } else if (!secondTick.isActive) {
            secondTick.reset();
        }
        secondTick.update(delta);
    }

    @Override
    public void draw(GameCanvas canvas) {
        // Both axes scale from obstacle height alone. A height of 24 gives sx = 2 and sy = -2. The
        // negative sy flips the art vertically.
        float sx = getObstacle().getHeight() / 12;
        float sy = -getObstacle().getHeight() / 12;
        canvas.draw(current, Color.WHITE,
                current.getRegionWidth() / 2, current.getRegionHeight() / 2,
                getX() * getObstacle().getDrawScale().x, getY() * getObstacle().getDrawScale().y,
                this.getAngle() + (float)Math.PI, sx, sy);
    }

    /**
     * Left empty, so no debug outline is drawn.
     */
    @Override
    public void drawDebug(GameCanvas canvas) { }

}
