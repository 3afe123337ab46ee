// Stand-in for Minecraft's Registries (intermediary class_7923): a small item registry.
package net.minecraft;

/**
 * Registers 35 items by id, air first; the game's item registry holds every item of the game, so
 * other ids are missing here.
 */
public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    public static final class_1792 AIR = field_41178.register("air", new class_1792(64, 0));

    static {
        String[] blocks = {"stone", "cobblestone", "dirt", "grass_block", "sand", "gravel", "oak_log", "oak_planks",
                "glass", "torch", "coal", "iron_ingot", "gold_ingot", "diamond", "bread", "apple", "cooked_beef",
                "carrot", "baked_potato", "arrow", "flint", "string"};
        for (String path : blocks) {
            field_41178.register(path, new class_1792(64, 0));
        }
        for (String path : new String[] {"ender_pearl", "snowball", "egg"}) {
            field_41178.register(path, new class_1792(16, 0));
        }
        field_41178.register("wooden_sword", new class_1792(1, 59));
        field_41178.register("stone_sword", new class_1792(1, 131));
        field_41178.register("iron_sword", new class_1792(1, 250));
        field_41178.register("diamond_sword", new class_1792(1, 1561));
        field_41178.register("iron_pickaxe", new class_1792(1, 250));
        field_41178.register("diamond_pickaxe", new class_1792(1, 1561));
        field_41178.register("iron_axe", new class_1792(1, 250));
        field_41178.register("iron_shovel", new class_1792(1, 250));
        field_41178.register("bow", new class_1792(1, 384));
    }

    private class_7923() {
    }
}
