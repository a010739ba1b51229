/*
 * Drives the guild board the way a player does: placing it, using a part, clicking on the screen
 * and sending the accept and turn-in packets. All tests share one world in which Dev has joined
 * the guild. Each test builds its own board at a different x, so boards never overlap. After each
 * test, Dev's active quests are dropped, and tests that change Dev's rank or open a screen put
 * these back before they end. Outcomes are read from the player data, the block states, the drop
 * list and the last chat or world line.
 */
package dev.ixbetor.guild.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.client.screen.QuestBoardScreen;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.AcceptQuestPacket;
import dev.ixbetor.guild.net.packet.TurnInQuestPacket;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.registry.ModBlocks;
import dev.ixbetor.guild.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Out;

class BoardTest {
    /**
     * Dev's level, taken once in the setup so every test reads blocks from the same world.
     */
    private static Level level;

    @BeforeAll
    static void world() {
        Play.start("board");
        // Dev joins once here, so every test runs with a member's data.
        Play.run("/guild join Dev");
        level = Play.player("Dev").m_9236_();
    }

    /** A test may leave Dev holding quests (the flyer test takes whatever the random board offers first). */
    @AfterEach
    void dropDevQuests() {
        // Each active quest is removed by its instance id, so no quest carries over into the next
        // test.
        Play.data("Dev").activeQuests().forEach(q -> Play.data("Dev").removeQuest(q.instanceId()));
    }

    /**
     * Reads the console history, which also records world events such as a refused place.
     */
    private static String lastLine() {
        List<String> history = Out.history();
        return history.get(history.size() - 1);
    }

    /** Dev stands by a fresh board whose core is at x 64 z, facing south (Dev looks north). */
    private static BlockPos board(int x, int z) {
        // Dev is moved three blocks south of the core, and the placing direction given is north,
        // so the board ends up facing Dev.
        Play.run("tp " + x + " 64 " + (z + 3), "give yurussguild:guild_board", "place " + x + " 64 " + z + " north");
        return new BlockPos(x, 64, z);
    }

    private static ResourceLocation quest(String path) {
        return IxbetorGuild.id(path);
    }

    @Test
    void placingNeedsRoomForAllNineCellsAndTheBoardFacesThePlayer() {
        // The stone sits in one of the nine cells the board needs, so the place below is refused;
        // once that cell is cleared, the same place succeeds.
        Play.run("tp 10 64 3", "setblock 11 66 0 minecraft:stone", "give yurussguild:guild_board", "place 10 64 0 north");
        assertEquals("[world] place at 10 64 0: refused", lastLine());
        Play.run("setblock 11 66 0 minecraft:air", "place 10 64 0 north");
        BlockPos core = new BlockPos(10, 64, 0);
        assertEquals(Direction.SOUTH, level.m_8055_(core).m_61143_(HorizontalDirectionalBlock.f_54117_));
        for (BoardSegment segment : BoardSegment.all()) {
            BlockState state = level.m_8055_(segment.offsetFrom(core, Direction.SOUTH));
            // The core cell holds the board block itself; the other eight each hold a part block
            // whose segment property names the segment expected there.
            assertTrue(segment.isCore() ? state.m_60713_(ModBlocks.GUILD_BOARD.get())
                    : state.m_61143_(GuildBoardPartBlock.SEGMENT) == segment, segment.toString());
        }
        assertTrue(Play.player("Dev").m_150109_().getSelected().m_41619_());

        List<Component> tooltip = new ArrayList<>();
        ModItems.GUILD_BOARD.get().m_7373_(new ItemStack(ModItems.GUILD_BOARD.get()), null, tooltip, TooltipFlag.NORMAL);
        assertEquals(3, tooltip.size());
        // The tooltip's third line must be real text; if it began with the mod's key prefix, the
        // translation key would be showing unresolved.
        assertFalse(tooltip.get(2).getString().startsWith("yurussguild."), tooltip.get(2).getString());
    }

