/*
 * Checks that guild state survives logout, restart and death, both for one player and for the
 * world. Player state is compared as the saved tag before and after each event, with the survive
 * timer removed first because it restarts at each login. World records, namely a board's id,
 * claims and offers, market lots and requests, the offline ledger and the guild counters, are
 * written before a restart and read back from the new server afterwards. A last test checks that
 * the client's copy of guild data is replaced when the shown player changes.
 */
package dev.ixbetor.guild.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.board.BoardOffer;
import dev.ixbetor.guild.board.GuildBoardBlockEntity;
import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.client.screen.QuestBoardScreen;
import dev.ixbetor.guild.market.MarketRequestData;
import dev.ixbetor.guild.market.MarketSavedData;
import dev.ixbetor.guild.market.MarketService;
import dev.ixbetor.guild.market.OfflineLedger;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.AcceptQuestPacket;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.storage.GuildSavedData;
import dev.ixbetor.guild.util.ItemUtil;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersistenceTest {

    @BeforeEach
    void world() {
        Play.start("keep");
        Play.run("/guild join Dev");
    }

    /** The saved data, but the survive clock, which restarts at each login as it should. */
    private static CompoundTag saved() {
        // Saves Dev's data again on each call, so two calls give two separate snapshots to
        // compare.
        CompoundTag tag = Play.data("Dev").save();
        // Removes surviveTick from every quest in the active list.
        tag.m_128437_("active", 10).forEach(quest -> ((CompoundTag) quest).remove("surviveTick"));
        return tag;
    }

    @Test
    void aPlayersGuildDataOutlivesLogoutRestartAndDeath() {
        // Sets rank and coins and gives a kill quest, then kills two zombies toward it.
        Play.run("/guild rank set Dev D", "/guild coin set Dev 321", "/guild quest give Dev yurussguild:kill_zombies",
                "kill minecraft:zombie", "kill minecraft:zombie");
        GuildPlayerData data = Play.data("Dev");
        data.setReputation(4);
        data.markExamPassed(RankTier.D);
        data.recordCompletion(IxbetorGuild.id("gather_wheat"));
        data.startCooldown(IxbetorGuild.id("gather_wheat"), 30);
        data.addMail(new ItemStack(ItemUtil.resolve("minecraft:emerald"), 7));
        data.recordSale(IxbetorGuild.id("bone"), 12);
        // The snapshot is taken after every kind of state has been set.
        CompoundTag before = saved();
        Play.run("as Ann", "as Dev");
        assertEquals(before, saved());
        Play.run("restart");
        assertEquals(before, saved());
        Play.run("die");
        assertEquals(before, saved());
        // The client still shows progress 2 on the kill quest after death.
        assertEquals(2, ClientGuildData.get().activeQuests().get(0).progress(0));
    }

    @Test
    void worldRecordsMarketLedgerAndBoardsOutliveARestart() {
        // Places a guild board three blocks from Dev and opens it.
        Play.run("tp 0 64 3", "give yurussguild:guild_board", "place 0 64 0 north", "use 0 64 0");
        GuildNetwork.toServer(new AcceptQuestPacket(IxbetorGuild.id("clear_spider_nests")));
        MinecraftServer server = Play.game.server();
        GuildBoardBlockEntity board = (GuildBoardBlockEntity) Play.player("Dev").m_9236_().m_7702_(new BlockPos(0, 64, 0));
        UUID boardId = board.boardId();
        board.claim(IxbetorGuild.id("witch_bounty"));
        List<BoardOffer> offers = board.offersFor(Play.data("Dev"));
        MarketService.list(Play.player("Dev"), Play.data("Dev"), new ItemStack(ItemUtil.resolve("minecraft:book"), 3), 30);
        MarketService.request(Play.player("Dev"), Play.data("Dev"), new ItemStack(ItemUtil.resolve("minecraft:flint")), 4, 20);
        UUID ann = UUID.randomUUID();
        OfflineLedger.get(server).credit(ann, 99);
        GuildSavedData.get(server).recordBurn(5);
        // The count of members ever joined must stay the same across the restart.
        int joins = GuildSavedData.get(server).membersEverJoined();

        // Restarts, then opens the board again so its menu's offers can be compared.
        Play.run("restart", "use 0 64 0");
        // Both the server and the board are fetched again after the restart rather than reusing
        // the references from before it.
        server = Play.game.server();
        board = (GuildBoardBlockEntity) Play.player("Dev").m_9236_().m_7702_(new BlockPos(0, 64, 0));
        assertEquals(boardId, board.boardId());
        assertTrue(board.claimed().contains(IxbetorGuild.id("witch_bounty")));
        List<BoardOffer> again = ((QuestBoardScreen) Minecraft.m_91087_().f_91080_).getMenu().offers();
        // Offers are compared by quest id and in order.
        assertEquals(offers.stream().map(o -> o.definition().id()).toList(), again.stream().map(o -> o.definition().id()).toList());
        assertEquals(3, MarketSavedData.get(server).all().iterator().next().stack().m_41613_());
        assertEquals(4, MarketRequestData.get(server).all().iterator().next().count());
        assertTrue(OfflineLedger.get(server).hasPending(ann));
        assertEquals(5, GuildSavedData.get(server).coinsBurned());
        assertEquals(joins, GuildSavedData.get(server).membersEverJoined());
        Play.run("key escape");
    }

    @Test
    void theClientForgetsThePlayerItShowedWhenItLogsOut() {
        // Opens the market and the mail views so the client holds Dev's balance, lots and mailbox.
        Play.run("/guild coin set Dev 777", "/guild market open Dev", "/guild mail");
        GuildPlayerData shown = ClientGuildData.get();
        assertEquals(777, shown.balance());
        Play.run("login Ann", "as Ann");
        // Switching to Ann replaces the client's data object, which shows Ann's zero balance and
        // empty lists.
        assertNotSame(shown, ClientGuildData.get());
        assertEquals(0, ClientGuildData.get().balance());
        assertTrue(ClientGuildData.marketLots().isEmpty() && ClientGuildData.boardOffers().isEmpty());
        Play.run("as Dev");
    }
}
