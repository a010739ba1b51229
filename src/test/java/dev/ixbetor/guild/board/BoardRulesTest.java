/*
 * Checks the board's pure rules against a running world. The first test covers how the nine
 * segments are laid out around the core, the build-height check and one segment's collision shape.
 * The second test covers how BoardPool rolls offers: the same board and rotation always give the
 * same list, claimed exclusives are left out, and exam and eligibility flags follow a member's
 * record.
 */
package dev.ixbetor.guild.board;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.rank.RankTier;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BoardRulesTest {

    @BeforeAll
    static void world() {
        Play.start("board-rules");
    }

    @Test
    void segmentsSpreadSidewaysAndUpAndMapBackToTheCore() {
        BlockPos core = new BlockPos(5, 70, -2);
        // Facing north, TOP_RIGHT sits one block along x and two above the core: (5,70,-2) becomes
        // (6,72,-2).
        assertEquals(new BlockPos(6, 72, -2), BoardSegment.TOP_RIGHT.offsetFrom(core, Direction.NORTH));
        // Facing west, MID_RIGHT sits one block lower in z and one above: (5,70,-2) becomes
        // (5,71,-3).
        assertEquals(new BlockPos(5, 71, -3), BoardSegment.MID_RIGHT.offsetFrom(core, Direction.WEST));
        for (Direction facing : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            for (BoardSegment segment : BoardSegment.all()) {
                // For every facing and every segment, coreFrom undoes offsetFrom, so any part can
                // find its core.
                assertEquals(core, segment.coreFrom(segment.offsetFrom(core, facing), facing));
            }
        }
        // The top row would stand at y 320, above the build height.
        assertFalse(BoardStructure.hasRoom(Play.player("Dev").m_9236_(), new BlockPos(0, 318, 0), Direction.NORTH));
        // A core at 317 puts the top row at 319, which the check accepts.
        assertTrue(BoardStructure.hasRoom(Play.player("Dev").m_9236_(), new BlockPos(0, 317, 0), Direction.NORTH));
        double[][] box = new double[1][];
        // The callback copies each box's x and z bounds; for this shape the asserted box runs from
        // x 7/16 to 11/16 and from z 0 to 0.25.
        BoardStructure.shape(Direction.EAST, BoardSegment.BOTTOM_LEFT).m_83286_((x1, y1, z1, x2, y2, z2) -> box[0] = new double[]{x1, z1, x2, z2});
        assertEquals(List.of(7 / 16.0, 0.0, 11 / 16.0, 0.25), List.of(box[0][0], box[0][1], box[0][2], box[0][3]));
    }

    @Test
    void aBoardRollsTheSameOffersWithinARotationAndSkipsClaimedExclusives() {
        UUID board = new UUID(0, 1);
        // The exact seed for this board and rotation is asserted, so any change to how the seed is
        // derived fails here.
        assertEquals(1_000_008L, BoardPool.seed(board, 5));
        List<ResourceLocation> first = BoardPool.generate(board, 7, Set.of());
        // Rolling the same board and rotation again gives the identical list, while the next
        // rotation gives a different one.
        assertEquals(first, BoardPool.generate(board, 7, Set.of()));
        assertNotEquals(first, BoardPool.generate(board, 8, Set.of()));
        assertTrue(first.size() >= 10 && first.size() <= 16, first.toString());
        // Rank-up exams never appear among the rolled offers.
        assertTrue(first.stream().noneMatch(id -> QuestRegistry.get(id).rankUpExam()));
        ResourceLocation witch = IxbetorGuild.id("witch_bounty");
        for (long rotation = 0; rotation < 20; rotation++) {
            // Across twenty rotations, an exclusive already claimed on this board never comes
            // back.
            assertFalse(BoardPool.generate(board, rotation, Set.of(witch)).contains(witch));
        }
        GuildPlayerData member = new GuildPlayerData();
        member.setMember(true);
        List<BoardOffer> offers = BoardPool.build(board, 7, Set.of(), member);
        // Offers are ordered so that the last one's tier is never above the first one's.
        assertFalse(offers.get(offers.size() - 1).definition().tier().ordinal() > offers.get(0).definition().tier().ordinal());
        BoardOffer locked = offers.stream().filter(o -> !o.eligible()).findFirst().orElseThrow();
        // A fresh member is E-rank, so at least one offer is locked, and it carries the
        // rank_too_low reason key.
        assertEquals("yurussguild.eligibility.rank_too_low", locked.reasonKey());
        member.setGp(10);
        member.recordCompletion(IxbetorGuild.id("exam_e"));
        // With 10 GP and exam_e in the record, the board puts an exam first; once the E exam is
        // marked passed, the first offer is no longer an exam.
        assertTrue(BoardPool.build(board, 7, Set.of(), member).get(0).exam());
        member.markExamPassed(RankTier.E);
        assertFalse(BoardPool.build(board, 7, Set.of(), member).get(0).exam());
    }
}
