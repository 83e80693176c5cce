/*
 * Tracks each team's score in versus play and ranks the teams when the level ends. When the butler
 * reaches a new shelf, or when final scores are taken, an owned artifact's points become a
 * ScoreMovingToCornerAnimation aimed at its team's corner. VersusLevelMode adds that score into
 * scores, and setComplete(true) then orders the teams into placements.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.ParticleManager;
import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.ShelfModel;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.artifacts.ArtifactModel;
import edu.nornedor.gdiac.util.animation.AccumulatingScoreAnimation;
import edu.nornedor.gdiac.util.animation.Animation;
import edu.nornedor.gdiac.util.animation.ScoreMovingToCornerAnimation;

public class VersusLevel extends Level {

    public Array<Integer> scores;
    public Array<Integer> placements;

    /**
     * Screen position of each team's score, indexed by team tag, so only teams 0 to 3 have a
     * corner.
     */
    public Vector2[] corners = new Vector2[]{
            new Vector2(100,560),
            new Vector2(900,560),
            new Vector2(100,30),
            new Vector2(900,30)
    };


    /**
     * Returns -1 unchanged; any other ID is mapped to its InputHandler instance, and the team
     * stored for that instance in GameModeState.teams is returned.
     */
    public int getTeam(int controllerID){
        if (controllerID == -1){
            return controllerID;
        }
        return GameModeState.teams.get(InputHandler.instances.get(controllerID));
    }

    @Override
    public void setComplete(boolean value) {
        super.setComplete(value);
        if (!value){
            return;
        }
        // Copy the scores, sort descending, then store at placements[i] the team holding the i-th
        // highest score. Scores [5, 9] give sorted [9, 5] and placements [1, 0]. A placed team's
        // score is blanked in unplaced, so tied teams each take their own slot.
        Array<Integer> scoreStorage = new Array<Integer>(scores);
        scoreStorage.sort();
        scoreStorage.reverse();
        Array<Integer> unplaced = new Array<Integer>(scores);
        for (int i = 0; i < placements.size; i++){
            // The false flag makes indexOf compare with equals, so a boxed Integer from the sorted
            // copy matches an equal value in unplaced.
            placements.set(i,unplaced.indexOf(scoreStorage.get(i), false));
            unplaced.set(placements.get(i), null);
        }

    }

    @Override
    public void setButlerScores(){
        // Returning early on a null shelf or an already checked shelf means each shelf visit plays
        // the sound and scores only once.
        if (butler.currentShelf == null || butler.currentShelf.equals(lastCheckedShelf)) {
            return;
        }
        StaticAssets.sounds.get("butler_approves").play(Settings.getFxVolFloat());

        // It is recorded before the team check, so a shelf holding an unowned artifact (tag -1) is
        // still not checked again.
        lastCheckedShelf = butler.currentShelf;
        if (butler.currentArtifact.teamTag == -1){
            return;
        }
        textAnimations.add(new ScoreMovingToCornerAnimation(butler.currentArtifact.score,
                butler.currentArtifact.teamTag,
                displayFont,
                butler.currentArtifact.getObstacle().getPosition().cpy()
                        .scl(butler.currentArtifact.getObstacle().getDrawScale()),
                corners[butler.currentArtifact.teamTag]));
        // The particles start at the top middle of the artifact, with its physics coordinates
        // scaled by 32.
        ParticleManager.spawnParticles(new Vector2(
                        butler.currentArtifact.getX()*32.0f,
                        butler.currentArtifact.getY()*32.0f +
                                (butler.currentArtifact.getHeight()/2)*32.0f)
                , "butler");
        // The points leave the artifact here and reach a team total only through the animation.
        butler.currentArtifact.score = 0;
    }

    @Override
    public void setFinalScore(){
        // Only AccumulatingScoreAnimations whose artifact is owned and overlaps a shelf get a
        // flying score. All others are dropped when the list is replaced, so artifacts that are
        // off every shelf bank nothing.
        Array<Animation> add = new Array<Animation>();
        for (ShelfModel shelf : shelfList){
            for (Animation animation : textAnimations){
                if (!(animation instanceof AccumulatingScoreAnimation)){
                    continue;
                }
                ArtifactModel art = ((AccumulatingScoreAnimation) animation).trackingArtifact;
                if (art.teamTag == -1) {
                    continue;
                }
                if (shelf.getRectangle().overlaps(art.getRectangle())){
                    add.add(new ScoreMovingToCornerAnimation(art.score,
                            art.teamTag,
                            displayFont,
                            art.getObstacle().getPosition().cpy()
                                    .scl(art.getObstacle().getDrawScale()),
                            corners[art.teamTag]
                            ));
                }

            }
        }
        textAnimations.clear();
        textAnimations.addAll(add);
    }




}
