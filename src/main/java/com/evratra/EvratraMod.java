/*
 * Fabric entry point that loads the auto-refill config, then registers the server receivers that
 * read it. InventoryNetworking also uses MOD_ID and LOGGER.
 */
package com.evratra;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvratraMod implements ModInitializer {

    public static final String MOD_ID = "evratra_mod";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        AutoRefillConfig.load();
        InventoryNetworking.registerServerReceivers();

        LOGGER.info("Hello Evratra!");
    }
}
