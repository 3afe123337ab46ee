/*
 * Keeps client-side refill settings (an enabled flag, a FilterMode and a set of class_2960 ids) in
 * static fields, and stores them in a properties file in the Fabric config directory. load reads
 * the file if it exists and falls back to defaults for missing or unparseable values. It then
 * calls save at once, so the file is rewritten in normalized form. The setters change only memory;
 * nothing reaches disk until save is called again. blacklist() hands out a read-only view of the
 * live set.
 */
package com.evratra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class ClientRefillPreferences {
	private static final String FILE_NAME = "evratra-client-refill-prefs.properties";

	@Environment(EnvType.CLIENT)
	public enum FilterMode {
		BLACKLIST,
		WHITELIST;

		/**
		 * Matching ignores case and surrounding spaces, so " whitelist " gives WHITELIST; null,
		 * unknown or malformed text all give BLACKLIST.
		 */
		public static FilterMode fromString(String raw) {
			if (raw == null) {
				return BLACKLIST;
			}
			try {
				return FilterMode.valueOf(raw.trim().toUpperCase());
			} catch (Exception ignored) {
				return BLACKLIST;
			}
		}
	}

	/**
	 * These defaults stay in effect until load runs, and load restores them for any key the file
	 * lacks.
	 */
	private static boolean enabled = true;
	private static FilterMode mode = FilterMode.BLACKLIST;
	/**
	 * One shared set that is refilled in place by load and setBlacklist, never replaced, so views
	 * returned earlier by blacklist() stay current.
	 */
	private static final Set<class_2960> blacklist = new HashSet<>();

	private ClientRefillPreferences() {
	}

	public static void load() {
		Path path = getPath();
		Properties props = new Properties();
		// With no file, props stays empty and every value below takes its default.
		if (Files.exists(path)) {
			try (InputStream in = Files.newInputStream(path)) {
				props.load(in);
			} catch (IOException e) {
				EvratraMod.LOGGER.warn("[Evratra] Failed to load client refill preferences: {}", path, e);
			}
		}

		enabled = parseBoolean(props.getProperty("enabled"), true);
		mode = FilterMode.fromString(props.getProperty("mode"));
		// Cleared first so that a reload replaces the set instead of merging into it.
		blacklist.clear();
		String raw = props.getProperty("blacklist", "");
		if (!raw.isBlank()) {
			// For "a:b, ,c:d" the blank middle token is skipped after trimming; entries for which
			// method_12829 returns null are dropped silently.
			for (String token : raw.split(",")) {
				String idRaw = token.trim();
				if (idRaw.isEmpty()) {
					continue;
				}
				class_2960 id = class_2960.method_12829(idRaw);
				if (id != null) {
					blacklist.add(id);
				}
			}
		}
		// Writing back at once turns spellings like "yes" into "true", removes dropped ids and
		// creates the file with defaults on first run.
		save();
	}

	public static void save() {
		Path path = getPath();
		Properties out = new Properties();
		out.setProperty("enabled", String.valueOf(enabled));
		out.setProperty("mode", mode.name());
		out.setProperty("blacklist", joinIds(blacklist));

		try {
			// The config directory is created first so that the write does not fail on a fresh
			// install.
			Files.createDirectories(path.getParent());
			try (OutputStream os = Files.newOutputStream(path)) {
				out.store(os, "Per-player client refill preferences");
			}
		} catch (IOException e) {
			EvratraMod.LOGGER.warn("[Evratra] Failed to save client refill preferences: {}", path, e);
		}
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Contents are copied into the existing set, not stored by reference.
	 */
	public static void setBlacklist(Set<class_2960> values) {
		blacklist.clear();
		blacklist.addAll(values);
	}

	public static void setMode(FilterMode value) {
		// Null is mapped to BLACKLIST, so mode() never returns null.
		mode = value == null ? FilterMode.BLACKLIST : value;
	}

	public static boolean enabled() {
		return enabled;
	}

	public static Set<class_2960> blacklist() {
		return Collections.unmodifiableSet(blacklist);
	}

	public static FilterMode mode() {
		return mode;
	}

	/**
	 * Accepts true/1/yes/on and false/0/no/off in any case. Anything else, such as "maybe",
	 * returns fallback, just as null does.
	 */
	private static boolean parseBoolean(String raw, boolean fallback) {
		if (raw == null) {
			return fallback;
		}
		String s = raw.trim().toLowerCase();
		if ("true".equals(s) || "1".equals(s) || "yes".equals(s) || "on".equals(s)) {
			return true;
		}
		if ("false".equals(s) || "0".equals(s) || "no".equals(s) || "off".equals(s)) {
			return false;
		}
		return fallback;
	}

	private static Path getPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
	}

	/**
	 * Produces ids separated by commas with no spaces, the form that load's split(",") expects; an
	 * empty set gives "", which load treats as blank. The order follows HashSet iteration, so it
	 * can differ between saves.
	 */
	private static String joinIds(Set<class_2960> ids) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (class_2960 id : ids) {
			if (!first) {
				sb.append(',');
			}
			sb.append(id.toString());
			first = false;
		}
		return sb.toString();
	}
}
