// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): the world's saved states,
// kept in world/data/<id>.dat as binary NBT with the state under "data".
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    /** getOrCreate: the loaded state, else the one saved on disk, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T getOrCreate(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            if (Files.exists(file)) {
                try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                    state = readFunction.apply(class_2487.read(in).method_10562("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** save: writes every dirty state to its file. */
    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.isDirty()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487()));
            try {
                Files.createDirectories(directory);
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(directory.resolve(id + ".dat")))) {
                    root.write(out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.setDirty(false);
        });
    }
}
