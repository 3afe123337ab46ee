/*
 * Persists named hotbar presets, each a class_2371 of class_1799 held in the presets map, as a
 * class_18 saved-state object. The writers turn each preset into a list of compounds under its
 * name. The readers rebuild a fresh state in which every preset has exactly nine slots, padded
 * with field_8037. The one- and two-argument variants all route through the same manual encoding
 * of "id", "Count" and an optional "tag", so the registry lookup never affects the result.
 * getServerState obtains the single shared instance, stored under "evratra_hotbars", from the
 * storage returned by server.method_30002().method_17983(). It tries the two known getOrCreate
 * shapes by reflection, in order.
 */
package com.evratra;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * The instance holds no state besides presets. getServerState passes the no-argument constructor
 * and readNbt to getOrCreate as factory and loader.
 */
public class HotbarPersistentState extends class_18 {
  // Each preset is read back as a list of 9 stacks
  public final Map<String, class_2371<class_1799>> presets = new HashMap<>();

  /* === Writers === */
  public class_2487 method_75(class_2487 nbt) {
    // Each map entry becomes one list under its key, e.g. presets {"0": 9 stacks} writes nbt["0"]
    // as a list of 9 compounds. Empty stacks still add an empty compound, because
    // writeItemStackNbtManual returns early, so every stack keeps its list index.
    presets.forEach((key, list) -> {
      class_2499 nbtList = new class_2499();
      for (class_1799 stack : list) {
        class_2487 stackNbt = new class_2487();
        writeItemStackNbtCompat(stack, stackNbt);
        nbtList.add(stackNbt);
      }
      nbt.method_10566(key, nbtList);
    });
    return nbt;
  }

