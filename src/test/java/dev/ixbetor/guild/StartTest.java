/*
 * Boots the test game and checks the mod end to end. The first test checks start-up: the
 * registered coin and board, the quest count, the written config file and console handling. It
 * then edits the config and restarts to see the new value take effect. The second test drops quest
 * files into a world datapack and checks that /reload skips the broken file, loads the good one
 * and pushes one new quest sync to the client.
 */
package dev.ixbetor.guild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.registry.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

import standin.Connection;
import standin.Out;

class StartTest {

    @Test
    void theStartLoadsTheModAndTheConsoleJoinsTheGuild() throws Exception {
        Play.start("start");
        assertTrue(BuiltInRegistries.f_257033_.m_7804_(IxbetorGuild.id("guild_coin")));
        assertEquals(ModItems.GUILD_BOARD.get(), BuiltInRegistries.f_256975_.m_7745_(IxbetorGuild.id("guild_board")).m_5456_());
        assertEquals(26, QuestRegistry.size());
        Path common = Play.game.gameDir().resolve("config/yurussguild-common.toml");
        // The config file is written with its comment lines on first start, so this text is found
        // on disk.
        assertTrue(Files.readString(common).contains("#Coins handed out when a player joins the guild."));

        Play.run("/guild join Dev", "/guild", "fly to the moon");
        List<String> told = Play.told("Dev");
        assertEquals("[Guild] Welcome to the Adventurers' Guild!", told.get(0));
        assertEquals("[Guild] You start as E-Rank with 50 coins. Visit a guild board for work.", told.get(1));
        assertTrue(told.contains("Rank: E-Rank") && told.contains("Purse: 50 coins"), told.toString());
        // A console line that is neither a command nor a known console word ends up as the last
        // history entry.
        assertEquals("[console] Unknown line: fly to the moon", Out.history().get(Out.history().size() - 1));

        // A value changed in the file is what the mod reads after a restart.
        Files.writeString(common, Files.readString(common).replace("startingBalance = 50", "startingBalance = 75"));
        // Leaving keeps the 50 coins from the first join, and joining again after the restart adds
        // the new 75, so the balance reads 125.
        Play.run("restart", "/guild leave", "/guild join Dev", "/guild coin balance");
        assertEquals("Dev has 125 coins.", Play.last("Dev"));
    }

    @Test
    void aBrokenQuestFileIsSkippedAndReloadBringsNewQuestsToTheClient() throws Exception {
        Play.start("datapacks");
        Path quests = Play.game.gameDir().resolve("world/datapacks/extra/data/extra/guild_quests");
        Files.createDirectories(quests);
        Files.writeString(quests.resolve("broken.json"), "{\"tier\": \"E\", \"objectives\": [{\"type\": \"fly\"}]}");
        Files.writeString(quests.resolve("late.json"), "{\"tier\": \"E\", \"objectives\": [{\"type\": \"mine\", \"target\": \"minecraft:stone\"}]}");
        // Sync packets are counted before the reload so the check below looks only at what the
        // reload sent.
        int synced = (int) Connection.delivered().stream().filter("SyncQuestsPacket"::equals).count();

        Play.run("/reload");
        // 26 built-in quests plus late.json make 27; broken.json, with its unknown objective type,
        // adds nothing.
        assertEquals(27, QuestRegistry.size());
        assertTrue(QuestRegistry.contains(IxbetorGuild.id("kill_zombies")) && !QuestRegistry.contains(new net.minecraft.resources.ResourceLocation("extra:broken")));
        // Exactly one more quest sync goes to the client after the reload.
        assertEquals(synced + 1, Connection.delivered().stream().filter("SyncQuestsPacket"::equals).count());
        Play.run("/guild quest give Dev extra:late");
        assertEquals("Gave quest extra:late to Dev.", Play.last("Dev"));
    }
}
