/*
 * Runs versus play on LevelMode with a VersusLevel and a loader bound to that same level. Score
 * animations passed to the handler add into team totals, which are drawn at each team's corner,
 * and the final message lists the teams in ranked order. Input is ignored while current is null.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.graphics.Color;

import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.growcrazy.gameStates.Settings;
import edu.nornedor.gdiac.util.animation.Animation;
import edu.nornedor.gdiac.util.animation.ScoreMovingToCornerAnimation;
import edu.nornedor.gdiac.util.animation.TeamToColor;

public class VersusLevelMode extends LevelMode {
    public VersusLevelMode(){
        level = new VersusLevel();
        levelLoader = new VersusLevelLoader((VersusLevel) level);

    }

    @Override
    protected void initButtons() {

    }

    @Override
    protected void handleSpecificTextAnimation(Animation textAnimation) {
        // Only corner-bound animations bank points: the animation's score is added to scores at
        // its team tag, and bank_points plays.
        if (textAnimation instanceof ScoreMovingToCornerAnimation){
            StaticAssets.sounds.get("bank_points").play(Settings.getFxVolFloat());
            ((VersusLevel) level).scores
                    .set(((ScoreMovingToCornerAnimation) textAnimation).teamTag,
                    ((VersusLevel) level).scores.get(((ScoreMovingToCornerAnimation) textAnimation).teamTag)
                            + ((ScoreMovingToCornerAnimation) textAnimation).score);
        }
    }


    @Override
    protected void drawScore(){
        level.displayFont.setColor(Color.WHITE);
        // Team labels are 1-based, so team 0 appears as Team 1, drawn in that team's color.
        for (int i = 0; i < ((VersusLevel) level).scores.size; i++){
            int score = ((VersusLevel) level).scores.get(i);
            canvas.drawTextFromCenter("Team "+(i+1)+" Score: "+score,
                    level.displayFont,
                    ((VersusLevel) level).corners[i].x,
                    ((VersusLevel) level).corners[i].y,
                    TeamToColor.teamToColor(i)
            );
        }
    }

    @Override
    protected void registerButtonClicks() {

    }

    @Override
    protected void drawFinalMessage(){
        for (int i = 0; i < ((VersusLevel) level).placements.size; i++) {
            int team = ((VersusLevel) level).placements.get(i);
            level.displayFont.setColor(TeamToColor.teamToColor(team));
            // Rows step down 50 pixels per rank from y = 338, so first place is at 338, second at
            // 288 and third at 238.
            canvas.drawTextFromCenter(
                    (i+1)+". Team "+(team+1),
                    level.displayFont,
                    512.0f,
                    288 + 50 * (1-i),
                    TeamToColor.teamToColor(team)
            );
        }

    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning true without calling super consumes the key while current is null.
        if (current == null){
            return true;
        }
        return super.keyDown(keycode);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (current == null){
            return true;
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

}
