/*
 * Holds volume levels, key bindings and per-level save data as static state shared by the game.
 * loadSettings reads them from external JSON files whose paths come from the internal
 * settings.json, and storeSettings writes them back to fixed files under GrowCrazySaveFolder.
 * Stored integers are one higher than the values in memory: loading subtracts one and storing adds
 * it back. loadSettings must run before bindings, save or storeSettings are used, since those
 * fields start out null.
 */
package edu.nornedor.gdiac.growcrazy.gameStates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.OrderedMap;

import edu.nornedor.gdiac.growcrazy.StaticAssets;
import edu.nornedor.gdiac.util.bindings.Binding;
import edu.nornedor.gdiac.util.bindings.KeyboardBinding;

public class Settings {

    public static final int MAX_VOL = 5;
    public static final int MIN_VOL = 0;

    private static int musicVolume;
    private static int fxVolume;

    public static Array<Binding> bindings;

    public static OrderedMap<String, LevelData> save;

    public static int stars;

    public static void incMusic() {
        // The pre-increment is then clamped, so at level 5 the value becomes 6 and min brings it
        // back to 5.
        musicVolume = Math.min(++musicVolume, MAX_VOL);
    }

    public static void decMusic() {
        musicVolume = Math.max(--musicVolume, MIN_VOL);
    }

    public static float getMusicVolFloat() {
        // Maps levels 0 to 5 onto 0 to 1, so level 2 gives 0.4.
        return musicVolume / 5f;
    }

    public static void incFx() {
        fxVolume = Math.min(++fxVolume, MAX_VOL);
    }

    public static void decFx() {
        fxVolume = Math.max(--fxVolume, MIN_VOL);
    }

    public static float getFxVolFloat() {
        return fxVolume / 5f;
    }

    public static void loadSettings() {
        JsonReader reader = new JsonReader();
        // The "jsons" object names the external files under the keys "volumes", "bindings" and
        // "save".
        JsonValue settings = reader.parse(Gdx.files.internal("settings.json")).get("jsons");

        // stored values are offset by one
        try {
            JsonValue volume = reader.parse(Gdx.files.external(settings.getString("volumes")));
            // A stored 3 becomes level 2; any failure to read either value sets both levels to 2.
            musicVolume = volume.getInt("music") - 1;
            fxVolume = volume.getInt("fx") - 1;
        } catch (Exception e) {
            musicVolume = 2;
            fxVolume = 2;
        }

        bindings = new Array<>();
        try {
            // This local shadows the static field, so entries are added through Settings.bindings;
            // inside the catch, bindings refers to the static field again.
            JsonValue bindings = reader.parse(Gdx.files.external(settings.getString("bindings"))).get("bindings");
            for (JsonValue binding : bindings) {
                Settings.bindings.add(new KeyboardBinding(binding.getString("name"), binding));
            }
        } catch (Exception e) {
            bindings.add(new KeyboardBinding("default", null));
        }

        // If reading fails, save keeps only the levels parsed before the failure, possibly none.
        save = new OrderedMap<>();

        try {
            JsonValue saveData = reader.parse(Gdx.files.external(settings.getString("save"))).get("save");
            for (JsonValue level : saveData) {
                LevelData data = new LevelData();
                data.played = level.getInt("played") - 1;
                data.unlocked = level.getInt("unlocked") - 1;
                data.stars = level.getInt("stars") - 1;
                data.starRequirement = level.getInt("starRequirement") - 1;
                data.highScore = level.getInt("highScore") - 1;

                save.put(level.getString("name"), data);

                // Adds to the running total without resetting it first.
                stars += data.stars;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the index after currentLevel in the ordered level keys, clamped to the last index.
     * With five keys and the current level at index 4 this gives min(4, 5) = 4; a name not found
     * gives -1 + 1 = 0.
     */
    public static int getNextLevelIndex(String currentLevel) {
        return Math.min(
                StaticAssets.jsons.orderedKeys().size - 1,
                StaticAssets.jsons.orderedKeys().indexOf(currentLevel, false) + 1
        );
    }

    public static void storeSettings() {
        Json json = new Json();

        VolumesWrapper volumesWrapper = new VolumesWrapper();
        // Adds back the offset removed when loading.
        volumesWrapper.music = musicVolume + 1;
        volumesWrapper.fx = fxVolume + 1;

        BindingsWrapper bindingsWrapper = new BindingsWrapper();
        bindingsWrapper.bindings = bindings;

        SaveWrapper saveWrapper = new SaveWrapper();
        saveWrapper.save = new Array<>();
        for (String key : save.keys()) {
            LevelDataWrapper data = new LevelDataWrapper();
            data.name = key;
            data.played = save.get(key).played + 1;
            data.unlocked = save.get(key).unlocked + 1;
            data.stars = save.get(key).stars + 1;
            data.highScore = save.get(key).highScore + 1;
            data.starRequirement = save.get(key).starRequirement + 1;

            saveWrapper.save.add(data);
        }

        // Writes standard JSON with quoted names, which loadSettings can parse back.
        json.setOutputType(JsonWriter.OutputType.json);

        FileHandle filehandle = Gdx.files.external("GrowCrazySaveFolder/volumes.json");
        // Passing false overwrites the file instead of appending.
        filehandle.writeString(json.prettyPrint(volumesWrapper), false);

        filehandle = Gdx.files.external("GrowCrazySaveFolder/bindings.json");
        filehandle.writeString(json.prettyPrint(bindingsWrapper), false);

        filehandle = Gdx.files.external("GrowCrazySaveFolder/save.json");
        filehandle.writeString(json.prettyPrint(saveWrapper), false);
    }

    /**
     * The Json serializer names output keys after these fields, so they must match the keys
     * loadSettings reads.
     */
    private static class VolumesWrapper {

        int music;
        int fx;

        public VolumesWrapper() {
        }
    }

    private static class BindingsWrapper {

        Array<Binding> bindings;

        public BindingsWrapper() {
        }
    }

    /**
     * Carries the map key as name, since each entry is written into an array rather than an
     * object.
     */
    private static class LevelDataWrapper {

        String name;

        // has the level been played?
        int played;

        // has the level been unlocked?
        int unlocked;

        // number of stars achieved
        int stars;

        // the highest score on the level
        int highScore;

        // how many stars needed to unlock?
        int starRequirement;

        public LevelDataWrapper() {}

    }

    private static class SaveWrapper {

        Array<LevelDataWrapper> save;

        public SaveWrapper() {}
    }
}
