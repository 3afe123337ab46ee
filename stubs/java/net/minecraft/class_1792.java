// Stand-in for Minecraft's Item (intermediary class_1792): its stack size and durability.
package net.minecraft;

public class class_1792 {
    final int maxCount;
    final int maxDamage;

    public class_1792(int maxCount, int maxDamage) {
        this.maxCount = maxCount;
        this.maxDamage = maxDamage;
    }
}
