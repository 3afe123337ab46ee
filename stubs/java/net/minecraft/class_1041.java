// Stand-in for Minecraft's Window (intermediary class_1041): a fixed scaled size and the keys held down.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1041 {
    private final Set<Integer> keysDown = new HashSet<>();

    /** getHandle: non-zero, as a created window's is. */
    public long method_4490() {
        return 1L;
    }

    /** getScaledWidth */
    public int method_4486() {
        return 427;
    }

    /** getScaledHeight */
    public int method_4502() {
        return 240;
    }

    public boolean isKeyDown(int code) {
        return keysDown.contains(code);
    }

    public void setKeyDown(int code, boolean down) {
        if (down) keysDown.add(code);
        else keysDown.remove(code);
    }
}
