/*
 * Runs each /guild form through the real command dispatcher, either from the operator console or
 * as a named player. A single world is shared by the whole class, so each test logs in its own
 * player and state does not leak between tests. The checks read player data and the last lines a
 * player was told. They cover status and membership, coin bounds, withdraw and deposit against the
 * inventory, rank and quest admin forms, reload, the screen-opening forms, permission gating and
 * tab completion.
 */
package dev.ixbetor.guild.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.client.screen.MailScreen;
import dev.ixbetor.guild.client.screen.MarketScreen;
import dev.ixbetor.guild.client.screen.QuestBoardScreen;
import dev.ixbetor.guild.client.screen.ShopScreen;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Console;

class GuildCommandTest {

    @BeforeAll
    static void world() {
        // One world serves every test here; each test uses a fresh player name so the tests do not
        // depend on their order.
        Play.start("commands");
    }

    @Test
    void statusShowsTheRecordAndActiveQuests() {
        Play.run("login Ivy", "/guild info Ivy");
        // Asking about a player who has not joined tells the asker, here Dev on the console, that
        // the player is no member.
        assertTrue(Play.told("Dev").contains("Not a member of the guild."));
        Play.run("/guild join Ivy", "/guild quest give Ivy yurussguild:kill_zombies");
        // Ivy runs the bare command herself, so the status lines go to her.
        Play.cmd("Ivy", "/guild");
        List<String> told = Play.told("Ivy");
        assertTrue(told.containsAll(List.of("Rank: E-Rank", "Guild Points: 0 / 10", "Purse: 50 coins",
                "Active quests: 1 / 1", "Completed: 0, failed: 0", "Reputation: 0")), told.toString());
        // The quest line is second to last, so one more line follows the active-quest list.
        assertTrue(told.get(told.size() - 2).startsWith(" • Cull the Shamblers: 0% done, time left"), told.toString());
    }

    @Test
    void joinAddsTheStartingBalanceOnceAndLeaveFailsActiveQuests() {
        Play.run("login Jo", "/guild join Jo", "/guild join Jo");
        assertEquals("Jo is already a member of the guild.", Play.last("Dev"));
        // The second join is refused, so the starting 50 coins are added only once.
        assertEquals(50, Play.data("Jo").balance());
        Play.run("/guild coin set Jo 20", "/guild quest give Jo yurussguild:hunt_skeletons");
        Play.cmd("Jo", "/guild leave");
        assertTrue(Play.told("Jo").contains("[Guild] Quest abandoned: Bones in the Crypt"), Play.told("Jo").toString());
        assertEquals("[Guild] You have left the guild.", Play.last("Jo"));
        // Leaving abandons the active quest, and the 20 coins drop to 0; the board test sees the
        // same 20-coin loss when this quest is forfeited.
        assertEquals(0, Play.data("Jo").balance());
        Play.cmd("Jo", "/guild leave");
        // A second leave is refused, since the player is no longer a member.
        assertEquals("You are not a member of the guild.", Play.last("Jo"));
    }

    @Test
    void coinAdminFormsChangeTheBalanceWithinTheirBounds() {
        Play.run("login Cy", "/guild coin give Cy 30", "/guild coin take Cy 45", "/guild coin balance Cy");
        // 30 given and 45 taken leave -15: a balance may go below zero.
        assertEquals("Cy has -15 coins.", Play.last("Dev"));
        Play.run("/guild coin give Cy 0");
        // The amount argument's minimum is 1; the error is second to last because another line
        // follows it.
        assertEquals("Integer must not be less than 1, found 0", Play.told("Dev").get(Play.told("Dev").size() - 2));
        Play.run("/guild coin set Cy -1000000", "/guild coin set Cy 1000001");
        // The set to -1000000 is applied, while the set to 1000001 is refused and leaves the
        // balance at -1000000.
        assertEquals(-1000000, Play.data("Cy").balance());
        // A sum past the int bounds stops there instead of wrapping round.
        Play.run("/guild coin take Cy 2147483647");
        // Taking 2147483647 from -1000000 would go below the int range, so the balance stops at
        // Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, Play.data("Cy").balance());
        Play.run("/guild coin set Cy 50", "/guild coin give Cy 2147483647");
        assertEquals(Integer.MAX_VALUE, Play.data("Cy").balance());
    }

