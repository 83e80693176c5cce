/*
 * Keeps a level's score and star results. When the level is marked complete, it turns the score
 * into stars, stores the stars and high score in the save data, and decides whether the next level
 * is unlocked. During play, a butler check on a shelf moves that shelf's artifact score to the
 * corner, and the owner's final check turns on-shelf score animations into corner animations.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.LevelData;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.util.animation.AccumulatingScoreAnimation;
import edu.nornedor.gdiac.util.animation.Animation;
import edu.nornedor.gdiac.util.animation.ScoreMovingToCornerAnimation;

import java.util.Iterator;

public class NormalLevel extends Level {
    /** the in game score */
    public int score;
    /**the final score that obtains by adding all the previous levels and current level*/
    public int finalScore;
    /** the number of stars */
    public int stars;
    /** defines the maximum score that can be obtained */
    public int maxScore;

    /**
     * Whether the player can access the next level.
     */
    public boolean canPlayNext = false;

    @Override
    public void setComplete(boolean value){
        super.setComplete(value);
        // Clearing the complete flag only updates the base state; scoring runs only when the flag
        // is set.
        if (!value) {return;}

        finalScore += score;
        // Each target can earn at most two points per second of the time limit plus a 50 point
        // bonus, e.g. a 60 second limit and 3 targets gives 60*2*3 + 3*50 = 510.
        maxScore = (((timeLimit * 2) * targetList.size) + (targetList.size * 50));
        // The ratio is scaled to 4 and then capped at 3 below, e.g. 255 of 510 gives 2 stars,
        // while a full 510 gives 4, which is capped to 3.
        int numStars = (int) (4F * ((float) score / (float) maxScore));
        // A level with no targets has a max score of 0, so it gets full stars.
        if (maxScore == 0) {
            numStars = 3;
        }
        stars = Math.min(numStars, 3);
        Settings.save.get(currentLevel).played = 1;

        // Only a better result changes the global total: the old stars are swapped for the new,
        // e.g. 1 raised to 3 adds 2.
        if (Settings.save.get(currentLevel).stars < stars) {
            Settings.stars -= Settings.save.get(currentLevel).stars;
            Settings.stars += stars;
            Settings.save.get(currentLevel).stars = stars;
        }

        Settings.save.get(currentLevel).highScore = Math.max(Settings.save.get(currentLevel).highScore, score);

        int currentLevelIdx = Settings.save.orderedKeys().indexOf(currentLevel, false);
        int nextLevelIdx = Settings.getNextLevelIndex(this.currentLevel);
        // If there is no other level, there is nothing to unlock.
        if (currentLevelIdx == nextLevelIdx) {
            return;
        }

        LevelData nextLevelData = Settings.save.get(Settings.save.orderedKeys().get(nextLevelIdx));
        // Unlocking is recomputed from the updated global star total.
        nextLevelData.unlocked = (Settings.stars >= nextLevelData.starRequirement) ? 1 : 0;
        canPlayNext = nextLevelData.unlocked == 1;
    }

    /** Scores the artifact on the shelf the butler is checking, once per shelf. */
    @Override
    public void setButlerScores() {
        // This is the case they're checking and haven't checked this shelf yet.
        if (butler.currentShelf != null && !butler.currentShelf.equals(lastCheckedShelf)) {
            StaticAssets.sounds.get("butler_approves").play(Settings.getFxVolFloat());
            lastCheckedShelf = butler.currentShelf;
            textAnimations.add(new ScoreMovingToCornerAnimation(butler.currentArtifact.score, -1, displayFont, butler.currentArtifact.getObstacle().getPosition().cpy().scl(butler.currentArtifact.getObstacle().getDrawScale()), new Vector2(850, 500)));
            ParticleManager.spawnParticles(new Vector2(butler.currentArtifact.getX() * 32, (butler.currentArtifact.getY() + butler.currentArtifact.getHeight() / 2) * 32), "butler");
            // The score is zeroed so it is not counted a second time.
            butler.currentArtifact.score = 0;
        }
    }

    @Override
    public void setFinalScore(){
        Array<Animation> add = new Array<>();

        for (ShelfModel shelf : shelfList) {
            for (Animation animation : textAnimations) {
                if(animation instanceof AccumulatingScoreAnimation){
                    ArtifactModel art = ((AccumulatingScoreAnimation) animation).trackingArtifact;
                    if(shelf.getRectangle().overlaps(art.getRectangle())){
                        add.add(new ScoreMovingToCornerAnimation(art.score, art.teamTag, displayFont, art.getObstacle().getPosition().cpy().scl(art.getObstacle().getDrawScale()), new Vector2(850, 500)));
                        ParticleManager.spawnParticles(art.getObstacle().getPosition().scl(32, 32), "butler");
                    }
                }

            }
        }

        // Every old animation is dropped, so only on-shelf artifacts keep a visible score.
        textAnimations.clear();
        textAnimations.addAll(add);
    }
}
