package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.util.ItemUtil;
import dev.ixbetor.guild.util.TextUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: claim one queued mail item by index into the player's mailbox, or claim <em>all</em> items
 * that will fit. The client never names an {@code ItemStack}; the server reads the stack from the
 * player's own data and ignores out-of-range indices.
 *
 * <p>An item is only taken from the mailbox when the player has room for it ({@link ItemUtil#give}).
 * After a claim the (possibly shrunk) mailbox is re-sent via {@link OpenMailPacket} so the client's
 * list stays in sync with the server.
 *
 * <p>{@link #ALL} ({@code -1}) is the <em>Claim All</em> sentinel: the server walks the mailbox
 * from the last entry to the first and claims every item that will fit, leaving the rest in the
 * mailbox, then tells the player how many items were left if the inventory filled.
 */
public record MailClaimPacket(int index) {
    /** Sentinel index meaning "claim everything that fits". */
    public static final int ALL = -1;

    public static void encode(MailClaimPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.index);
    }

    public static MailClaimPacket decode(FriendlyByteBuf buf) {
        return new MailClaimPacket(buf.readInt());
    }

    public static void handle(MailClaimPacket packet, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            // Any index other than -1 goes to claimOne, which rejects anything out of range. So
            // another negative index never claims.
            int taken = packet.index == ALL ? claimAll(player, data) : claimOne(player, data, packet.index);
            // Zero covers a bad index, an empty mailbox and a full inventory. A single claim with
            // no room therefore shows both the no_room and the nothing message.
            if (taken == 0) {
                player.m_213846_(TextUtil.message(Component.m_237115_("yurussguild.mail.nothing")));
            }
            // Re-sync the (possibly shrunk) mailbox.
            GuildNetwork.toPlayer(player, new OpenMailPacket(data.mailbox()));
        });
    }

    /** Claim a single queued item by index. @return 1 if claimed, else 0 (no room / bad index). */
    private static int claimOne(ServerPlayer player, GuildPlayerData data, int index) {
        if (index < 0 || index >= data.mailCount()) return 0; // bad index (e.g. client sent nonsense)
        ItemStack offered = data.mailbox().get(index);
        // Room is checked before takeMail, so a stack that does not fit never leaves the mailbox.
        if (!ItemUtil.hasRoomFor(player, offered)) {
            player.m_213846_(TextUtil.message(Component.m_237115_("yurussguild.mail.no_room")));
            return 0;
        }
        ItemUtil.give(player, data.takeMail(index));
        return 1;
    }

    /**
     * Claim every mailbox item that will fit. Walks from the last index down so a removal never shifts
     * the index of a not-yet-visited item. Items that don't fit stay in the mailbox for a later claim.
     *
     * @return how many items were claimed.
     */
    private static int claimAll(ServerPlayer player, GuildPlayerData data) {
        int taken = 0;
        // With entries 0..2, removing 1 would shift entry 2 down to 1. Walking 2, 1, 0 means each
        // removal only moves entries already visited.
        for (int i = data.mailCount() - 1; i >= 0; i--) {
            ItemStack offered = data.mailbox().get(i);
            if (ItemUtil.hasRoomFor(player, offered)) {
                ItemUtil.give(player, data.takeMail(i));
                taken++;
            }
        }
        // The count is taken after the loop, so it is what was left. With 5 queued and 3 claimed,
        // the message shows 2. If nothing was claimed, handle shows the nothing message instead.
        if (taken > 0 && data.mailCount() > 0) {
            // Some did not fit (inventory full) — tell the player how much was left so they can retry.
            player.m_213846_(TextUtil.message(
                Component.m_237110_("yurussguild.mail.partial", data.mailCount())));
        }
        return taken;
    }
}
