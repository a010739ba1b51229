/*
 * Drives a game world through Play commands and checks how guild quests advance, fail, promote or
 * demote, and appear on the client. Each test gets a fresh world from world() in which Dev has
 * joined the guild at rank A. It then issues guild commands and in-game actions and reads the
 * results back from Dev's GuildPlayerData, from what Dev was told, or from the client's copy
 * through clientProgress. The HUD test edits the client config file and restarts the game between
 * checks, putting the original text back at the end.
 */
package dev.ixbetor.guild.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.client.ClientGuildData;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.util.TimeUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QuestProgressTest {
    /**
     * Dev's server-side record, fetched after the join and rank commands, so each test starts from
     * rank A.
     */
    private GuildPlayerData data;

    @BeforeEach
    void world() {
        Play.start("progress");
        Play.run("/guild join Dev", "/guild rank set Dev A");
        data = Play.data("Dev");
    }

    private static ResourceLocation id(String path) {
        return IxbetorGuild.id(path);
    }

    /** Progress of the quest's first objective, as the client last heard it. */
    private static int clientProgress(String quest) {
        // Finds the quest by its mod id among the client's active quests; a quest the client never
        // received makes orElseThrow fail the test.
        return ClientGuildData.get().activeQuests().stream().filter(q -> q.questId().equals(id(quest)))
                .findFirst().orElseThrow().progress(0);
    }

    @Test
    void killsBossesMiningAndCraftingAdvanceTheirObjectives() {
        Play.run("/guild quest give Dev yurussguild:wither_slayer", "/guild quest give Dev yurussguild:mine_coal",
                "/guild quest give Dev yurussguild:craft_torches");
        // One wither kill, one coal ore broken and four torches crafted; each action should move
        // only its own quest, so the expected values are 1, 1 and 4.
        Play.run("kill minecraft:wither", "setblock 2 64 2 minecraft:coal_ore", "break 2 64 2", "craft minecraft:torch 4");
        assertEquals(1, clientProgress("wither_slayer"));
        assertEquals(1, clientProgress("mine_coal"));
        assertEquals(4, clientProgress("craft_torches"));
        // A zombie kill and a broken stone block are not what mine_coal counts, so its progress
        // stays at 1.
        Play.run("kill minecraft:zombie", "setblock 2 64 2 minecraft:stone", "break 2 64 2");
        assertEquals(1, clientProgress("mine_coal"));
    }

    @Test
    void gatheringFollowsTheInventoryAndDeliveringTakesIt() {
        // Gathering follows what is held, so 5 wheat picked up gives 5. The bread quest is
        // expected at 6 though 9 loaves are held, so its progress stops at 6.
        Play.run("/guild quest give Dev yurussguild:gather_wheat", "/guild quest give Dev yurussguild:deliver_bread",
                "pickup minecraft:wheat 5", "pickup minecraft:bread 9");
        assertEquals(5, clientProgress("gather_wheat"));
        assertEquals(6, clientProgress("deliver_bread"));
        // Completing the delivery takes the 6 counted loaves, leaving 9 - 6 = 3, which the inv
        // output must show in slot 1.
        Play.run("/guild quest complete Dev yurussguild:deliver_bread", "inv");
        assertTrue(standin.Out.history().contains("[inv] slot 1: 3 minecraft:bread"), standin.Out.history().toString());
    }

    @Test
    void exploringAndSurvivingAreSampledOnTicks() throws Exception {
        // Position and survival are sampled on ticks: after teleporting and waiting a little over
        // a second, 20 ticks should record the scouting and at least one unit of survival.
        Play.run("/guild quest give Dev yurussguild:scout_old_watchtower", "/guild quest give Dev yurussguild:night_watch",
                "tp 120 64 -80", "wait 1.1", "tick 20");
        assertEquals(1, clientProgress("scout_old_watchtower"));
        assertTrue(clientProgress("night_watch") >= 1);
        int survived = clientProgress("night_watch");
        // Each wait of 0.6 is under a second on its own; the test expects the two to add up to 1.2
        // and raise night_watch, so time left over between polls must carry over.
        Play.run("wait 0.6", "tick 20", "wait 0.6", "tick 20");
        assertTrue(clientProgress("night_watch") > survived, "polls under a second apart add up");
    }

    @Test
    void anOverdueQuestFailsAtTheNextSweepWithItsPenalty() {
        Play.run("/guild coin set Dev 100");
        CompoundTag saved = QuestInstance.start(QuestRegistry.get(id("creeper_patrol")), false).save();
        // Sets the saved deadline to one unit before TimeUtil.now(), so the quest is already
        // overdue when it is loaded back.
        saved.m_128356_("deadline", TimeUtil.now() - 1);
        data.addActiveQuest(QuestInstance.load(saved));
        // An overdue quest is not failed on every tick: after 99 ticks it is still active, and the
        // sweep on the 100th tick removes it.
        Play.run("tick 99");
        assertTrue(data.hasActive(id("creeper_patrol")));
        Play.run("tick 1");
        assertFalse(data.hasActive(id("creeper_patrol")));
        assertTrue(Play.told("Dev").contains("[Guild] Quest failed, time ran out: Creeper Patrol"), Play.told("Dev").toString());
        // The GP value and the failure count of 1 show that the time-out penalty was applied once.
        assertEquals(247, data.gp());
        assertEquals(1, data.failedCount());
    }

    @Test
    void passedExamsPromoteSeveralTiersAndLowGpDemotes() {
        Play.run("/guild rank set Dev E");
        // With GP 40 and the E and D exams passed, one completed quest is expected to carry Dev
        // from E past D to C and to use up both exam marks.
        data.setGp(40);
        data.markExamPassed(RankTier.E);
        data.markExamPassed(RankTier.D);
        Play.run("/guild quest give Dev yurussguild:gather_wheat", "pickup minecraft:wheat 12",
                "/guild quest complete Dev yurussguild:gather_wheat");
        assertEquals(RankTier.C, data.rank());
        assertTrue(data.passedExams().isEmpty());
        assertTrue(Play.told("Dev").contains("[Guild] You have been promoted to C-Rank!"));

        // At C with GP 22 and a fresh D exam mark, a failed quest should drop Dev to D and clear
        // that mark.
        data.setGp(22);
        data.markExamPassed(RankTier.D);
        Play.run("/guild quest give Dev yurussguild:kill_zombies", "/guild quest fail Dev yurussguild:kill_zombies");
        assertEquals(RankTier.D, data.rank());
        assertFalse(data.hasPassedExam(RankTier.D));
        assertTrue(Play.told("Dev").contains("[Guild] You have been demoted to D-Rank."));
    }

    @Test
    void theHudShowsTheFirstQuestAndThePurseWhereTheClientConfigPutsIt() throws Exception {
        Play.run("/guild quest give Dev yurussguild:kill_zombies");
        // find gives an x,y pair or null. With the default BOTTOM_RIGHT placement, the purse lies
        // right of x 400 and below y 250.
        int[] purse = Play.find(0xFFFFC94A);
        assertTrue(purse != null && purse[0] > 400 && purse[1] > 250, java.util.Arrays.toString(purse));
        Path client = Play.game.gameDir().resolve("config/yurussguild-client.toml");
        String text = Files.readString(client);
        // Moving the HUD to TOP_LEFT with a horizontal offset of 40 should put the purse right of
        // x 40 and above y 20; each edit is followed by a restart before the check.
        Files.writeString(client, text.replace("BOTTOM_RIGHT", "TOP_LEFT").replace("hudOffsetX = 0", "hudOffsetX = 40"));
        Play.run("restart");
        purse = Play.find(0xFFFFC94A);
        assertTrue(purse != null && purse[0] > 40 && purse[1] < 20, java.util.Arrays.toString(purse));
        // Each edit starts again from the original text, so this one only turns off the coin HUD,
        // and the purse is then expected to be gone.
        Files.writeString(client, text.replace("showCoinHud = true", "showCoinHud = false"));
        Play.run("restart");
        assertNull(Play.find(0xFFFFC94A));
        // Puts the original config back for later runs.
        Files.writeString(client, text);
    }

    @Test
    void instancesClampProgressConformToTheirQuestAndSurviveTheWire() {
        QuestDefinition quest = QuestRegistry.get(id("arm_the_militia"));
        QuestInstance instance = QuestInstance.start(quest, true);
        // Adding 0 returns false, while adding 5 returns true but clamps the first objective at 1.
        // A further add then returns false because that objective is already full.
        assertFalse(instance.advance(0, 0, 1));
        assertTrue(instance.advance(0, 5, 1));
        assertEquals(1, instance.progress(0));
        assertFalse(instance.advance(0, 1, 1));
        // With only the first objective met, the expected fraction is 0.5.
        assertEquals(0.5f, instance.completionFraction(quest));
        assertFalse(instance.isComplete(quest));
        instance.set(1, 3, 1);
        assertTrue(instance.isComplete(quest));
        // Completion is judged against the definition passed in, so the same instance is not
        // complete for kill_zombies, and conformTo that quest gives one objective.
        assertFalse(instance.isComplete(QuestRegistry.get(id("kill_zombies"))));
        assertEquals(1, instance.conformTo(QuestRegistry.get(id("kill_zombies"))).objectiveCount());
        // A write and read round trip must keep the instance id, the risky flag set at start, and
        // the progress.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        instance.write(buf);
        QuestInstance read = QuestInstance.read(buf);
        assertEquals(instance.instanceId(), read.instanceId());
        assertTrue(read.risky() && read.isComplete(quest));
        CompoundTag corrupt = new CompoundTag();
        // A quest id that cannot be parsed makes load return null instead of an instance.
        corrupt.m_128359_("quest", "Not An Id");
        assertNull(QuestInstance.load(corrupt));
        assertNotNull(QuestInstance.load(instance.save()));
        // A risky failure at rank E costs 2 GP and B's demotion threshold is 67. E's threshold is
        // Integer.MIN_VALUE, so no GP value falls below it.
        assertEquals(2, RankService.gpPenalty(RankTier.E, true));
        assertEquals(67, RankService.demotionThreshold(RankTier.B));
        assertEquals(Integer.MIN_VALUE, RankService.demotionThreshold(RankTier.E));
    }
}
