package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Connection;

/** Stand-in for Forge's message channel: every message is encoded to bytes and decoded on the other side. */
public class SimpleChannel {
    private record Message<T>(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byId = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <T> void registerMessage(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id) || byType.containsKey(type)) {
            throw new IllegalArgumentException("Duplicate message " + id + " " + type + " on " + name);
        }
        Message<T> message = new Message<>(id, type, encoder, decoder, handler);
        byType.put(type, message);
        byId.put(id, message);
    }

    /** The message as bytes: its id, then its encoding. */
    @SuppressWarnings("unchecked")
    private <T> byte[] encode(T message) {
        Message<T> registered = (Message<T>) byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The id is written as a varint; Forge writes it as a single unsigned byte.
        buf.m_130130_(registered.id());
        registered.encoder().accept(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private void decodeAndHandle(byte[] bytes, NetworkEvent.Context context) {
        FriendlyByteBuf buf = FriendlyByteBuf.wrap(bytes);
        Message<Object> registered = (Message<Object>) byId.get(buf.m_130242_());
        Object decoded = registered.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + registered.type().getSimpleName() + " left "
                    + buf.readableBytes() + " bytes unread");
        }
        registered.handler().accept(decoded, () -> context);
    }

    /** Client to server: handled for the client's player. */
    public void sendToServer(Object message) {
        byte[] bytes = encode(message);
        ServerPlayer sender = Connection.serverPlayerOfClient();
        if (sender != null) {
            // Decodes and handles at once, on the caller's thread; Forge handles the message on
            // the receiving side after network transfer.
            decodeAndHandle(bytes, new NetworkEvent.Context(sender));
        }
    }

    /** Server to a client: handled when it is the client's player, else decoded and dropped. */
    public void send(PacketDistributor.PacketTarget target, Object message) {
        byte[] bytes = encode(message);
        if (Connection.isClientOf(target.player())) {
            Connection.delivered(message);
            decodeAndHandle(bytes, new NetworkEvent.Context(null));
        } else {
            FriendlyByteBuf buf = FriendlyByteBuf.wrap(bytes);
            // Forge would deliver the message to that player's client; here only the decoder runs,
            // and no handler is called.
            byId.get(buf.m_130242_()).decoder().apply(buf);
        }
    }
}
