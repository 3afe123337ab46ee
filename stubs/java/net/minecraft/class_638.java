// Stand-in for Minecraft's ClientWorld (intermediary class_638): the time of day and the light where the player stands.
package net.minecraft;

public class class_638 {
    public long timeOfDay;
    public int skyLight = 15;
    public int blockLight;

    /** getLightLevel(pos): the brighter of sky and block light. */
    public int method_22339(class_2338 pos) {
        return Math.max(skyLight, blockLight);
    }

    /** getLightLevel(type, pos) */
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? skyLight : blockLight;
    }

    /** getTimeOfDay */
    public long method_8532() {
        return timeOfDay;
    }
}
