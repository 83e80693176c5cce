package edu.nornedor.gdiac.growcrazy.level;

public class NormalLevelLoader extends LevelLoader {
    public NormalLevelLoader(NormalLevel level) {
        super(level);
    }

    /**
     * Reset the level model along with its scores and stars.
     */
    @Override
    public void reset() {
        // Scores are zeroed after the base reset, and the cross-level finalScore is also cleared.
        super.reset();
        ((NormalLevel) level).score = 0;
        ((NormalLevel) level).finalScore = 0;
        ((NormalLevel) level).stars = 0;
    }
}
