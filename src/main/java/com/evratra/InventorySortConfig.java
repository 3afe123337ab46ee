/*
 * Keeps the item sort mode as one process-wide setting, read from a properties file in the Fabric
 * config directory. load resolves the sortMode key, falling back to BROAD, then rewrites the file
 * with the resolved value; sortMode() returns what load last set.
 */
package com.evratra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class InventorySortConfig {
    private static final String FILE_NAME = "evratra-item-sort.properties";
    private static final SortMode DEFAULT_SORT_MODE = SortMode.BROAD;

    public enum SortMode {
        VANILLA,
        BROAD;

        /**
         * Matching ignores case and surrounding spaces, so " vanilla " gives VANILLA, while null
         * or a name valueOf rejects, such as "fast", gives BROAD.
         */
        static SortMode fromString(String raw) {
            if (raw == null) {
                return DEFAULT_SORT_MODE;
            }
            try {
                return valueOf(raw.trim().toUpperCase());
            } catch (Exception ignored) {
                return DEFAULT_SORT_MODE;
            }
        }
    }

    /**
     * volatile so a value set by load is visible to threads that call sortMode() later; until load
     * runs it reads BROAD.
     */
    private static volatile SortMode sortMode = DEFAULT_SORT_MODE;

    private InventorySortConfig() {}

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        Properties props = new Properties();
        if (Files.exists(path)) {
            try (InputStream in = Files.newInputStream(path)) {
                props.load(in);
            } catch (IOException e) {
                EvratraMod.LOGGER.warn("[Evratra] Failed to load sort config {}, using defaults", path, e);
            }
        }

        // A missing file or a failed read leaves props empty, so this resolves to the default.
        sortMode = SortMode.fromString(props.getProperty("sortMode"));

        Properties out = new Properties();
        // Only the resolved name is written, so sortMode=fast is replaced on disk by
        // sortMode=BROAD and any other keys are dropped.
        out.setProperty("sortMode", sortMode.name());

        try {
            Files.createDirectories(path.getParent());
            try (OutputStream os = Files.newOutputStream(path)) {
                out.store(os, "Evratra item sorting config\nsortMode=VANILLA -> creative-tab-like category sorting\nsortMode=BROAD   -> fewer broad groups for survival use");
            }
        } catch (IOException e) {
            EvratraMod.LOGGER.warn("[Evratra] Failed to write sort config {}", path, e);
        }

        EvratraMod.LOGGER.info("[Evratra] InventorySortConfig loaded: sortMode={}", sortMode);
    }

    public static SortMode sortMode() {
        return sortMode;
    }
}
