// Stand-in for Minecraft's TextRenderer (intermediary class_327): every character 6 px wide, lines 9 px high.
package net.minecraft;

public class class_327 {
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth */
    public int method_1727(String text) {
        return 6 * text.length();
    }
}
