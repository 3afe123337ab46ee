/*
 * Defines seven payload records that each carry one opaque byte array under a distinct ID taken
 * from InventoryNetworking. Every record follows the same pattern: a static ID, a codec, and
 * method_56479 returning that ID. Each codec's writer passes the array to method_10813. Its reader
 * calls method_10795 only while the buffer still has readable bytes. No record inspects, checks or
 * limits the bytes, so their layout is set by the code that builds and handles each payload.
 */
package com.evratra;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class NetworkPayloads {
    public record SaveHotbarPayload(byte[] data) implements class_8710 {
        /**
         * Built once from InventoryNetworking.SAVE_HOTBAR_ID and shared by every instance of this
         * record.
         */
        public static final class_8710.class_9154<SaveHotbarPayload> ID = new class_8710.class_9154(InventoryNetworking.SAVE_HOTBAR_ID);
        /**
         * The isReadable check means a payload that arrives with no remaining bytes decodes to a
         * zero-length array instead of reading from an exhausted buffer. Callers must therefore
         * treat an empty array as a possible input.
         */
        public static final class_9139<class_9129, SaveHotbarPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()), buf -> {
            return new SaveHotbarPayload(buf.isReadable() ? buf.method_10795() : new byte[0]);
        });

        /**
         * Returns the static ID rather than building a new one, so all instances report the same
         * value.
         */
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Same shape as SaveHotbarPayload, keyed by RESTORE_HOTBAR_ID; the two differ only in type and
     * ID.
     */
    public record RestoreHotbarPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<RestoreHotbarPayload> ID = new class_8710.class_9154(InventoryNetworking.RESTORE_HOTBAR_ID);
        public static final class_9139<class_9129, RestoreHotbarPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()), buf -> {
            return new RestoreHotbarPayload(buf.isReadable() ? buf.method_10795() : new byte[0]);
        });

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Same byte-array pattern, keyed by AUTO_REFILL_ID.
     */
    public record AutoRefillPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<AutoRefillPayload> ID = new class_8710.class_9154(InventoryNetworking.AUTO_REFILL_ID);
        public static final class_9139<class_9129, AutoRefillPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()), buf -> {
            return new AutoRefillPayload(buf.isReadable() ? buf.method_10795() : new byte[0]);
        });

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Same byte-array pattern, keyed by REFILL_PREFS_SYNC_ID.
     */
    public record RefillPrefsSyncPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<RefillPrefsSyncPayload> ID = new class_8710.class_9154(InventoryNetworking.REFILL_PREFS_SYNC_ID);
        public static final class_9139<class_9129, RefillPrefsSyncPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()), buf -> {
            return new RefillPrefsSyncPayload(buf.isReadable() ? buf.method_10795() : new byte[0]);
        });

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Same byte-array pattern, keyed by HOTBAR_PRESETS_QUERY_ID. A query sent with an empty array
     * still decodes, through the isReadable guard, to a zero-length array.
     */
    public record HotbarPresetsQueryPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<HotbarPresetsQueryPayload> ID = new class_8710.class_9154(InventoryNetworking.HOTBAR_PRESETS_QUERY_ID);
        public static final class_9139<class_9129, HotbarPresetsQueryPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()), buf -> {
            return new HotbarPresetsQueryPayload(buf.isReadable() ? buf.method_10795() : new byte[0]);
        });

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    /**
     * Same byte-array pattern, keyed by HOTBAR_PRESETS_SYNC_ID.
     */
    public record HotbarPresetsSyncPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<HotbarPresetsSyncPayload> ID = new class_8710.class_9154(InventoryNetworking.HOTBAR_PRESETS_SYNC_ID);
        public static final class_9139<class_9129, HotbarPresetsSyncPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()), buf -> {
            return new HotbarPresetsSyncPayload(buf.isReadable() ? buf.method_10795() : new byte[0]);
        });

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public record SortRegionPayload(byte[] data) implements class_8710 {
        public static final class_8710.class_9154<SortRegionPayload> ID = new class_8710.class_9154(InventoryNetworking.SORT_REGION_ID);
        /**
         * Same writer and guarded reader as the other records, written as an expression lambda.
         */
        public static final class_9139<class_9129, SortRegionPayload> CODEC = class_9139.method_56438((v, buf) -> buf.method_10813(v.data()),
            buf -> new SortRegionPayload(buf.isReadable() ? buf.method_10795() : new byte[0]));

        public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
    }

    /**
     * A private constructor that nothing here calls, so the class serves only as a holder for the
     * nested records.
     */
    private NetworkPayloads() {}
}