    @Test
    void usingAPartOpensTheBoardWithItsOwnOffers() {
        BlockPos core = board(20, 0);
        // The block used is a part of the board, not the core, yet it opens the same board's
        // screen.
        Play.run("use 21 66 0");
        QuestBoardScreen screen = assertInstanceOf(QuestBoardScreen.class, Minecraft.m_91087_().f_91080_);
        GuildBoardBlockEntity entity = (GuildBoardBlockEntity) level.m_7702_(core);
        List<ResourceLocation> shown = screen.getMenu().offers().stream().map(o -> o.definition().id()).toList();
        // The screen lists exactly the offers the core's block entity builds for Dev, in the same
        // order.
        assertEquals(entity.offersFor(Play.data("Dev")).stream().map(o -> o.definition().id()).toList(), shown);
        assertTrue(shown.size() >= 10, shown.toString());
        // Closing the screen leaves no open screen for the next test.
        Play.run("key escape");
    }

    @Test
    void onlyAnOperatorBreaksTheBoardAndThenAllNineBlocksGo() {
        BlockPos core = board(30, 0);
        // Nia is not an operator, so her break leaves the part standing.
        Play.run("login Nia", "as Nia", "tp 30 64 3", "break 31 65 0");
        assertTrue(level.m_8055_(new BlockPos(31, 65, 0)).m_60713_(ModBlocks.GUILD_BOARD_PART.get()));
        // Drops are counted before the break so the checks below see only what this break added.
        int drops = level.drops().size();
        Play.run("as Dev", "tp 30 64 3", "break 31 65 0");
        for (BoardSegment segment : BoardSegment.all()) {
            assertTrue(level.m_8055_(segment.offsetFrom(core, Direction.SOUTH)).isAir());
        }
        // Breaking any part as an operator clears all nine cells, drops exactly one board item and
        // removes the core's block entity.
        assertEquals(drops + 1, level.drops().size());
        assertEquals(ModItems.GUILD_BOARD.get(), level.drops().get(drops).stack().m_41720_());
        assertNull(level.m_7702_(core));

        board(40, 0);
        Play.run("setblock 40 64 0 minecraft:air");
        // Removing only the core with setblock still clears the parts, checked at one upper and
        // one lower cell.
        assertTrue(level.m_8055_(new BlockPos(41, 66, 0)).isAir() && level.m_8055_(new BlockPos(39, 64, 0)).isAir());
    }

    @Test
    void theScreenOpensAFlyerSheetAndAcceptsFromIt() {
        board(50, 0);
        // The balance is set to 50 so that the first offer's eligibility does not hang on coins
        // left over from earlier tests.
        Play.run("/guild coin set Dev 50", "use 50 64 0");
        QuestBoardScreen screen = (QuestBoardScreen) Minecraft.m_91087_().f_91080_;
        BoardOffer first = screen.getMenu().offers().get(0);
        // The first flyer: the board's content area starts 36, 38 into the 276x232 window.
        Play.run("click " + ((480 - 276) / 2 + 40) + " " + ((270 - 232) / 2 + 42));
        // One button colour is clicked when the offer is eligible and the other when it is not;
        // the quest must be active only when the offer was eligible.
        Play.clickOn(first.eligible() ? 0xFF8BC34A : 0xFFEF5350);
        assertEquals(first.eligible(), Play.data("Dev").hasActive(first.definition().id()), first.toString());
        Play.run("key escape");
    }

    @Test
    void anExclusiveQuestIsTakenOncePerBoardAndRotation() {
        BlockPos core = board(60, 0);
        GuildBoardBlockEntity entity = (GuildBoardBlockEntity) level.m_7702_(core);
        // Dev is set to D before opening the board, and the accept packet is sent directly, as the
        // screen would send it.
        Play.run("/guild rank set Dev D", "use 60 64 0");
        GuildNetwork.toServer(new AcceptQuestPacket(quest("witch_bounty")));
        assertEquals("[Guild] Quest accepted: Bounty: The Marsh Witch", Play.last("Dev"));
        assertFalse(entity.isAvailable(quest("witch_bounty")));
        // Once claimed, the exclusive is unavailable on this board and drops out of a fresh roll
        // for the same rotation.
        assertTrue(BoardPool.generate(entity.boardId(), entity.rotation(), entity.claimed()).stream()
                .noneMatch(quest("witch_bounty")::equals));
        Play.run("login Eve", "/guild rank set Eve D", "as Eve", "tp 60 64 3", "use 60 64 0");
        GuildNetwork.toServer(new AcceptQuestPacket(quest("witch_bounty")));
        // A second D-rank player at the same board is refused the taken exclusive.
        assertEquals("[Guild] This quest is already taken.", Play.last("Eve"));
        // Dev goes back to E so the following tests see a fresh member's rank.
        Play.run("as Dev", "/guild rank set Dev E");
    }

