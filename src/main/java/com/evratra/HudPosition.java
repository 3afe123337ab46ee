/*
 * Four corner anchors whose signed offsets become HUD coordinates, cycled in declaration order.
 */
package com.evratra;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum HudPosition {
    TOP_LEFT(5, 5, "left_top"),
    TOP_RIGHT(-5, 5, "right_top"),
    BOTTOM_RIGHT(-5, -5, "right_bottom"),
    BOTTOM_LEFT(5, -5, "left_bottom");

    private final int xOffset;
    private final int yOffset;
    private final String translationKey;

    HudPosition(int xOffset, int yOffset, String translationKey) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.translationKey = translationKey;
    }

    /**
     * A negative offset measures from the far edge: with width 320 and text width 60, TOP_RIGHT
     * gives 320 - 60 - 5 = 255. A positive offset is returned unchanged.
     */
    public int getX(int screenWidth, int totalTextWidth) {
        if (this.xOffset < 0) return screenWidth - totalTextWidth + this.xOffset;
        return this.xOffset;
    }

    public int getY(int screenHeight, int totalContentHeight) {
        if (this.yOffset < 0) return screenHeight - totalContentHeight + this.yOffset;
        return this.yOffset;
    }

    public String getTranslationKey() { return "hud.evratra.pos." + this.translationKey; }

    /**
     * Modulo wraps the last constant, so BOTTOM_LEFT.next() returns TOP_LEFT.
     */
    public HudPosition next() {
        return values()[(this.ordinal() + 1) % values().length];
    }
}
