/*
 * Adds drag-to-move behaviour to a container screen: while button 0 is held with a fast-move key
 * pressed, each new slot under the cursor is clicked with action type class_1713.field_7794. In
 * same-item mode, only slots holding the captured item are clicked. The three private fields carry
 * one drag's state across the click, drag, render and release hooks, and are cleared on button-0
 * release and when the screen is removed. Slot clicks also set EvratraModClient.ignoreRefillTimer.
 */
package com.evratra.mixin.client;

import com.evratra.EvratraModClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin extends class_437 {

    @Shadow protected int field_2776;
    @Shadow protected int field_2800;

    /**
     * Last slot clicked in this drag, so repeated drag events over the same slot click it only
     * once; going back to a slot after visiting another clicks it again.
     */
    private class_1735 lastShiftClickedSlot = null;
    /**
     * Item captured for a same-item drag; null means none has been captured yet.
     */
    private class_1792 startedItem = null;
    private boolean isSameItemMoveActive = false;

    protected HandledScreenMixin(class_2561 title) {
        super(title);
    }

    // Auto Refill検知用
    @Inject(method = "onMouseClick", at = @At("HEAD"))
    private void evratra_onInjectedMouseClick(class_1735 slot, int slotIndex, int button, class_1713 actionType, CallbackInfo ci) {
        // A slotIndex of -999 sets the timer and returns early, skipping the key check below.
        if (slotIndex == -999) {
            EvratraModClient.ignoreRefillTimer = 10;
            return;
        }
        // Otherwise the timer is set to 10 only when this key binding check returns true.
        if (class_310.method_1551().field_1690.field_1869.method_1434()) {
            EvratraModClient.ignoreRefillTimer = 10;
        }
    }

    // 左クリック開始
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (button != 0 || !EvratraModClient.isFastMoveSameKeyPressed()) return;

        // The item under the cursor at press time becomes the drag's filter; if the slot is empty
        // or missing, startedItem stays null and onMouseDragged takes it from the first non-empty
        // slot it reaches.
        class_1735 hoveredSlot = this.method_2386(mouseX, mouseY);
        if (hoveredSlot != null && hoveredSlot.method_7681()) {
            this.startedItem = hoveredSlot.method_7677().method_7909();
            this.isSameItemMoveActive = true;
        }
    }

    // ドラッグ開始
    @Inject(method = "mouseDragged", at = @At("HEAD"))
    private void onMouseDraggedHead(double mouseX, double mouseY, int button, double deltaX, double deltaY, CallbackInfoReturnable<Boolean> cir) {
        // Either fast-move key sets the shared flag; onMouseReleased and onScreenRemoved clear it.
        if (button == 0 && (EvratraModClient.isFastMoveKeyPressed() || EvratraModClient.isFastMoveSameKeyPressed())) {
            EvratraModClient.isMovingItems = true;
        }
    }

    // ドラッグ処理
    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private void onMouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY, CallbackInfoReturnable<Boolean> cir) {
        if (button != 0) return;
        if (class_310.method_1551().field_1755 == null) return;

        // Same-item mode stays on after its key is let go while isSameItemMoveActive is set. It wins
        // over normal mode when both keys are held.
        boolean isSameMode = EvratraModClient.isFastMoveSameKeyPressed() || this.isSameItemMoveActive;
        boolean isNormalMode = EvratraModClient.isFastMoveKeyPressed();

        class_1735 hoveredSlot = this.method_2386(mouseX, mouseY);

        // Empty slots and the slot just handled are skipped without updating lastShiftClickedSlot.
        if (hoveredSlot != null && hoveredSlot.method_7681() && hoveredSlot != lastShiftClickedSlot) {
            class_1799 currentStack = hoveredSlot.method_7677();

            if (isSameMode) {
                if (this.startedItem == null) {
                    this.startedItem = currentStack.method_7909();
                    this.isSameItemMoveActive = true;
                }
                // Only the item identity is compared, not the rest of the stack.
                if (currentStack.method_7909() == this.startedItem) {
                    this.method_2383(hoveredSlot, hoveredSlot.field_7874, 0, class_1713.field_7794);
                }
            } else if (isNormalMode) {
                this.method_2383(hoveredSlot, hoveredSlot.field_7874, 0, class_1713.field_7794);
            }

            // Recorded even when no click happened, so a mismatching slot is not checked again
            // until the cursor leaves it.
            lastShiftClickedSlot = hoveredSlot;
        }
    }

    //同色ドラッグ中の視覚フィードバック（ハイライト表示）
    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // For example, with field_2776 = 100 and a slot field_7873 of 8, the 16-by-16 fill spans x
        // from 108 to 124.
        if (this.startedItem != null && (EvratraModClient.isFastMoveSameKeyPressed() || this.isSameItemMoveActive)) {
            class_465<?> screen = (class_465<?>)(Object)this;
            // Every slot of the screen's handler is checked, not only the one under the cursor.
            for (class_1735 slot : screen.method_17577().field_7761) {
                if (slot.method_7681() && slot.method_7677().method_7909() == this.startedItem) {
                    int x = this.field_2776 + slot.field_7873;
                    int y = this.field_2800 + slot.field_7872;
                    context.method_25294(x, y, x + 16, y + 16, 0x80AAAAFF);
                }
            }
        }
    }

    // 左クリック終了
    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void onMouseReleased(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Other buttons leave the drag state unchanged.
        if (button == 0) {
            EvratraModClient.isMovingItems = false;
            this.lastShiftClickedSlot = null;
            this.startedItem = null;
            this.isSameItemMoveActive = false;
        }
    }

    // 画面閉じた時のリセット
    @Inject(method = "removed", at = @At("HEAD"))
    private void onScreenRemoved(CallbackInfo ci) {
        // This is the same reset as a button-0 release, so closing the screen mid-drag leaves no
        // stale state.
        EvratraModClient.isMovingItems = false;
        this.lastShiftClickedSlot = null;
        this.startedItem = null;
        this.isSameItemMoveActive = false;
    }

    /**
     * Slot lookup at a mouse position; it may return null.
     */
    @Shadow @Nullable protected abstract class_1735 method_2386(double mouseX, double mouseY);
    @Shadow protected abstract void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType);
}
