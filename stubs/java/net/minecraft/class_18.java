// Stand-in for Minecraft's PersistentState (intermediary class_18): world data saved when marked dirty.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    /** markDirty */
    public void method_80() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** writeNbt: the subclass writes its data into nbt and returns it. */
    public abstract class_2487 method_75(class_2487 nbt);
}
