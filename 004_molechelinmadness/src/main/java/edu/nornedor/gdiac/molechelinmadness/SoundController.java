package edu.nornedor.gdiac.molechelinmadness;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import edu.nornedor.gdiac.assets.AssetDirectory;

/**
 * Plays the music and the sound effects at the volumes chosen in the settings.
 * <p>
 * Effects are named by the codes that game objects ask for; music by the screen it belongs to.
 */
public class SoundController {
    /** No effect */
    public static final int NO_SOUND = 0;
    /** The effect of a refused action */
    public static final int ERROR = 1;
    /** The effect of a button or plate going down */
    public static final int BUTTON_DOWN = 2;
    /** The effect of a button or plate coming up */
    public static final int BUTTON_UP = 3;

    /** The music of the main menu */
    public static final int MAIN_MENU = 0;
    /** The music of the level select */
    public static final int OPENING = 1;

    /** The effects, by code */
    private Sound[] sounds;
    /** The music, by code */
    private Music[] music;
    /** The music playing, or null */
    private Music current;
    /** The volume of the music, from 0 to 1 */
    private float musicVolume;
    /** The volume of the effects, from 0 to 1 */
    private float soundVolume;

    /**
     * Creates a sound controller at full volume; gatherAssets gives it the sounds
     */
    public SoundController() {
        musicVolume = 1;
        soundVolume = 1;
    }

    /**
     * Takes the sounds from the gameplay assets
     *
     * @param directory the gameplay assets
     */
    public void gatherAssets(AssetDirectory directory) {
        sounds = new Sound[] { null, directory.getEntry("error", Sound.class),
                directory.getEntry("button down", Sound.class), directory.getEntry("button up", Sound.class) };
        music = new Music[] { directory.getEntry("main menu", Music.class),
                directory.getEntry("opening", Music.class) };
    }

    /**
     * Loops the music of a screen; the music playing already goes on
     *
     * @param code MAIN_MENU or OPENING
     */
    public void changeMusic(int code) {
        if (current == music[code]) {
            return;
        }
        if (current != null) {
            current.stop();
        }
        current = music[code];
        current.setLooping(true);
        current.setVolume(musicVolume);
        current.play();
    }

    /**
     * Plays an effect once
     *
     * @param code the effect code; NO_SOUND plays nothing
     */
    public void playSound(int code) {
        if (code != NO_SOUND) {
            sounds[code].play(soundVolume);
        }
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    /**
     * Sets the volume of the music, the music playing included
     *
     * @param volume the volume, from 0 to 1
     */
    public void setMusicVolume(float volume) {
        musicVolume = volume;
        if (current != null) {
            current.setVolume(volume);
        }
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public void setSoundVolume(float volume) {
        soundVolume = volume;
    }
}
