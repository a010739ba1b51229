/*
 * Sets up one Forge SimpleChannel for the mod and registers twenty packet types on it, each with
 * its encoder, decoder and handler, numbering them from a counter in call order. A peer with a
 * different PROTOCOL_VERSION is refused, because both accept checks require exact equality. The
 * send helpers wrap the channel for client-to-server and server-to-one-player traffic. The sync
 * helpers build the packets that push quests, board offers, notifications and a player's
 * GuildPlayerData to a client, and clear the data's dirty flag once it is sent.
 */
package dev.ixbetor.guild.net;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.net.packet.AbandonQuestPacket;
import dev.ixbetor.guild.net.packet.AcceptQuestPacket;
import dev.ixbetor.guild.net.packet.MailClaimPacket;
import dev.ixbetor.guild.net.packet.MarketBuyPacket;
import dev.ixbetor.guild.net.packet.MarketCancelPacket;
import dev.ixbetor.guild.net.packet.MarketListPacket;
import dev.ixbetor.guild.net.packet.MarketPagePacket;
import dev.ixbetor.guild.net.packet.NotifyPacket;
import dev.ixbetor.guild.net.packet.OpenGuildScreenPacket;
import dev.ixbetor.guild.net.packet.OpenMailPacket;
import dev.ixbetor.guild.net.packet.RequestCancelPacket;
import dev.ixbetor.guild.net.packet.RequestCreatePacket;
import dev.ixbetor.guild.net.packet.RequestFulfillPacket;
import dev.ixbetor.guild.net.packet.ShopBuyPacket;
import dev.ixbetor.guild.net.packet.ShopSellPacket;
import dev.ixbetor.guild.net.packet.SyncBoardPacket;
import dev.ixbetor.guild.net.packet.SyncMarketPagePacket;
import dev.ixbetor.guild.net.packet.SyncPlayerDataPacket;
import dev.ixbetor.guild.net.packet.SyncQuestsPacket;
import dev.ixbetor.guild.net.packet.TurnInQuestPacket;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestRegistry;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's single {@link SimpleChannel}. Packets are registered here in a fixed order so
 * that client and server agree on ids.
 */
public final class GuildNetwork {

    /** Wire protocol version; client and server only accept an exact match. */
    public static final String PROTOCOL_VERSION = "2";

    /**
     * Built when the class initializes, before register runs; the version supplier and both accept
     * predicates read the same constant, so changing it cuts old and new installs off from each
     * other.
     */
    private static final SimpleChannel CHANNEL =
            NetworkRegistry.ChannelBuilder.named(IxbetorGuild.id("main"))
                    .networkProtocolVersion(() -> PROTOCOL_VERSION)
                    .clientAcceptedVersions(PROTOCOL_VERSION::equals)
                    .serverAcceptedVersions(PROTOCOL_VERSION::equals)
                    .simpleChannel();

    /**
     * Counts up from 0 and is never reset, so it is both the next free id and, after register, the
     * number of packets registered.
     */
    private static int nextId;

    private GuildNetwork() {
    }

