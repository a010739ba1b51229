/*
 * Checks the reasons RankService.canAccept gives, by building up one GuildPlayerData step by step
 * so that each check meets the next reason in turn. The world is started once for the whole class,
 * and the record is made in memory rather than taken from a player. The order of the steps
 * matters, because each refusal is only reached once the earlier ones have been cleared.
 */
package dev.ixbetor.guild.rank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.rank.RankService.Eligibility;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RankServiceTest {

    @BeforeAll
    static void world() {
        Play.start("rank-rules");
    }

    private static QuestDefinition quest(String path) {
        return QuestRegistry.get(IxbetorGuild.id(path));
    }

    @Test
    void eachRefusalHasItsReasonInTheGuildsOrder() {
        GuildPlayerData data = new GuildPlayerData();
        // A fresh record is not a member, and that is reported before anything about the quest.
        assertEquals(Eligibility.NOT_MEMBER, RankService.canAccept(data, quest("kill_zombies")));
        data.setMember(true);
        assertEquals(Eligibility.OK, RankService.canAccept(data, quest("hunt_skeletons")));
        // blaze_rods needs a higher rank than a new member has; wither_slayer is still refused at
        // rank D.
        assertEquals(Eligibility.RANK_TOO_LOW, RankService.canAccept(data, quest("blaze_rods")));
        data.setRank(RankTier.D);
        assertEquals(Eligibility.RANK_TOO_LOW, RankService.canAccept(data, quest("wither_slayer")));
        data.addActiveQuest(QuestInstance.start(quest("kill_zombies"), false));
        assertEquals(Eligibility.ALREADY_ACTIVE, RankService.canAccept(data, quest("kill_zombies")));
        data.addActiveQuest(QuestInstance.start(quest("mine_coal"), false));
        // With two quests active at rank D, a third is refused for the limit.
        assertEquals(Eligibility.LIMIT_REACHED, RankService.canAccept(data, quest("gather_wheat")));
        // Clears the active quests so the later checks are not masked by the limit.
        data.activeQuests().forEach(q -> data.removeQuest(q.instanceId()));
        data.recordCompletion(IxbetorGuild.id("scout_old_watchtower"));
        assertEquals(Eligibility.NOT_REPEATABLE, RankService.canAccept(data, quest("scout_old_watchtower")));
        data.startCooldown(IxbetorGuild.id("craft_torches"), 10);
        assertEquals(Eligibility.ON_COOLDOWN, RankService.canAccept(data, quest("craft_torches")));
        assertEquals(Eligibility.MISSING_PREREQUISITE, RankService.canAccept(data, quest("diamond_delve")));
        // exam_d stays locked until GP is raised to 30.
        assertEquals(Eligibility.EXAM_LOCKED, RankService.canAccept(data, quest("exam_d")));
        data.setGp(30);
        assertEquals(Eligibility.OK, RankService.canAccept(data, quest("exam_d")));
        // An exam passed before a demotion is taken again; one passed and not yet used is not.
        data.recordCompletion(IxbetorGuild.id("exam_d"));
        // Having completed exam_d before does not block it; only the unspent passed mark makes it
        // NOT_REPEATABLE.
        assertEquals(Eligibility.OK, RankService.canAccept(data, quest("exam_d")));
        data.markExamPassed(RankTier.D);
        assertEquals(Eligibility.NOT_REPEATABLE, RankService.canAccept(data, quest("exam_d")));
        assertEquals(Eligibility.EXAM_LOCKED, RankService.canAccept(data, quest("exam_e")));
        // A negative balance blocks hunt_skeletons, yet gather_wheat is still accepted, so debt
        // does not refuse every quest.
        data.setBalance(-1);
        assertEquals(Eligibility.IN_DEBT, RankService.canAccept(data, quest("hunt_skeletons")));
        assertEquals(Eligibility.OK, RankService.canAccept(data, quest("gather_wheat")));
    }
}
