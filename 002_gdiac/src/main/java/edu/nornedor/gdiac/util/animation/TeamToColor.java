package edu.nornedor.gdiac.util.animation;

import com.badlogic.gdx.graphics.Color;

/**
 * Helper for transforming team int to Libgdx color
 * TODO: actually got a map going
 */
public class TeamToColor {
    /**
     * Only 0, 1 and 3 get their own color. Every other value gives yellow. These are libGDX's
     * shared static Color constants, so callers must not change them.
     */
    public static Color teamToColor(int team){
        switch(team){
            case 0:
                return Color.RED;
            case 1:
                return Color.BLUE;
            case 3:
                return Color.GREEN;
            default:
                return Color.YELLOW;
        }
    }
}
