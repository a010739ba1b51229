package dev.ixbetor.guild.client;

import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.client.screen.MailScreen;
import dev.ixbetor.guild.client.screen.QuestBoardScreen;
import dev.ixbetor.guild.market.MarketLot;
import dev.ixbetor.guild.market.MarketRequest;
import dev.ixbetor.guild.net.packet.NotifyPacket;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestRegistry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Receiving end of the server→client guild packets. Each handler mirrors the latest data into {@link ClientGuildData}, and some also update the open screen. */
public final class ClientPacketHandler
{
    private ClientPacketHandler() { }

    public static void onPlayerData(GuildPlayerData data)
    {
        ClientGuildData.set(data);
    }

    public static void onQuests(List<QuestDefinition> definitions)
    {
        // Replaces the whole client registry with the server's definitions.
        QuestRegistry.replaceAll(definitions);
    }

    public static void onBoard(List<BoardOffer> offers)
    {
        // The cache is updated before the screen, so both hold the same offers.
        ClientGuildData.setBoardOffers(offers);
        // Refresh an open board screen in place.
        if (Minecraft.m_91087_().f_91080_ instanceof QuestBoardScreen board) board.onOffersUpdated(offers);
    }

    public static void onMarketPage(List<MarketLot> lots, List<MarketRequest> requests, int page, int pageCount, boolean mineOnly)
    {
        ClientGuildData.setMarketPage(lots, requests, page, pageCount, mineOnly);
    }

    public static void onNotify(NotifyPacket.Type type, Component message)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a local player there is nowhere to show the message, so it is dropped.
        if (minecraft.f_91074_ == null) return;
        // Errors and warnings go to the action bar, everything else to chat.
        boolean overlay = type == NotifyPacket.Type.ERROR || type == NotifyPacket.Type.WARNING;
        minecraft.f_91074_.m_5661_(message, overlay);
    }

    public static void onMail(List<ItemStack> contents)
    {
        ClientGuildData.setMailbox(contents);
        // This may be null when no screen is open; it is handed to MailScreen as is.
        Screen current = Minecraft.m_91087_().f_91080_;
        if (current instanceof MailScreen mail) mail.refresh(contents); // live-update an already-open mailbox in place
        else Minecraft.m_91087_().m_91152_(new MailScreen(current, contents)); // otherwise open it on top of the current screen
    }
}
