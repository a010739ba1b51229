package dev.ixbetor.guild.net.packet;

import dev.ixbetor.guild.market.MarketMenu;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.net.PacketHandling;
import dev.ixbetor.guild.util.TextUtil;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: submit a request-to-buy. The client names the wanted item by registry id (or none, meaning the
 * item staged in the market menu) + count + price. The server rebuilds the stack itself from the item
 * registry (an unknown id gives an empty stack) and leaves validation to
 * {@link dev.ixbetor.guild.market.MarketService#request}.
 */
public record RequestCreatePacket(@Nullable ResourceLocation item, int count, int price) {

    public static void encode(RequestCreatePacket p, FriendlyByteBuf buf) {
        // A presence flag comes before the id so decode can tell a missing item from a named one.
        // The order flag, id, count, price must match decode.
        buf.writeBoolean(p.item != null);
        if (p.item != null) buf.m_130085_(p.item);
        buf.m_130130_(p.count);
        buf.m_130130_(p.price);
    }

    public static RequestCreatePacket decode(FriendlyByteBuf buf) {
        ResourceLocation item = buf.readBoolean() ? buf.m_130281_() : null;
        // Count and price are read in the order they were written. Range checks are left to
        // MarketService.request.
        return new RequestCreatePacket(item, buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(RequestCreatePacket p, Supplier<NetworkEvent.Context> ctx) {
        PacketHandling.server(ctx, (player, data) -> {
            if (!(player.f_36096_ instanceof MarketMenu menu)) return;

            ItemStack template;
            if (p.item == null) {
                // No item id: a single copy of whatever the player put in the staging slot.
                template = menu.listingStack().m_255036_(1);
            } else {
                // An unknown id falls back to the default item, which then becomes the empty
                // stack. So request always gets a non-null template.
                Item resolved = BuiltInRegistries.f_257033_.m_6612_(p.item).orElse(Items.f_41852_);
                template = resolved == Items.f_41852_ ? ItemStack.f_41583_ : new ItemStack(resolved);
            }

            // An empty template, from an empty staging slot or an unknown id, is still passed on,
            // and request decides how to reject it.
            MarketService.Result result = MarketService.request(player, data, template, p.count, p.price);
            if (!result.ok()) {
                player.m_213846_(TextUtil.message(result.message()));
            }
            // The Requests tab is refreshed on success and failure alike.
            MarketPagePacket.sendCurrentPage(player, "", 0, MarketService.Sort.TIME_ASC, false, true);
        });
    }
}
