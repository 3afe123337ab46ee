// Stand-in for Fabric API's ClientPlayNetworking: a packet sent here reaches the integrated server's
// receiver at once.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_2960 id, class_2540 buf) {
        class_310 client = class_310.method_1551();
        if (client.method_1562() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(client.server, id, buf);
    }

    /** Hands a packet from the server to this side's receiver. */
    public static void receive(class_2960 id, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(id);
        class_310 client = class_310.method_1551();
        if (handler != null && client.method_1562() != null) {
            // The handler runs at once on the caller's thread; Fabric API calls it on the network
            // thread instead.
            handler.receive(client, client.method_1562(), buf, ClientPlayNetworking::send);
        }
    }

    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