    @Test
    void withdrawHandsOutStacksAndKeepsWhatDoesNotFit() {
        Play.run("login Wy", "/guild coin set Wy 100");
        Inventory inventory = Play.player("Wy").m_150109_();
        // Slots 1 to 35 are filled with full stacks, which leaves slot 0 as the only free slot for
        // coins.
        for (int slot = 1; slot < 36; slot++) {
            inventory.m_6836_(slot, new ItemStack(net.minecraft.world.item.Items.f_41905_, 64));
        }
        Play.cmd("Wy", "/guild coin withdraw 100");
        assertEquals("Withdrew 64 coins.", Play.last("Wy"));
        // Of the 100 asked for, one stack of 64 fits in the free slot; those 64 leave the balance,
        // and the other 36 stay there.
        assertEquals(36, Play.data("Wy").balance());
        Play.cmd("Wy", "/guild coin withdraw 10");
        // With the inventory full, a withdraw of 10 hands out nothing.
        assertEquals("No coins could be withdrawn.", Play.last("Wy"));
        Play.cmd("Wy", "/guild coin withdraw 37");
        // 37 is more than the 36 left, so this withdraw also gives nothing.
        assertEquals("No coins could be withdrawn.", Play.last("Wy"));
    }

    @Test
    void depositTakesOnlyPlainCoins() {
        Play.run("login Dee");
        Inventory inventory = Play.player("Dee").m_150109_();
        Console.give(Play.player("Dee"), ModItems.GUILD_COIN.get(), 70);
        ItemStack named = new ItemStack(ModItems.GUILD_COIN.get(), 5);
        CompoundTag tag = named.getOrCreateTag();
        // The extra tag makes these five coins count as not plain.
        tag.m_128405_("CustomModelData", 1);
        inventory.m_36054_(named);
        Play.cmd("Dee", "/guild coin deposit 20");
        assertEquals("Deposited 20 coins.", Play.last("Dee"));
        Play.cmd("Dee", "/guild coin deposit");
        // With no amount given, the deposit takes all 50 plain coins left and skips the tagged
        // stack.
        assertEquals("Deposited 50 coins.", Play.last("Dee"));
        assertEquals(70, Play.data("Dee").balance());
        // The balance is the 70 plain coins, and the five tagged coins stay in slot 2.
        assertEquals(5, inventory.m_8020_(2).m_41613_());
    }

    @Test
    void rankSetMakesAMemberAtTheTierBelowsThreshold() {
        // The rank is given in lower case and still accepted, and setting a rank also makes a
        // non-member a member.
        Play.run("login Ray", "/guild rank set Ray c");
        GuildPlayerData data = Play.data("Ray");
        assertTrue(data.isMember());
        assertEquals(RankTier.C, data.rank());
        // GP is set to 30, the amount the test name ties to the threshold of the tier below.
        assertEquals(30, data.gp());
        Play.run("/guild rank set Ray Z");
        assertEquals("Unknown rank: Z", Play.last("Dev"));
        data.markExamPassed(RankTier.C);
        Play.run("/guild rank reset Ray");
        assertEquals(RankTier.E, data.rank());
        // A reset returns the rank to E and clears passed exams, but keeps membership.
        assertTrue(data.passedExams().isEmpty() && data.isMember());
    }

    @Test
    void questAdminFormsGiveCompleteAndFail() {
        Play.run("login Quinn", "/guild join Quinn", "/guild quest list Quinn");
        assertEquals("Quinn has no active quests.", Play.last("Dev"));
        Play.run("/guild quest give Quinn yurussguild:nothing");
        assertEquals("Unknown quest: yurussguild:nothing", Play.last("Dev"));
        Play.run("/guild quest give Quinn yurussguild:kill_zombies", "/guild quest complete Quinn yurussguild:kill_zombies");
        // Completing is refused while the quest's objectives are still open.
        assertEquals("The quest's objectives are not done yet.", Play.last("Dev"));
        Play.run("/guild quest fail Quinn yurussguild:kill_zombies");
        // Quinn's notice is second to last because another line follows it.
        assertEquals("[Guild] Quest failed by order of the guild: Cull the Shamblers", Play.told("Quinn").get(Play.told("Quinn").size() - 2));
        Play.run("/guild quest fail Quinn yurussguild:kill_zombies");
        // The failed quest is no longer active, so a second fail is refused.
        assertEquals("Quinn does not have quest yurussguild:kill_zombies active.", Play.last("Dev"));
        Play.run("/guild quest give Quinn yurussguild:gather_wheat");
        Console.give(Play.player("Quinn"), net.minecraft.core.registries.BuiltInRegistries.f_257033_
                .m_7745_(new net.minecraft.resources.ResourceLocation("wheat")), 64);
        // Once Quinn holds 64 wheat, completion goes through.
        Play.run("/guild quest complete Quinn yurussguild:gather_wheat");
        assertEquals("Completed quest yurussguild:gather_wheat for Quinn.", Play.last("Dev"));
        // Only the completed quest counts; the failed one is not added to the total.
        assertEquals(1, Play.data("Quinn").totalCompleted());
    }

