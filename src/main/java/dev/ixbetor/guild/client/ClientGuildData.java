package dev.ixbetor.guild.client;

import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.market.MarketLot;
import dev.ixbetor.guild.market.MarketRequest;
import dev.ixbetor.guild.player.GuildPlayerData;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Client-side mirrors of every server-pushed collection, cleared by {@link #reset()}. */
public final class ClientGuildData
{
    /**
     * Starts as an empty GuildPlayerData rather than null, so callers get a value before the first
     * server push.
     */
    private static GuildPlayerData data = new GuildPlayerData();
    private static List<BoardOffer> boardOffers = List.of();
    private static List<MarketLot> marketLots = List.of();
    private static List<MarketRequest> marketRequests = List.of();
    private static List<ItemStack> mailbox = List.of();
    /** Page state: page {@code marketPage} of {@code marketPageCount}, {@code marketMineOnly} = the player's own-lots view. */
    private static int marketPage;
    /**
     * Starts at 1 so a "page x of y" view always has a page; setMarketPage keeps it at least 1.
     */
    private static int marketPageCount = 1;
    private static boolean marketMineOnly;

    private ClientGuildData() { }

    public static GuildPlayerData get() { return data; }

    public static void set(GuildPlayerData incoming) { data = incoming; }

    /** The board's offers as last sent by the server. */
    public static List<BoardOffer> boardOffers() { return boardOffers; }

    /**
     * Copied, so later changes to the packet's list don't show here.
     */
    public static void setBoardOffers(List<BoardOffer> offers) { boardOffers = List.copyOf(offers); }

    /** The current Market page's lots. */
    public static List<MarketLot> marketLots() { return marketLots; }

    public static int marketPage() { return marketPage; }

    public static int marketPageCount() { return marketPageCount; }

    public static boolean marketMineOnly() { return marketMineOnly; }

    /** The buy requests that accompanied the current page snapshot. */
    public static List<MarketRequest> marketRequests() { return marketRequests; }

    public static void setMarketPage(List<MarketLot> lots, List<MarketRequest> requests, int page, int pageCount, boolean mineOnly)
    {
        marketLots = List.copyOf(lots);
        marketRequests = List.copyOf(requests);
        marketPage = page;
        // A page count of zero or less is stored as 1.
        marketPageCount = Math.max(1, pageCount);
        marketMineOnly = mineOnly;
    }

    /** The player's mailbox contents. */
    public static List<ItemStack> mailbox() { return mailbox; }

    public static void setMailbox(List<ItemStack> contents) { mailbox = List.copyOf(contents); }

    /**
     * Restores every field to its initial value. A new field has to be added here too, or it will
     * outlive logout.
     */
    public static void reset()
    {
        data = new GuildPlayerData();
        boardOffers = List.of();
        marketLots = List.of();
        marketRequests = List.of();
        mailbox = List.of();
        marketPage = 0;
        marketPageCount = 1;
        marketMineOnly = false;
    }
}
