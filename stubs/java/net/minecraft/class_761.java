// Stand-in for Minecraft's WorldRenderer (intermediary class_761): counts the chunks around the player.
package net.minecraft;

public class class_761 {
    public int viewDistance = 8;

    /** getChunksDebugString: "C: rendered/total D: distance", rendered being the chunks within the round view. */
    public String method_3289() {
        int total = 0;
        int rendered = 0;
        for (int dx = -viewDistance; dx <= viewDistance; dx++) {
            for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                total++;
                if (dx * dx + dz * dz <= viewDistance * viewDistance) rendered++;
            }
        }
        return "C: " + rendered + "/" + total + " D: " + viewDistance;
    }
}