    /** Registers all packets. */
    public static void register() {
        // Ids follow call order: this packet gets 0 and OpenMailPacket gets 19. Inserting a line
        // shifts every id after it, while adding a packet at the end keeps the existing ids.
        registerPacket(AcceptQuestPacket.class, AcceptQuestPacket::encode, AcceptQuestPacket::decode, AcceptQuestPacket::handle);
        registerPacket(AbandonQuestPacket.class, AbandonQuestPacket::encode, AbandonQuestPacket::decode, AbandonQuestPacket::handle);
        registerPacket(TurnInQuestPacket.class, TurnInQuestPacket::encode, TurnInQuestPacket::decode, TurnInQuestPacket::handle);
        registerPacket(ShopBuyPacket.class, ShopBuyPacket::encode, ShopBuyPacket::decode, ShopBuyPacket::handle);
        registerPacket(ShopSellPacket.class, ShopSellPacket::encode, ShopSellPacket::decode, ShopSellPacket::handle);
        registerPacket(MarketListPacket.class, MarketListPacket::encode, MarketListPacket::decode, MarketListPacket::handle);
        registerPacket(MarketBuyPacket.class, MarketBuyPacket::encode, MarketBuyPacket::decode, MarketBuyPacket::handle);
        registerPacket(MarketCancelPacket.class, MarketCancelPacket::encode, MarketCancelPacket::decode, MarketCancelPacket::handle);
        registerPacket(MarketPagePacket.class, MarketPagePacket::encode, MarketPagePacket::decode, MarketPagePacket::handle);
        registerPacket(MailClaimPacket.class, MailClaimPacket::encode, MailClaimPacket::decode, MailClaimPacket::handle);
        registerPacket(OpenGuildScreenPacket.class, OpenGuildScreenPacket::encode, OpenGuildScreenPacket::decode, OpenGuildScreenPacket::handle);
        // Delivery requests
        registerPacket(RequestCreatePacket.class, RequestCreatePacket::encode, RequestCreatePacket::decode, RequestCreatePacket::handle);
        registerPacket(RequestFulfillPacket.class, RequestFulfillPacket::encode, RequestFulfillPacket::decode, RequestFulfillPacket::handle);
        registerPacket(RequestCancelPacket.class, RequestCancelPacket::encode, RequestCancelPacket::decode, RequestCancelPacket::handle);
        // SyncPlayerData, SyncBoard, SyncQuests and Notify are the packets the helpers below send
        // to clients; they share one id sequence with every other packet on the channel.
        registerPacket(SyncPlayerDataPacket.class, SyncPlayerDataPacket::encode, SyncPlayerDataPacket::decode, SyncPlayerDataPacket::handle);
        registerPacket(SyncBoardPacket.class, SyncBoardPacket::encode, SyncBoardPacket::decode, SyncBoardPacket::handle);
        registerPacket(SyncQuestsPacket.class, SyncQuestsPacket::encode, SyncQuestsPacket::decode, SyncQuestsPacket::handle);
        registerPacket(SyncMarketPagePacket.class, SyncMarketPagePacket::encode, SyncMarketPagePacket::decode, SyncMarketPagePacket::handle);
        registerPacket(NotifyPacket.class, NotifyPacket::encode, NotifyPacket::decode, NotifyPacket::handle);
        registerPacket(OpenMailPacket.class, OpenMailPacket::encode, OpenMailPacket::decode, OpenMailPacket::handle);

        // After one call nextId is 20, so the log reports twenty packets; a second call would
        // continue numbering from 20.
        IxbetorGuild.logger().info("{}Network channel registered with {} packets", IxbetorGuild.LOG_PREFIX, nextId);
    }

    private static <T> void registerPacket(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                                           Function<FriendlyByteBuf, T> decoder,
                                           BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
        // The post-increment hands out the current id and advances the counter for the next
        // registration.
        CHANNEL.registerMessage(nextId++, type, encoder, decoder, handler);
    }

    // ----- sending -----

    /** Client -> server. */
    public static void toServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    /** Server -> one client. */
    public static void toPlayer(ServerPlayer player, Object packet) {
        // The PLAYER target delivers only to the given player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    // ----- convenience syncs -----

    public static void syncQuests(ServerPlayer player) {
        // List.copyOf takes a snapshot of the registry for the packet and throws if any quest in
        // it is null.
        toPlayer(player, new SyncQuestsPacket(List.copyOf(QuestRegistry.all())));
    }

    public static void syncPlayer(ServerPlayer player) {
        // A player without the capability gets no packet and no error.
        GuildPlayerData data = GuildCapability.getOrNull(player);
        if (data == null) return;
        // Sends whether or not anything changed, then clears the dirty flag, so a later
        // syncPlayerIfDirty sends nothing until the data changes again.
        toPlayer(player, new SyncPlayerDataPacket(data));
        data.clearDirty();
    }

    public static void syncPlayerIfDirty(ServerPlayer player) {
        GuildPlayerData data = GuildCapability.getOrNull(player);
        // Sends only when the data reports a change since the last sync; PacketHandling.server
        // calls this after every handler action, so an action that changed nothing sends no
        // packet.
        if (data != null && data.isDirty()) {
            toPlayer(player, new SyncPlayerDataPacket(data));
            data.clearDirty();
        }
    }

    public static void syncBoard(ServerPlayer player, List<BoardOffer> offers) {
        toPlayer(player, new SyncBoardPacket(offers));
    }

    public static void notify(ServerPlayer player, NotifyPacket.Type type, Component message) {
        toPlayer(player, new NotifyPacket(type, message));
    }
}
