/*
 * Adds a client-only hook that calls EvratraModClient.renderHud at the end of
 * class_329.method_1753.
 */
package com.evratra.mixin.client;

import com.evratra.EvratraModClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin({class_329.class})
public class InGameHudMixin {
    // TAIL runs the call after the target method's own body, before it returns. Only the class_332
    // argument is passed on.
    @Inject(method = {"method_1753(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V"}, at = {@At("TAIL")})
    private void evratra$renderHud(class_332 drawContext, class_9779 tickCounter, CallbackInfo ci) {
        EvratraModClient.renderHud(drawContext);
    }
}
