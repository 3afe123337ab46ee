// Stand-in for Fabric API's KeyBindingHelper: the mods' key bindings, as the controls list shows them.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    public static final List<class_304> MOD_KEYS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        MOD_KEYS.add(keyBinding);
        return keyBinding;
    }
}