  /**
   * Produces the same output as method_75; registryLookup is only handed to a writer that ignores
   * it.
   */
  public class_2487 writeNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
    presets.forEach((key, list) -> {
      class_2499 nbtList = new class_2499();
      for (class_1799 stack : list) {
        class_2487 stackNbt = new class_2487();
        writeItemStackNbtCompat(stack, stackNbt, registryLookup);
        nbtList.add(stackNbt);
      }
      nbt.method_10566(key, nbtList);
    });
    return nbt;
  }

  /* === Readers === */
  public static HotbarPersistentState readNbt(class_2487 nbt) {
    HotbarPersistentState state = new HotbarPersistentState();
    // Every top-level key is read as a preset name, asking for a list of type 10 (compound)
    // entries to match the class_2487 elements fetched below.
    for (String key : nbt.method_10541()) {
      class_2499 nbtList = nbt.method_10554(key, 10);
      // Nine slots are always allocated, so a 4-entry list yields 4 stacks followed by 5 empty
      // ones, and entries past index 8 are ignored.
      class_2371<class_1799> list = class_2371.method_10213(9, class_1799.field_8037);
      for (int i = 0; i < nbtList.size() && i < 9; i++) {
        class_2487 stackNbt = nbtList.method_10602(i);
        class_1799 stack = readItemStackNbtCompat(stackNbt);
        list.set(i, stack);
      }
      state.presets.put(key, list);
    }
    return state;
  }

  /**
   * Behaves like the one-argument readNbt; this overload exists so getServerState can offer a
   * BiFunction reader.
   */
  public static HotbarPersistentState readNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
    HotbarPersistentState state = new HotbarPersistentState();
    for (String key : nbt.method_10541()) {
      class_2499 nbtList = nbt.method_10554(key, 10);
      class_2371<class_1799> list = class_2371.method_10213(9, class_1799.field_8037);
      for (int i = 0; i < nbtList.size() && i < 9; i++) {
        class_2487 stackNbt = nbtList.method_10602(i);
        class_1799 stack = readItemStackNbtCompat(stackNbt, registryLookup);
        list.set(i, stack);
      }
      state.presets.put(key, list);
    }
    return state;
  }

  /* === Compat helpers for ItemStack NBT === */
    // 1-arg reader
    private static class_1799 readItemStackNbtCompat(class_2487 stackNbt) {
         return readItemStackNbtManual(stackNbt);
     }

    // 2-arg reader; the registry lookup is not used
    private static class_1799 readItemStackNbtCompat(class_2487 stackNbt, class_7225.class_7874 registryLookup) {
         return readItemStackNbtManual(stackNbt);
     }

  // 1-arg writer
    private static void writeItemStackNbtCompat(class_1799 stack, class_2487 stackNbt) {
         writeItemStackNbtManual(stack, stackNbt);
     }

  // 2-arg writer; the registry lookup is not used
    private static void writeItemStackNbtCompat(class_1799 stack, class_2487 stackNbt, class_7225.class_7874 registryLookup) {
         writeItemStackNbtManual(stack, stackNbt);
     }

  /* === Manual (de)serialization: id, count and optional tag === */
    private static class_1799 readItemStackNbtManual(class_2487 stackNbt) {
         // Each failure path returns field_8037 instead of throwing, so one bad entry empties only
         // its own slot.
         if (stackNbt == null)
             return class_1799.field_8037;
         // id required
         if (!stackNbt.method_10573("id", 8))
             return class_1799.field_8037;
         String idRaw = stackNbt.method_10558("id");
         if (idRaw == null || idRaw.isBlank())
             return class_1799.field_8037;
         class_2960 id = class_2960.method_12829(idRaw);
         if (id == null)
             return class_1799.field_8037;
         // Use built-in item registry
         class_1792 item = class_7923.field_41178.method_10223(id);
         if (item == null)
             return class_1799.field_8037;
         // Count defaults to 1. A byte-typed value is tried first and an int-typed one is also
         // accepted; zero or negative counts become 1, so a stored byte 0 loads as 1.
         int count = 1;
         if (stackNbt.method_10573("Count", 1)) {
             count = stackNbt.method_10571("Count");
         } else if (stackNbt.method_10573("Count", 3)) {
             count = stackNbt.method_10550("Count");
         }
         if (count <= 0)
             count = 1;
         class_1799 stack = new class_1799(item, count);
         // The optional "tag" is applied only when it is present as a compound; otherwise the
         // stack keeps just item and count.
         if (stackNbt.method_10573("tag", 10)) {
             class_2487 tag = stackNbt.method_10562("tag");
             stack.method_7980(tag.method_10553());
         }
         return stack;
     }

    /**
     * Null and method_7960 stacks leave stackNbt empty; the reader then finds no "id" and restores
     * field_8037, so empty slots survive the round trip.
     */
    private static void writeItemStackNbtManual(class_1799 stack, class_2487 stackNbt) {
         if (stack == null || stackNbt == null)
             return;
         if (stack.method_7960())
             return;
         class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
         if (id == null)
             return;
         stackNbt.method_10582("id", id.toString());
         // Count is written as a byte clamped to 1..64, e.g. a count of 100 is stored as 64 and 0
         // as 1.
         stackNbt.method_10567("Count", (byte) Math.min(64, Math.max(1, stack.method_7947())));
         // A "tag" is written only when method_7985 is true and method_7969 returns a non-null
         // compound.
         if (stack.method_7985()) {
             class_2487 tag = stack.method_7969();
             if (tag != null) {
                 stackNbt.method_10566("tag", tag.method_10553());
             }
         }
     }

  /* === Reflective accessor (without direct dependency on the getOrCreate signature) === */
  public static HotbarPersistentState getServerState(MinecraftServer server) {
    Object manager = server.method_30002().method_17983();
    try {
      // 1) getOrCreate(Function, Supplier, String)
      for (Method m : manager.getClass().getMethods()) {
        Class<?>[] pts = m.getParameterTypes();
        // Any public method, inherited or not, with parameter types (Function, Supplier, String)
        // qualifies whatever its name. A match whose result is not a HotbarPersistentState is
        // passed over and the scan continues.
        if (pts.length == 3
                && Function.class.isAssignableFrom(pts[0])
                && Supplier.class.isAssignableFrom(pts[1])
                && pts[2] == String.class) {
          // Arguments go in the order reader, factory, name; the casts select the one-argument
          // readNbt overload.
          Object out = m.invoke(
                  manager,
                  (Function<class_2487, HotbarPersistentState>) HotbarPersistentState::readNbt,
                  (Supplier<HotbarPersistentState>) HotbarPersistentState::new,
                  "evratra_hotbars"
          );
          if (out instanceof HotbarPersistentState state) return state;
        }
      }

      // 2) Discover getOrCreate(Type, String) candidates
      List<Method> candidateMethods = new ArrayList<>();
      Class<?> typeClass = null;
      for (Method m : manager.getClass().getMethods()) {
        Class<?>[] pts = m.getParameterTypes();
        // The second shape is a two-parameter method whose first parameter is neither Function nor
        // Supplier. Every such method becomes a candidate, but typeClass comes only from the first
        // one found, so all candidates are later called with an instance of that one class.
        if (pts.length == 2
                && pts[1] == String.class
                && !Function.class.isAssignableFrom(pts[0])
                && !Supplier.class.isAssignableFrom(pts[0])) {
          candidateMethods.add(m);
          if (typeClass == null) typeClass = pts[0];
        }
      }

      // 3) Construct the type descriptor reflectively
      if (!candidateMethods.isEmpty() && typeClass != null) {
        Object typeObj = null;
        Supplier<HotbarPersistentState> supplier = HotbarPersistentState::new;
        Function<class_2487, HotbarPersistentState> reader = HotbarPersistentState::readNbt;
        BiFunction<class_2487, class_7225.class_7874, HotbarPersistentState> readerWithRegistry = HotbarPersistentState::readNbt;

        // Looks for a constructor whose first parameter is a Supplier and whose second is a
        // Function (given the one-argument readNbt) or a BiFunction (given the registry-aware
        // one). Any further parameters get null. A constructor that throws is skipped, and the
        // first success ends the loop.
        for (Constructor<?> c : typeClass.getConstructors()) {
          Class<?>[] pts = c.getParameterTypes();
          if (pts.length >= 2 && Supplier.class.isAssignableFrom(pts[0])) {
            Object readerArg;
            if (Function.class.isAssignableFrom(pts[1])) {
              readerArg = reader;
            } else if (BiFunction.class.isAssignableFrom(pts[1])) {
              readerArg = readerWithRegistry;
            } else {
              continue;
            }
            try {
              Object[] args = new Object[pts.length];
              args[0] = supplier;
              args[1] = readerArg;
              for (int i = 2; i < args.length; i++) args[i] = null;
              typeObj = c.newInstance(args);
              break;
            } catch (Throwable ignored) {}
          }
        }

        if (typeObj != null) {
          for (Method m : candidateMethods) {
            try {
              // Every candidate gets the same descriptor and name; an exception from one is
              // swallowed so that the next can be tried.
              Object res = m.invoke(manager, typeObj, "evratra_hotbars");
              if (res instanceof HotbarPersistentState state) return state;
            } catch (Throwable ignored) {}
          }
        }
      }
      // Reached when neither shape yields a state. The first catch rethrows this unchanged, while
      // checked reflection failures are printed and wrapped.
      throw new RuntimeException("No compatible getOrCreate found on " + manager.getClass().getName());
    } catch (RuntimeException re) { throw re; }
      catch (Throwable ex) { ex.printStackTrace(); throw new RuntimeException("Failed to get or create HotbarPersistentState", ex); }
  }
}
