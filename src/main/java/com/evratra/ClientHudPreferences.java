/*
 * Keeps four HUD visibility flags in static fields and persists them to a properties file in the
 * Fabric config directory. load() reads the file when present, runs each entry through
 * parseBoolean with true as fallback, then calls save(). The static getters read the flags; no
 * synchronization guards them.
 */
package com.evratra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * HUD toggles stored in config/evratra-client-hud-prefs.properties, all defaulting to true.
 * Setters change memory only; save() must be called to persist them.
 */
@Environment(EnvType.CLIENT)
public final class ClientHudPreferences {
    private static final String FILE_NAME = "evratra-client-hud-prefs.properties";

    private static boolean showFps = true;
    private static boolean showChunks = true;
    private static boolean showLight = true;
    private static boolean showTime = true;

    private ClientHudPreferences() {
    }

    public static void load() {
        Path path = getPath();
        Properties props = new Properties();
        if (Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                props.load(in);
            } catch (IOException e) {
                EvratraMod.LOGGER.warn("[Evratra] Failed to load client HUD preferences: {}", path, e);
            }
        }

        // A missing key, a failed read and an unrecognized word all leave the flag true.
        showFps = parseBoolean(props.getProperty("showFps"), true);
        showChunks = parseBoolean(props.getProperty("showChunks"), true);
        showLight = parseBoolean(props.getProperty("showLight"), true);
        showTime = parseBoolean(props.getProperty("showTime"), true);

        // Writing right after reading creates the file on first run and rewrites values such as on
        // as true; keys other than the four are dropped.
        save();
    }

    /**
     * Writes all four current values and replaces the whole file; a failure to create the
     * directory or write is only logged, and memory keeps the values.
     */
    public static void save() {
        Path path = getPath();
        Properties out = new Properties();
        out.setProperty("showFps", Boolean.toString(showFps));
        out.setProperty("showChunks", Boolean.toString(showChunks));
        out.setProperty("showLight", Boolean.toString(showLight));
        out.setProperty("showTime", Boolean.toString(showTime));
        try {
            Files.createDirectories(path.getParent());
            try (OutputStream os = Files.newOutputStream(path)) {
                out.store(os, "Evratra client HUD preferences");
            }
        } catch (IOException e) {
            EvratraMod.LOGGER.warn("[Evratra] Failed to save client HUD preferences: {}", path, e);
        }
    }

    public static boolean showFps() { return showFps; }
    public static boolean showChunks() { return showChunks; }
    public static boolean showLight() { return showLight; }
    public static boolean showTime() { return showTime; }

    public static void setShowFps(boolean value) { showFps = value; }
    public static void setShowChunks(boolean value) { showChunks = value; }
    public static void setShowLight(boolean value) { showLight = value; }
    public static void setShowTime(boolean value) { showTime = value; }

    /**
     * Trims and lowercases, then accepts true/1/yes/on and false/0/no/off; any other text,
     * including an empty value, yields fallback.
     */
    private static boolean parseBoolean(String raw, boolean fallback) {
        if (raw == null) {
            return fallback;
        }
        String s = raw.trim().toLowerCase();
        if ("true".equals(s) || "1".equals(s) || "yes".equals(s) || "on".equals(s)) return true;
        if ("false".equals(s) || "0".equals(s) || "no".equals(s) || "off".equals(s)) return false;
        return fallback;
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }
}
