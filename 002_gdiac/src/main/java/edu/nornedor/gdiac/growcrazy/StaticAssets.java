/*
 * Keeps the game's loaded assets in static maps keyed by name. init replaces each map with an
 * empty one, so create calls it before gatherAssets fills them, and a later call drops every
 * entry.
 */
package edu.nornedor.gdiac.growcrazy;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import edu.nornedor.gdiac.util.animation.FilmStrip;

public class StaticAssets {
    public static ObjectMap<String, TextureRegion> textures;
    public static ObjectMap<String, Sound> sounds;
    public static ObjectMap<String, BitmapFont> fonts;
    public static ObjectMap<String, FilmStrip> filmstrips;
    public static ObjectMap<String, ParticleEffect> particles;
    /**
     * Ordered, unlike the other maps: the order in which entries are put sets the level order that
     * orderedKeys returns.
     */
    public static OrderedMap<String, JsonValue> jsons;

    public static void init() {
        textures = new ObjectMap<>();
        sounds = new ObjectMap<>();
        fonts = new ObjectMap<>();
        filmstrips = new ObjectMap<>();
        particles = new ObjectMap<>();
        jsons = new OrderedMap<>();
    }
}
