/*
 * Rebuilds a VersusLevel's per-team arrays after the base reset, giving each team one zero score
 * and one placement slot so indices equal team numbers. It then tags each player with its
 * controller's team.
 */
package edu.nornedor.gdiac.growcrazy.level;

import com.badlogic.gdx.utils.Array;

import edu.nornedor.gdiac.growcrazy.gameStates.GameModeState;
import edu.nornedor.gdiac.growcrazy.level.gameObjects.PlayerModel;

public class VersusLevelLoader extends LevelLoader {

    public VersusLevelLoader(VersusLevel level){
        super(level);
    }

    @Override
    public void reset() {
        super.reset();
        ((VersusLevel) level).scores = new Array<Integer>();
        ((VersusLevel) level).placements = new Array<Integer>();
        for (int i = 0; i < GameModeState.teams.size; i++){
            ((VersusLevel) level).scores.add(0);
            ((VersusLevel) level).placements.add(0);
        }
        // A player whose controllerID is -1 gets team tag -1.
        for (PlayerModel player : level.players){
            player.teamTag = ((VersusLevel) level).getTeam(player.controllerID);
        }
    }
}
