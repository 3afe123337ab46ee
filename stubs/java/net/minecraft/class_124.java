// Stand-in for Minecraft's Formatting (intermediary class_124): the two text colours the mod uses.
package net.minecraft;

public enum class_124 {
    /** GREEN */
    field_1060(0x55FF55),
    /** RED */
    field_1061(0xFF5555);

    public final int color;

    class_124(int color) {
        this.color = color;
    }
}
