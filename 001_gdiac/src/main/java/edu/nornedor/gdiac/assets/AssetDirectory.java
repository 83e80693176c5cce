package edu.nornedor.gdiac.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

/**
 * An asset manager whose entries are listed in a JSON manifest.
 *
 * The manifest is a JSON object with the groups "textures", "sounds", "music", "fonts", "jsons"
 * and "particles". Each group maps an entry key to a file path. A texture entry may instead be
 * an object {"file": path, "regions": {name: [x, y, width, height]}}; the region is then the
 * entry "key.name" of type TextureRegion. Keys are used verbatim.
 */
public class AssetDirectory extends AssetManager {
	/** The asset type of each manifest group */
	private static final ObjectMap<String, Class<?>> GROUPS = new ObjectMap<>();
	static {
		GROUPS.put("textures", Texture.class);
		GROUPS.put("sounds", Sound.class);
		GROUPS.put("music", Music.class);
		GROUPS.put("fonts", BitmapFont.class);
		GROUPS.put("jsons", JsonValue.class);
		GROUPS.put("particles", ParticleEffect.class);
	}

	/** The file of each entry key, in manifest order */
	private final OrderedMap<String, String> files = new OrderedMap<>();
	/** The asset type of each entry key */
	private final ObjectMap<String, Class<?>> types = new ObjectMap<>();
	/** The region rectangles of each texture entry that lists regions */
	private final ObjectMap<String, JsonValue> regions = new ObjectMap<>();
	/** The texture regions made so far, by key */
	private final ObjectMap<String, TextureRegion> made = new ObjectMap<>();

	/**
	 * Creates a directory from a manifest found on the internal path or classpath.
	 *
	 * @param file the manifest file
	 */
	public AssetDirectory(String file) {
		this(file, new InternalFileHandleResolver());
	}

	/**
	 * Creates a directory from a manifest, resolving it and every entry with the resolver.
	 *
	 * @param file     the manifest file
	 * @param resolver the resolver for the manifest and its entries
	 */
	public AssetDirectory(String file, FileHandleResolver resolver) {
		super(resolver);
		setLoader(JsonValue.class, new JsonValueLoader(resolver));
		JsonValue manifest = new JsonReader().parse(resolver.resolve(file));
		for (JsonValue group = manifest.child; group != null; group = group.next) {
			Class<?> type = GROUPS.get(group.name);
			if (type == null) {
				throw new IllegalArgumentException("Unknown asset group '" + group.name + "' in " + file);
			}
			for (JsonValue entry = group.child; entry != null; entry = entry.next) {
				if (entry.isObject()) {
					files.put(entry.name, entry.getString("file"));
					if (entry.has("regions")) {
						regions.put(entry.name, entry.get("regions"));
					}
				} else {
					files.put(entry.name, entry.asString());
				}
				types.put(entry.name, type);
			}
		}
	}

	/**
	 * Returns the keys of the manifest entries, in manifest order.
	 *
	 * @return the keys of the manifest entries
	 */
	public Array<String> getEntryKeys() {
		return files.orderedKeys();
	}

	/** Queues every manifest entry for loading. */
	@SuppressWarnings("unchecked")
	public void loadAssets() {
		for (String key : files.orderedKeys()) {
			load(files.get(key), (Class<Object>) types.get(key));
		}
	}

	/** Unloads every manifest entry that was loaded. */
	public void unloadAssets() {
		for (String key : files.orderedKeys()) {
			String file = files.get(key);
			if (isLoaded(file)) {
				unload(file);
			}
		}
		made.clear();
	}

	/**
	 * Returns the loaded asset of an entry.
	 *
	 * A TextureRegion is cut from a texture entry: "key" gives the whole texture and "key.name"
	 * the region that the entry lists under that name.
	 *
	 * @param key  the entry key
	 * @param type the asset type
	 *
	 * @return the loaded asset of an entry
	 */
	public <T> T getEntry(String key, Class<T> type) {
		if (type == TextureRegion.class) {
			return type.cast(getRegion(key));
		}
		String file = files.get(key);
		if (file == null) {
			throw new IllegalArgumentException("No asset entry '" + key + "'");
		}
		return get(file, type);
	}

	/**
	 * Returns the texture region of an entry key, made once.
	 *
	 * @param key the texture key, or the texture key and region name joined by a dot
	 *
	 * @return the texture region of an entry key
	 */
	private TextureRegion getRegion(String key) {
		TextureRegion region = made.get(key);
		if (region != null) {
			return region;
		}
		int dot = key.lastIndexOf('.');
		if (files.containsKey(key)) {
			region = new TextureRegion(getEntry(key, Texture.class));
		} else if (dot > 0 && regions.containsKey(key.substring(0, dot))) {
			JsonValue rect = regions.get(key.substring(0, dot)).get(key.substring(dot + 1));
			if (rect == null) {
				throw new IllegalArgumentException("No texture region '" + key + "'");
			}
			region = new TextureRegion(getEntry(key.substring(0, dot), Texture.class),
					rect.getInt(0), rect.getInt(1), rect.getInt(2), rect.getInt(3));
		} else {
			throw new IllegalArgumentException("No asset entry '" + key + "'");
		}
		made.put(key, region);
		return region;
	}

	/** Loads a JSON file into a JsonValue. */
	private static class JsonValueLoader
			extends SynchronousAssetLoader<JsonValue, JsonValueLoader.JsonParameters> {
		/** No options */
		static class JsonParameters extends AssetLoaderParameters<JsonValue> {
		}

		JsonValueLoader(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public JsonValue load(AssetManager manager, String fileName, FileHandle file, JsonParameters parameter) {
			return new JsonReader().parse(file);
		}

		@Override
		@SuppressWarnings("rawtypes")
		public Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, FileHandle file,
				JsonParameters parameter) {
			return null;
		}
	}
}
