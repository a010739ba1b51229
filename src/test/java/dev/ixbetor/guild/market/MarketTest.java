/*
 * Exercises the player market through its screen and through MarketService directly: listing items
 * as lots, buying and cancelling them, posting and filling requests that hold coins, the timed
 * sweep, the transaction log, mailbox claims, and the paging and refusal rules. Each test starts a
 * new world with Dev and Ann as guild members, so counts and balances begin from the same point.
 * Screen steps click fixed coordinates kept as command strings, while setup often skips the screen
 * by listing through lotOf or adding records to MarketSavedData and MarketRequestData. Results are
 * read back from the saved data, the players' guild data and ClientGuildData, the client's copy of
 * what the server sent.
 */
package dev.ixbetor.guild.market;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.screen.MarketScreen;
import dev.ixbetor.guild.market.MarketService.Result;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.MarketListPacket;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.storage.GuildSavedData;
import dev.ixbetor.guild.util.ItemUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarketTest {
    /** The 300x250 market window in the 480x270 GUI, and the places on it a player clicks. */
    private static final int LEFT = 90;
    /**
     * The window is centred like the shop's, (480 - 300) / 2 = 90 and (270 - 250) / 2 = 10, and
     * every click below is an offset from these.
     */
    private static final int TOP = 10;
    /**
     * The listing slot, then the price box and the button under it that posts a listing or a
     * request.
     */
    private static final String LISTING_SLOT = "click " + (LEFT + 250) + " " + (TOP + 74);
    private static final String PRICE_BOX = "click " + (LEFT + 228) + " " + (TOP + 100);
    private static final String SIDE_BUTTON = "click " + (LEFT + 228) + " " + (TOP + 120);
    /**
     * The sort, Mine and Requests buttons and the search box all sit in the header row at TOP +
     * 31.
     */
    private static final String SORT = "click " + (LEFT + 132) + " " + (TOP + 31);
    private static final String MINE = "click " + (LEFT + 166) + " " + (TOP + 31);
    private static final String REQUESTS_TAB = "click " + (LEFT + 260) + " " + (TOP + 31);
    private static final String SEARCH_BOX = "click " + (LEFT + 30) + " " + (TOP + 31);

    private static MinecraftServer server() {
        return Play.game.server();
    }

    @BeforeEach
    void world() {
        // A new world for each test keeps lots, requests, balances and mail from carrying over
        // between tests.
        Play.start("market");
        Play.run("/guild join Dev", "login Ann", "/guild join Ann", "op Ann");
    }

    /**
     * Rows are 22 pixels tall starting at TOP + 46; row 1 is clicked at 46 + 22 + 6 = 74 below
     * TOP, on the row's button at LEFT + 164.
     */
    private static String rowButton(int row) {
        return "click " + (LEFT + 164) + " " + (TOP + 46 + row * 22 + 6);
    }

    /**
     * Hotbar cells are 18 pixels apart from LEFT + 69, so slot 2 is clicked at LEFT + 69 + 36 + 4.
     */
    private static String hotbar(int slot) {
        return "click " + (LEFT + 69 + slot * 18 + 4) + " " + (TOP + 224 + 4);
    }

    private static ItemStack stack(String id, int count) {
        return new ItemStack(ItemUtil.resolve(id), count);
    }

    /**
     * Lists a stack through MarketService without the screen, failing the test on any refusal, and
     * returns the first of the seller's lots holding that item.
     */
    private MarketLot lotOf(String seller, String id, int count, int price) {
        ServerPlayer player = Play.player(seller);
        assertEquals(Result.OK, MarketService.list(player, Play.data(seller), stack(id, count), price));
        return MarketSavedData.get(server()).bySeller(player.m_20148_()).stream()
                .filter(l -> l.stack().m_41720_() == ItemUtil.resolve(id)).findFirst().orElseThrow();
    }

    @Test
    void listingTakesTheSlottedStackAtTheTypedPriceAndARefusalPutsItBack() {
        // Slots all 16 ingots and types a price far above what the market allows.
        Play.run("give minecraft:iron_ingot 16", "/guild market open Dev", hotbar(0), LISTING_SLOT, PRICE_BOX,
                "type 2000000", SIDE_BUTTON);
        assertEquals("[Guild] That price is not allowed.", Play.last("Dev"));
        // The stack stayed in the slot after the refusal, so only the price is typed again.
        Play.run(PRICE_BOX, "type 100", SIDE_BUTTON);
        assertEquals("[Guild] Listed 16x Iron Ingot for 100 coins.", Play.last("Dev"));
        assertEquals(16, MarketSavedData.get(server()).all().iterator().next().stack().m_41613_());
        assertEquals(1, ClientGuildData.marketLots().size());
        // A list packet sent while the slot is empty is refused with a message.
        GuildNetwork.toServer(new MarketListPacket(5));
        assertEquals("[Guild] Put an item in the slot first.", Play.last("Dev"));
        // Nine more lots bring Dev to ten; the eleventh, three coal, is refused and stays in the
        // menu's listing slot.
        for (int i = 0; i < 9; i++) {
            lotOf("Dev", "minecraft:bone", 1, 5);
        }
        Play.run("give minecraft:coal 3", hotbar(0), LISTING_SLOT, PRICE_BOX, "type 7", SIDE_BUTTON);
        assertEquals("[Guild] You have too many lots listed.", Play.last("Dev"));
        assertEquals(3, ((MarketMenu) Play.player("Dev").f_36096_).listingStack().m_41613_());
    }

    @Test
    void browsingSearchesSortsFiltersAndTurnsRowsToCancelOnlyForOwnLots() {
        lotOf("Ann", "minecraft:bread", 5, 10);
        lotOf("Ann", "minecraft:diamond", 1, 300);
        lotOf("Ann", "minecraft:coal", 64, 32);
        // Pressing e after typing keeps the market screen open, and the search leaves only the
        // diamond lot.
        Play.run("/guild market open Dev", SEARCH_BOX, "type dia", "key e");
        assertInstanceOf(MarketScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(List.of("Diamond"), ClientGuildData.marketLots().stream().map(l -> ItemUtil.plainName(l.stack())).toList());
        // Three backspaces clear the query; three sort presses leave the lots in the order of
        // counts 64, 5, 1.
        Play.run("key backspace", "key backspace", "key backspace", SORT, SORT, SORT);
        assertEquals(List.of(64, 5, 1), ClientGuildData.marketLots().stream().map(l -> l.stack().m_41613_()).toList());
        Play.run(MINE);
        // Mine shows only Dev's own lots, and Dev has none.
        assertTrue(ClientGuildData.marketMineOnly() && ClientGuildData.marketLots().isEmpty());
        // Listing answers with the whole market although the Mine toggle is on: its rows must offer Buy.
        Play.run("give minecraft:stick 1", hotbar(0), LISTING_SLOT, PRICE_BOX, "type 3", SIDE_BUTTON);
        // The reply to the listing turns Mine off, and Ann's bread is now row 0, so its button
        // buys all five loaves.
        assertFalse(ClientGuildData.marketMineOnly());
        assertEquals(ItemUtil.resolve("minecraft:bread"), ClientGuildData.marketLots().get(0).stack().m_41720_());
        Play.run(rowButton(0));
        assertEquals(5, ItemUtil.count(Play.player("Dev"), ItemUtil.resolve("minecraft:bread")));
        // The requests tab clears the lot list, and no request exists yet.
        Play.run(REQUESTS_TAB);
        assertTrue(ClientGuildData.marketLots().isEmpty() && ClientGuildData.marketRequests().isEmpty());
    }

    @Test
    void buyingPaysTheSellerLessTheFeeOnlineOrThroughTheLedger() {
        MarketLot ingots = lotOf("Ann", "minecraft:iron_ingot", 16, 250);
        MarketLot gold = lotOf("Ann", "minecraft:gold_ingot", 2, 40);
        Play.run("/guild coin set Dev 400", "/guild coin set Ann 0", "/guild market open Dev");
        // Ann cannot buy a lot that Ann listed.
        assertEquals(Result.OWN_LOT, MarketService.buy(Play.player("Ann"), Play.data("Ann"), ingots.id()));
        // A pack full of stone forces the bought goods into the mailbox.
        for (int slot = 0; slot < 36; slot++) {
            Play.player("Dev").m_150109_().m_6836_(slot, stack("minecraft:stone", 64));
        }
        Play.run(rowButton(0));
        assertEquals("[Guild] Your pack is full; the goods went to your mailbox.", Play.last("Dev"));
        assertEquals(16, Play.data("Dev").mailbox().get(0).m_41613_());
        // Dev paid 400 - 150 = 250, Ann got 238, and the 12-coin fee, 250 - 238, is counted as
        // burned.
        assertEquals(150, Play.data("Dev").balance());
        assertEquals(238, Play.data("Ann").balance());
        assertEquals("[Guild] Sold 16x Iron Ingot to Dev for 238 coins.", Play.last("Ann"));
        assertEquals(12, GuildSavedData.get(server()).coinsBurned());
        // With Ann offline, row 0 is now the gold lot; Ann's 40 less the fee is held in the ledger
        // and paid at the next login.
        Play.run("logout Ann", rowButton(0), "login Ann");
        assertEquals("[Guild] Your market dealings were settled while you were away.", Play.last("Ann"));
        // 276 - 238 = 38 arrived through the ledger, so the fee on a 40-coin lot is 2.
        assertEquals(276, Play.data("Ann").balance());
        // Dev's pack is still full, so the gold is the second mailbox entry.
        assertEquals(2, Play.data("Dev").mailbox().get(1).m_41613_());
        assertTrue(MarketSavedData.get(server()).get(gold.id()) == null);
    }

    @Test
    void cancellingAnOwnLotGivesItBack() {
        MarketLot lot = lotOf("Dev", "minecraft:emerald", 3, 90);
        // With Mine on, row 0 is Dev's own lot, and its button cancels instead of buying.
        Play.run("/guild market open Dev", MINE, rowButton(0));
        assertEquals(3, ItemUtil.count(Play.player("Dev"), ItemUtil.resolve("minecraft:emerald")));
        assertTrue(MarketSavedData.get(server()).get(lot.id()) == null);
        // Once the lot is removed, a second cancel reports it gone.
        assertEquals(Result.LOT_GONE, MarketService.cancel(Play.player("Dev"), lot.id()));
    }

    @Test
    void aRequestHoldsItsCoinsIsFilledByAnotherAndCancelRefunds() {
        // Opens the request form, types the wanted item, count 2 and price 500, then posts it.
        Play.run("/guild coin set Dev 600", "/guild market open Dev", REQUESTS_TAB,
                "click " + (LEFT + 228) + " " + (TOP + 52), "type diamond",
                "click " + (LEFT + 222) + " " + (TOP + 100), "type 2",
                "click " + (LEFT + 258) + " " + (TOP + 100), "type 500", SIDE_BUTTON);
        assertEquals("[Guild] Request posted: 2x Diamond for 500 coins, held by the guild.", Play.last("Dev"));
        // All 500 coins are held from Dev's 600 when the request is posted, leaving 100.
        assertEquals(100, Play.data("Dev").balance());
        MarketRequest request = MarketRequestData.get(server()).all().iterator().next();
        assertEquals(Result.OWN_REQUEST, MarketService.fulfill(Play.player("Dev"), Play.data("Dev"), request.id()));
        // Ann, holding three diamonds, fills the request from row 0 and is paid 500 less a 25-coin
        // fee, which is 475.
        Play.run("as Ann", "give minecraft:diamond 3", "/guild market open Ann", REQUESTS_TAB, rowButton(0));
        assertEquals("[Guild] Delivered 2x Diamond to Dev for 475 coins.", Play.last("Ann"));
        // Only the two diamonds asked for leave Ann's pack, 3 - 2 = 1.
        assertEquals(1, ItemUtil.count(Play.player("Ann"), ItemUtil.resolve("minecraft:diamond")));
        Play.run("as Dev");
        // The delivered diamonds go to Dev's mailbox.
        assertEquals(2, Play.data("Dev").mailbox().get(0).m_41613_());

        // A second request, 10 coal for 60 coins, holds 60 of Dev's 100, leaving 40.
        assertEquals(Result.OK, MarketService.request(Play.player("Dev"), Play.data("Dev"), stack("minecraft:coal", 1), 10, 60));
        assertEquals(40, Play.data("Dev").balance());
        // Row 0 on Dev's own request is a cancel, which refunds all 60 and brings the balance back
        // to 100.
        Play.run("/guild market open Dev", REQUESTS_TAB, rowButton(0));
        assertEquals("[Guild] Request cancelled; 60 coins refunded.", Play.last("Dev"));
        assertEquals(100, Play.data("Dev").balance());
    }

    @Test
    void theMinuteSweepReturnsExpiredLotsAndRefundsExpiredRequests() {
        UUID ann = Play.player("Ann").m_20148_();
        // A lot of 4 apples at 9 and a request for 5 flint holding 70 coins, both Ann's, with
        // timing values the sweep then treats as expired.
        MarketSavedData.get(server()).add(new MarketLot(UUID.randomUUID(), ann, "Ann", stack("minecraft:apple", 4), 9, 0, 1));
        MarketRequestData.get(server()).add(new MarketRequest(UUID.randomUUID(), ann, "Ann", stack("minecraft:flint", 1), 5, 70, 0, 1));
        // Ann's balance is zeroed so the refund shows as exactly 70; after 1199 ticks both records
        // are still there.
        Play.run("/guild coin set Ann 0", "tick 1199");
        assertEquals(1, MarketSavedData.get(server()).size());
        // The 1200th tick runs the sweep, which removes both the lot and the request.
        Play.run("tick 1");
        assertEquals(0, MarketSavedData.get(server()).size() + MarketRequestData.get(server()).size());
        // The apples go to Ann's mailbox and the 70 held coins come back.
        assertEquals(4, Play.data("Ann").mailbox().get(0).m_41613_());
        assertEquals(70, Play.data("Ann").balance());
        assertEquals("[Guild] Your request for 5x Flint expired; 70 coins refunded.", Play.last("Ann"));
    }

    @Test
    void everyActionIsLoggedWhileTheLogIsOn() throws Exception {
        Path log = Path.of("logs/guild-market.log");
        // Counts the lines already there, so entries left in the file by earlier tests don't
        // affect the check.
        long before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        MarketLot lot = lotOf("Dev", "minecraft:paper", 8, 16);
        MarketService.cancel(Play.player("Dev"), lot.id());
        List<String> lines = Files.readAllLines(log);
        // The listing and the cancel each add one line.
        assertEquals(before + 2, lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("CANCEL  actor=Dev other=- lot=" + lot.id() + " item=8xPaper price=16 fee=0"));
        Path common = Play.game.gameDir().resolve("config/yurussguild-common.toml");
        String text = Files.readString(common);
        // Turns transactionLog off and restarts, after which a new listing adds no line.
        Files.writeString(common, text.replace("transactionLog = true", "transactionLog = false"));
        Play.run("restart");
        lotOf("Dev", "minecraft:paper", 1, 16);
        assertEquals(before + 2, Files.readAllLines(log).size());
        // Writes the original config text back for later tests.
        Files.writeString(common, text);
    }

    @Test
    void mailIsClaimedOneStackOrAllAsFarAsItFits() {
        GuildPlayerData data = Play.data("Dev");
        data.addMail(stack("minecraft:arrow", 16));
        data.addMail(stack("minecraft:iron_sword", 1));
        data.addMail(stack("minecraft:bone", 64));
        // The click lands on the first mail entry of a panel placed from the screen centre (240,
        // 135); claiming that entry takes only the arrows.
        Play.run("/guild mail", "click " + (240 - 89 + 8 + 4) + " " + (135 - 82 + 24 + 4));
        assertEquals(16, ItemUtil.count(Play.player("Dev"), ItemUtil.resolve("minecraft:arrow")));
        // Fills slots 1 to 34 with stone, so slots 0 and 35 are the only slots not filled with it.
        for (int slot = 1; slot < 35; slot++) {
            Play.player("Dev").m_150109_().m_6836_(slot, stack("minecraft:stone", 64));
        }
        // Claim all: of the sword and the stack of bones, one fits and the other stays, and the
        // reply counts the one left.
        Play.run("click 260 200");
        assertEquals("[Guild] Some items did not fit; 1 still wait in your mailbox.", Play.last("Dev"));
        // Claiming an entry with no room gives two messages, the reason and that nothing was
        // claimed.
        Play.run("click " + (240 - 89 + 8 + 4) + " " + (135 - 82 + 24 + 4));
        assertEquals(List.of("[Guild] No room in your inventory.", "[Guild] Nothing was claimed."),
                Play.told("Dev").subList(Play.told("Dev").size() - 2, Play.told("Dev").size()));
        assertEquals(1, ClientGuildData.mailbox().size());
    }

    @Test
    void pagingCommissionAndRefusalsFollowTheMarketsRules() {
        for (int i = 0; i < 12; i++) {
            // Twelve stick lots from seller X, counts 1 to 12, all at the same price of 10.
            MarketSavedData.get(server()).add(MarketLot.create(UUID.randomUUID(), "X", stack("minecraft:stick", i + 1), 10, 1));
        }
        // With an empty query there is one page, so one page holds at least 12 lots.
        assertEquals(1, MarketService.pageCount(server(), "", null));
        // A query in upper case with a trailing space, asking for page -1, still returns all 12
        // lots.
        assertEquals(12, MarketService.page(server(), "STICK ", MarketService.Sort.PRICE_DESC, -1, null).size());
        // With all prices equal, the first lot on page 0 is the one of count 1.
        assertEquals(1, MarketService.page(server(), "", MarketService.Sort.PRICE_DESC, 0, null).get(0).stack().m_41613_());
        // Page 1 lies past the single page and is empty.
        assertEquals(List.of(), MarketService.page(server(), "", MarketService.Sort.NAME, 1, null));
        // A price of 99 pays a fee of 4, and a negative price pays none.
        assertEquals(4, MarketService.commission(99));
        assertEquals(0, MarketService.commission(-50));
        ServerPlayer ann = Play.player("Ann");
        // A new GuildPlayerData stands in the place of a player who is not a member.
        GuildPlayerData outsider = new GuildPlayerData();
        assertEquals(Result.NOT_MEMBER, MarketService.list(ann, outsider, stack("minecraft:stick", 1), 1));
        assertEquals(Result.INVALID_PRICE, MarketService.list(ann, Play.data("Ann"), stack("minecraft:stick", 1), 0));
        assertEquals(Result.NO_ITEM, MarketService.request(ann, Play.data("Ann"), ItemStack.f_41583_, 1, 1));
        assertEquals(Result.INVALID_COUNT, MarketService.request(ann, Play.data("Ann"), stack("minecraft:bow", 1), 28, 1));
        // A count of 28 is refused as a count while 27 passes it; Ann has 50 coins, so a price of
        // 51 is one coin short.
        assertEquals(Result.NOT_ENOUGH_COINS, MarketService.request(ann, Play.data("Ann"), stack("minecraft:bow", 1), 27, 51));
        assertEquals(Result.LOT_GONE, MarketService.buy(ann, Play.data("Ann"), UUID.randomUUID()));
        assertEquals(Result.REQUEST_GONE, MarketService.cancelRequest(ann, Play.data("Ann"), UUID.randomUUID()));
        MarketLot other = MarketSavedData.get(server()).all().iterator().next();
        assertEquals(Result.NOT_YOUR_LOT, MarketService.cancel(ann, other.id()));
        // Goods that fit neither the pack nor the mailbox are refused, the lot left listed.
        MarketLot own = lotOf("Ann", "minecraft:emerald", 1, 5);
        for (int slot = 0; slot < 36; slot++) {
            ann.m_150109_().m_6836_(slot, stack("minecraft:stone", 64));
        }
        // addMail returns false once the mailbox is full, so the empty loop stops there.
        while (Play.data("Ann").addMail(stack("minecraft:stone", 64))) {
        }
        // With pack and mailbox both full, neither a buy nor a cancel can deliver; both refuse, no
        // coins move and all 13 lots, 12 sticks and the emerald, stay listed.
        assertEquals(Result.MAILBOX_FULL, MarketService.buy(ann, Play.data("Ann"), other.id()));
        assertEquals(Result.MAILBOX_FULL, MarketService.cancel(ann, own.id()));
        assertEquals(50, Play.data("Ann").balance());
        assertEquals(13, MarketSavedData.get(server()).all().size());

        // A request for one iron sword: matching ignores a RepairCost tag but not a Damage tag.
        MarketRequest wanted = MarketRequest.create(UUID.randomUUID(), "Y", stack("minecraft:iron_sword", 1), 1, 5, 1);
        ItemStack worn = stack("minecraft:iron_sword", 1);
        worn.getOrCreateTag().m_128405_("RepairCost", 1);
        assertTrue(wanted.matches(worn));
        worn.getOrCreateTag().m_128405_("Damage", 4);
        assertFalse(wanted.matches(worn));
    }
}
