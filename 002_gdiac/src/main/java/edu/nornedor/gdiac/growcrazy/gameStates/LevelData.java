package edu.nornedor.gdiac.growcrazy.gameStates;

/**
 * Per-level save record. Settings writes every field to disk offset by one.
 */
public class LevelData {

    // has the level been played?
    public int played;

    // has the level been unlocked?
    public int unlocked;

    // number of stars achieved
    public int stars;

    // the highest score on the level
    public int highScore;

    // how many stars needed to unlock?
    public int starRequirement;

}