    @Test
    void reloadRereadsTheShopFile() throws Exception {
        Path shop = Play.game.gameDir().resolve("config/yurussguild/shop.json");
        Files.writeString(shop, Files.readString(shop).replace("\"minecraft:torch\"", "\"minecraft:no_such_item\""));
        Play.run("/guild reload");
        // The reload goes through with an unknown item id in the file and reports its counts.
        assertEquals("Guild reloaded: 26 shop entries, 26 quests.", Play.last("Dev"));
    }

    @Test
    void openFormsShowTheirScreensOnTheTargetsClient() {
        Play.run("/guild board open Dev");
        assertInstanceOf(QuestBoardScreen.class, Minecraft.m_91087_().f_91080_);
        Play.run("/guild shop open Dev");
        assertInstanceOf(ShopScreen.class, Minecraft.m_91087_().f_91080_);
        Play.run("/guild market open Dev");
        assertInstanceOf(MarketScreen.class, Minecraft.m_91087_().f_91080_);
        // Dev opens mail for himself, with no target named.
        Play.run("/guild mail");
        assertInstanceOf(MailScreen.class, Minecraft.m_91087_().f_91080_);
        // Two escapes close whatever screens the opens above left up.
        Play.run("key escape", "key escape");
    }

    @Test
    void adminFormsAreHiddenFromNonOperatorsAndCompletionNamesQuestsAndTiers() {
        Play.run("login Nox");
        Play.cmd("Nox", "/guild reload");
        // Nox is no operator, so the reload form is not there for him and the input fails to
        // parse.
        assertEquals("Incorrect argument for command", Play.told("Nox").get(0));
        Play.cmd("Nox", "/guild coin balance");
        // A non-member who is not an operator may still check his own balance, which starts at 0.
        assertEquals("Nox has 0 coins.", Play.last("Nox"));
        // Tier completion lists all seven tiers, sorted as text.
        assertEquals(List.of("A", "B", "C", "D", "E", "S", "SS"), net.minecraft.commands.Commands.complete(Play.game.dispatcher(),
                net.minecraft.commands.CommandSourceStack.forPlayer(Play.player("Dev")), "guild rank set Dev "));
        assertTrue(net.minecraft.commands.Commands.complete(Play.game.dispatcher(),
                net.minecraft.commands.CommandSourceStack.forPlayer(Play.player("Dev")), "guild quest give Dev yurussguild:exam_")
                .containsAll(List.of("yurussguild:exam_e", "yurussguild:exam_s")));
        // A non-operator is offered only coin, info, leave and mail; join is not among them.
        assertTrue(net.minecraft.commands.Commands.complete(Play.game.dispatcher(),
                net.minecraft.commands.CommandSourceStack.forPlayer(Play.player("Nox")), "guild ").equals(List.of("coin", "info", "leave", "mail")));
    }

    @Test
    void theConfiguredLevelIsWhatAnAdminFormNeeds() throws Exception {
        Path common = Play.game.gameDir().resolve("config/yurussguild-common.toml");
        String text = Files.readString(common);
        // With the configured level at 0, and after a restart so the value is read again, a player
        // who is not an operator can run reload.
        Files.writeString(common, text.replace("commandPermissionLevel = 2", "commandPermissionLevel = 0"));
        Play.run("restart", "login Pax");
        Play.cmd("Pax", "/guild reload");
        assertTrue(Play.last("Pax").startsWith("Guild reloaded: "), Play.last("Pax"));
        Files.writeString(common, text);
        // The original file is written back and the game restarted, so the default level is in
        // force again.
        Play.run("restart");
    }
}
