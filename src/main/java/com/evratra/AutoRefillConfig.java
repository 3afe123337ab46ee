/*
 * Reads the auto-refill settings from a properties file in the Fabric config directory, clamps or
 * defaults each value, writes the normalized values back to the same file and logs them. The six
 * settings live in volatile static fields that the static getters return, so other threads see the
 * values from the latest load() call. A missing or unreadable file, or a bad entry, falls back to
 * the defaults. Before load() runs, every getter returns its default.
 */
package com.evratra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Config for Auto Refill.
 * File: config/evratra-auto-refill.properties
 */
public final class AutoRefillConfig {
    private static final String FILE_NAME = "evratra-auto-refill.properties";

    private static final int DEFAULT_WINDOW_TICKS = 2;
    private static final int DEFAULT_COOLDOWN_TICKS = 2;
    private static final boolean DEFAULT_REQUIRE_SAME_SLOT = true;
    private static final boolean DEFAULT_PREFER_NBT_FIRST = true;
    private static final boolean DEFAULT_REQUIRE_CLIENT_USE_SIGNAL = true;
    private static final boolean DEFAULT_DEBUG_REFILL_LOGGING = false;

    /**
     * Each field is written separately in load(), so a reader on another thread may briefly see a
     * mix of old and new values.
     */
    private static volatile int windowTicks = DEFAULT_WINDOW_TICKS;
    private static volatile int cooldownTicks = DEFAULT_COOLDOWN_TICKS;
    private static volatile boolean requireSameSlot = DEFAULT_REQUIRE_SAME_SLOT;
    private static volatile boolean preferNbtFirst = DEFAULT_PREFER_NBT_FIRST;
    private static volatile boolean requireClientUseSignal = DEFAULT_REQUIRE_CLIENT_USE_SIGNAL;
    private static volatile boolean debugRefillLogging = DEFAULT_DEBUG_REFILL_LOGGING;

    private AutoRefillConfig() {
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        Properties props = new Properties();
        // A read failure is only logged and leaves props empty, so every setting takes its default
        // instead of aborting the load.
        if (Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                props.load(in);
            } catch (IOException e) {
                EvratraMod.LOGGER.warn("[Evratra] Failed to load config {}, using defaults", path, e);
            }
        }

        // windowTicks is clamped to 1..10 and cooldownTicks to 0..20: windowTicks=25 becomes 10,
        // cooldownTicks=-3 becomes 0, and a non-number such as abc gives the default 2.
        windowTicks = parseInt(props.getProperty("windowTicks"), DEFAULT_WINDOW_TICKS, 1, 10);
        cooldownTicks = parseInt(props.getProperty("cooldownTicks"), DEFAULT_COOLDOWN_TICKS, 0, 20);
        requireSameSlot = parseBool(props.getProperty("requireSameSlot"), DEFAULT_REQUIRE_SAME_SLOT);
        preferNbtFirst = parseBool(props.getProperty("preferNbtFirst"), DEFAULT_PREFER_NBT_FIRST);
        requireClientUseSignal = parseBool(props.getProperty("requireClientUseSignal"), DEFAULT_REQUIRE_CLIENT_USE_SIGNAL);
        debugRefillLogging = parseBool(props.getProperty("debugRefillLogging"), DEFAULT_DEBUG_REFILL_LOGGING);

        // A fresh Properties is stored instead of props, so the file is rewritten with exactly
        // these six keys in normalized form (yes becomes true), and any other keys or comments in
        // it are lost.
        Properties out = new Properties();
        out.setProperty("windowTicks", String.valueOf(windowTicks));
        out.setProperty("cooldownTicks", String.valueOf(cooldownTicks));
        out.setProperty("requireSameSlot", String.valueOf(requireSameSlot));
        out.setProperty("preferNbtFirst", String.valueOf(preferNbtFirst));
        out.setProperty("requireClientUseSignal", String.valueOf(requireClientUseSignal));
        out.setProperty("debugRefillLogging", String.valueOf(debugRefillLogging));

        // createDirectories handles a config directory that does not exist yet; a write failure is
        // only logged, and the values loaded above stay in effect.
        try {
            Files.createDirectories(path.getParent());
            try (OutputStream os = Files.newOutputStream(path)) {
                out.store(os, "Evratra auto-refill config");
            }
        } catch (IOException e) {
            EvratraMod.LOGGER.warn("[Evratra] Failed to write config {}", path, e);
        }

        EvratraMod.LOGGER.info("[Evratra] AutoRefillConfig loaded: windowTicks={}, cooldownTicks={}, requireSameSlot={}, preferNbtFirst={}, requireClientUseSignal={}, debugRefillLogging={}",
            windowTicks, cooldownTicks, requireSameSlot, preferNbtFirst, requireClientUseSignal, debugRefillLogging);
    }

    /**
     * Out-of-range numbers are clamped rather than rejected, so " 15 " with max 10 yields 10; a
     * value too large for int, such as 99999999999, fails parseInt and yields fallback, not max.
     */
    private static int parseInt(String raw, int fallback, int min, int max) {
        if (raw == null) {
            return fallback;
        }
        try {
            int value = Integer.parseInt(raw.trim());
            if (value < min) {
                return min;
            }
            return Math.min(value, max);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Case-insensitive after trimming: true/1/yes/on and false/0/no/off are accepted, and any
     * other text, including an empty value, yields fallback.
     */
    private static boolean parseBool(String raw, boolean fallback) {
        if (raw == null) {
            return fallback;
        }
        String v = raw.trim().toLowerCase();
        if ("true".equals(v) || "1".equals(v) || "yes".equals(v) || "on".equals(v)) return true;
        if ("false".equals(v) || "0".equals(v) || "no".equals(v) || "off".equals(v)) return false;
        return fallback;
    }

    public static int windowTicks() {
        return windowTicks;
    }

    public static int cooldownTicks() {
        return cooldownTicks;
    }

    public static boolean requireSameSlot() {
        return requireSameSlot;
    }

    public static boolean preferNbtFirst() {
        return preferNbtFirst;
    }

    public static boolean requireClientUseSignal() {
        return requireClientUseSignal;
    }

    public static boolean debugRefillLogging() {
        return debugRefillLogging;
    }
}
