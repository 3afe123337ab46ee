// Stand-in for Minecraft's ServerWorld (intermediary class_3218): its saved states and the items dropped in it.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_3218 {
    private final class_26 persistentStateManager;
    public final List<class_1799> droppedItems = new ArrayList<>();

    public class_3218(Path dataDir) {
        this.persistentStateManager = new class_26(dataDir);
    }

    /** getPersistentStateManager */
    public class_26 method_17983() {
        return persistentStateManager;
    }
}
