package edu.nornedor.gdiac.growcrazy.gameStates;

import com.badlogic.gdx.utils.ObjectMap;

import edu.nornedor.gdiac.growcrazy.input.InputController;
import edu.nornedor.gdiac.growcrazy.input.InputHandler;

public class GameModeState {

    public static ObjectMap<InputController, Integer> teams;

    public static boolean versus;

    public static void init() {
        teams = new ObjectMap<>();
    }

    public static void story() {
        teams.clear();
        versus = false;
    }

    public static void freeForAll() {
        teams.clear();
        versus = true;
        for (int i = 0; i < InputHandler.instances.size; i ++) {
            teams.put(InputHandler.instances.get(i), i);
        }
    }

    public static void teamBattle() {
        teams.clear();
        versus = true;
        for (int i = 0; i < InputHandler.instances.size; i ++) {
            // Splits players into two halves by index, the first half rounded up. Four players
            // give teams 0,0,1,1 and three give 0,0,1. Math.max keeps one player from dividing by
            // zero.
            teams.put(InputHandler.instances.get(i), i / Math.max((InputHandler.instances.size + 1) / 2, 1));
        }
    }

}