    @Test
    void turningInTakesTheItemsAndPaysAtTheBoardOnly() {
        board(70, 0);
        GuildPlayerData data = Play.data("Dev");
        // The balance is zeroed so that, after the turn-in, it equals the quest's reward alone.
        Play.run("/guild coin set Dev 0", "use 70 64 0");
        GuildNetwork.toServer(new AcceptQuestPacket(quest("deliver_bread")));
        QuestInstance instance = data.findQuestByDefinition(quest("deliver_bread"));
        Play.run("key escape", "give minecraft:bread 8");
        // The board screen was closed first, so this turn-in is refused with nothing taken or
        // paid.
        GuildNetwork.toServer(new TurnInQuestPacket(instance.instanceId()));
        assertEquals("[Guild] Quests are turned in at a guild board.", Play.last("Dev"));
        int gp = data.gp();
        int xp = Play.player("Dev").totalExperience;
        Play.run("use 70 64 0");
        GuildNetwork.toServer(new TurnInQuestPacket(instance.instanceId()));
        assertEquals("[Guild] Quest complete: Bread for the Poorhouse", Play.last("Dev"));
        // Of the 8 bread given, 6 are taken and 2 remain.
        assertEquals(2, dev.ixbetor.guild.util.ItemUtil.count(Play.player("Dev"), dev.ixbetor.guild.util.ItemUtil.resolve("minecraft:bread")));
        assertEquals(25, data.balance());
        assertEquals(gp + 1, data.gp());
        // At the board, the turn-in pays 25 coins, 1 GP and 5 experience.
        assertEquals(xp + 5, Play.player("Dev").totalExperience);
        Play.run("key escape");
    }

    @Test
    void anExamPassedAtTheThresholdPromotes() {
        board(80, 0);
        GuildPlayerData data = Play.data("Dev");
        // With 12 GP, the exam is offered first on the board.
        data.setGp(12);
        Play.run("use 80 64 0");
        assertTrue(((QuestBoardScreen) Minecraft.m_91087_().f_91080_).getMenu().offers().get(0).exam());
        GuildNetwork.toServer(new AcceptQuestPacket(quest("exam_e")));
        Play.run("kill minecraft:zombie", "kill minecraft:zombie", "kill minecraft:zombie");
        GuildNetwork.toServer(new TurnInQuestPacket(data.findQuestByDefinition(quest("exam_e")).instanceId()));
        assertEquals(RankTier.D, data.rank());
        assertTrue(Play.told("Dev").contains("[Guild] You have been promoted to D-Rank!"), Play.told("Dev").toString());
        // After the promotion to D, the passed-exam mark for E is not kept.
        assertFalse(data.hasPassedExam(RankTier.E));
        // Dev's rank is reset so later tests start from E again.
        Play.run("key escape", "/guild rank reset Dev");
    }

    @Test
    void abandoningFromTheQuestsTabCostsTheRiskyPenalty() {
        board(90, 0);
        GuildPlayerData data = Play.data("Dev");
        Play.run("/guild coin set Dev 100", "use 90 64 0");
        GuildNetwork.toServer(new AcceptQuestPacket(quest("hunt_skeletons")));
        // GP and reputation are set after accepting, so the penalty can be read off fixed numbers.
        data.setGp(5);
        data.setReputation(3);
        // The quests tab is the second tab on the left, then its red Forfeit button.
        Play.run("click " + ((480 - 276) / 2 + 10) + " " + ((270 - 232) / 2 + 38 + 30 + 5));
        Play.clickOn(0xFFEF5350);
        assertFalse(data.hasActive(quest("hunt_skeletons")));
        assertEquals(80, data.balance());
        assertEquals(1, data.gp());
        assertEquals(2, data.reputation());
        // The forfeit takes 100 coins to 80, GP from 5 to 1 and reputation from 3 to 2, and the
        // chat line names the coin and GP loss.
        assertEquals("[Guild] Penalty: -20 coins, -4 GP", Play.last("Dev"));
        Play.run("key escape");
    }
}
