package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.ComponentJson;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

import standin.Connection;

/** Stand-in for Forge's menu opening: the server's menu, plus the open message with its extra data for the client. */
public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        player.doCloseContainer();
        int containerId = player.nextContainerCounter();
        FriendlyByteBuf extra = new FriendlyByteBuf();
        extraDataWriter.accept(extra);
        byte[] bytes = extra.toByteArray();
        if (bytes.length > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + bytes.length + " bytes");
        }
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        // Forge also calls initMenu and posts PlayerContainerEvent.Open here, and returns early on
        // a null menu; this stub does none of these.
        player.f_36096_ = menu;
        String title = ComponentJson.toJson(provider.m_5446_());
        if (Connection.isClientOf(player)) {
            Minecraft.m_91087_().openMenuScreen(menu.getType(), containerId, ComponentJson.fromJson(title), bytes);
        }
    }
}
