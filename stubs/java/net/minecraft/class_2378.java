// Stand-in for Minecraft's Registry (intermediary class_2378): ids to entries, in registration order.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    T register(String path, T entry) {
        class_2960 id = new class_2960("minecraft", path);
        byId.put(id, entry);
        ids.put(entry, id);
        return entry;
    }

    /** getId */
    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }

    /** get */
    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
