// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and optional NBT
// (damage lives in its "Damage" tag).
package net.minecraft;

import java.util.Objects;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_7923.AIR, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == class_7923.AIR || count <= 0;
    }

    /** getItem */
    public class_1792 method_7909() {
        return method_7960() ? class_7923.AIR : item;
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.nbt = nbt == null ? null : nbt.method_10553();
        return copy;
    }

    /** hasNbt */
    public boolean method_7985() {
        return !method_7960() && nbt != null && !nbt.method_10541().isEmpty();
    }

    /** getNbt */
    public class_2487 method_7969() {
        return nbt;
    }

    /** setNbt */
    public void method_7980(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** isOf */
    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /** isDamageable */
    public boolean method_7963() {
        return !method_7960() && item.maxDamage > 0;
    }

    /** getDamage */
    public int method_7919() {
        return nbt == null ? 0 : nbt.method_10550("Damage");
    }

    /** canCombine: the same item with equal NBT. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_31574(b.method_7909()) && Objects.equals(a.nbt, b.nbt);
    }

    /** getMaxCount */
    public int method_7914() {
        return item.maxCount;
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** increment */
    public void method_7933(int amount) {
        count += amount;
    }

    /** decrement */
    public void method_7934(int amount) {
        count -= amount;
    }

    /** getName: the item's English name, made from its id. */
    public class_2561 method_7964() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(method_7909()).getPath().split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    @Override
    public String toString() {
        if (method_7960()) return "empty";
        return class_7923.field_41178.method_10221(item) + " x" + count + (method_7985() ? " " + nbt : "");
    }
}
