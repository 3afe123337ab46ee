/*
 * Per-player store of auto-refill settings, kept in memory by UUID and written to a properties
 * file in the Fabric config directory. Each player maps to three keys: <uuid>.enabled, <uuid>.mode
 * and <uuid>.blacklist. get and update call load first, and load reads the file only once. update
 * rewrites the whole file after each change, and get hands out copies so callers cannot change
 * stored entries.
 */
package com.evratra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

public final class PlayerRefillPreferencesStore {
    private PlayerRefillPreferencesStore() {
    }

    public enum FilterMode {
        BLACKLIST,
        WHITELIST;

        /**
         * Trims and upper-cases before valueOf, so " whitelist " parses; null or any unknown name
         * falls back to BLACKLIST.
         */
        public static FilterMode fromString(String raw) {
            if (raw == null) return BLACKLIST;
            try {
                return FilterMode.valueOf(raw.trim().toUpperCase());
            } catch (Exception ignored) {
                return BLACKLIST;
            }
        }
    }

    public static final class Preferences {
        private boolean enabled = true;
        private FilterMode mode = FilterMode.BLACKLIST;
        private final Set<class_2960> blacklist = new HashSet<>();

        public boolean isEnabled() {
            return enabled;
        }

        public FilterMode mode() {
            return mode;
        }

        public Set<class_2960> blacklist() {
            // Read-only view, so outside code changes the set only through update.
            return Collections.unmodifiableSet(blacklist);
        }

        /**
         * Copies the fields and the set contents so callers of get work on a detached object.
         */
        private Preferences copy() {
            Preferences p = new Preferences();
            p.enabled = this.enabled;
            p.mode = this.mode;
            p.blacklist.addAll(this.blacklist);
            return p;
        }
    }

    private static final Map<UUID, Preferences> STORE = new HashMap<>();
    private static boolean loaded = false;
    private static final String FILE_NAME = "evratra-player-refill-prefs.properties";

    public static void load() {
        // The flag is set before reading, so a read error is not retried later in the run.
        if (loaded) return;
        loaded = true;

        Path path = getPath();
        if (!Files.exists(path)) {
            // With no file yet, it writes the current store, which is empty at this point, to
            // create the file.
            save(); // emit empty default
            return;
        }

        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(path)) {
            props.load(in);
        } catch (IOException e) {
            EvratraMod.LOGGER.warn("[Evratra] Failed to load player refill preferences", e);
            return;
        }

        // Keys without one of the three suffixes are ignored, and the part before the last dot
        // must parse as a UUID or the key is skipped.
        for (String key : props.stringPropertyNames()) {
            if (!key.endsWith(".enabled") && !key.endsWith(".blacklist") && !key.endsWith(".mode")) continue;
            String uuidRaw = key.substring(0, key.lastIndexOf('.'));
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidRaw);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // Keys for one player may come in any order, so the entry is created on first sight
            // and filled field by field.
            Preferences pref = STORE.computeIfAbsent(uuid, id -> new Preferences());
            if (key.endsWith(".enabled")) {
                pref.enabled = parseBoolean(props.getProperty(key), true);
            } else if (key.endsWith(".mode")) {
                pref.mode = FilterMode.fromString(props.getProperty(key));
            } else { // blacklist
                pref.blacklist.clear();
                String raw = props.getProperty(key, "");
                // A blank value leaves the player's set empty; blank tokens and ids that fail to
                // parse are skipped, so "a:b, ,c:d" gives two ids.
                if (raw.isBlank()) continue;
                for (String token : raw.split(",")) {
                    String idRaw = token.trim();
                    if (idRaw.isEmpty()) continue;
                    class_2960 id = class_2960.method_12829(idRaw);
                    if (id != null) pref.blacklist.add(id);
                }
            }
        }

        EvratraMod.LOGGER.info("[Evratra] Loaded player refill preferences: {} players", STORE.size());
    }

    public static Preferences get(UUID uuid) {
        load();
        // An unknown player gets a default entry stored (enabled, BLACKLIST, empty set), and a
        // copy of it is returned.
        return STORE.computeIfAbsent(uuid, id -> new Preferences()).copy();
    }

    public static void update(UUID uuid, boolean enabled, FilterMode mode, Set<class_2960> blacklist) {
        load();
        Preferences pref = STORE.computeIfAbsent(uuid, id -> new Preferences());
        pref.enabled = enabled;
        // A null mode is stored as BLACKLIST; the set contents are replaced, not merged, and the
        // file is rewritten right away.
        pref.mode = (mode == null) ? FilterMode.BLACKLIST : mode;
        pref.blacklist.clear();
        pref.blacklist.addAll(blacklist);
        save();
    }

    /**
     * Writes every stored player; IO failures are logged, and the in-memory store is left as it
     * is.
     */
    private static void save() {
        Path path = getPath();
        Properties props = new Properties();
        for (Map.Entry<UUID, Preferences> entry : STORE.entrySet()) {
            String prefix = entry.getKey().toString();
            Preferences p = entry.getValue();
            props.setProperty(prefix + ".enabled", Boolean.toString(p.enabled));
            props.setProperty(prefix + ".mode", p.mode.name());
            props.setProperty(prefix + ".blacklist", joinIds(p.blacklist));
        }

        try {
            // Creates the config directory first in case it does not exist yet.
            Files.createDirectories(path.getParent());
            try (OutputStream os = Files.newOutputStream(path)) {
                props.store(os, "Per-player auto refill preferences");
            }
        } catch (IOException e) {
            EvratraMod.LOGGER.warn("[Evratra] Failed to save player refill preferences", e);
        }
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Joins ids with commas and no spaces, which is the form load splits on.
     */
    private static String joinIds(Set<class_2960> ids) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (class_2960 id : ids) {
            if (!first) sb.append(',');
            sb.append(id.toString());
            first = false;
        }
        return sb.toString();
    }

    /**
     * Accepts true/1/yes/on and false/0/no/off in any case; anything else, or null, yields the
     * fallback, which load passes as true.
     */
    private static boolean parseBoolean(String raw, boolean fallback) {
        if (raw == null) return fallback;
        String s = raw.trim().toLowerCase();
        if ("true".equals(s) || "1".equals(s) || "yes".equals(s) || "on".equals(s)) return true;
        if ("false".equals(s) || "0".equals(s) || "no".equals(s) || "off".equals(s)) return false;
        return fallback;
    }
}
