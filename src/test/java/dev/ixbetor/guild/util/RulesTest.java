/*
 * Unit checks for TimeUtil's formatting and hourly rotations, ItemUtil's room and count over a
 * player's inventory, ScrollList's clamping, and GuildPlayerData's floors, mailbox limit and sync.
 * Only the inventory test starts a world, because it needs the player Dev.
 */
package dev.ixbetor.guild.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.client.widget.ScrollList;
import dev.ixbetor.guild.player.GuildPlayerData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Small rules the jobs rest on: time texts, inventory room, scrolling, and the player record's limits. */
class RulesTest {

    @Test
    void timesAreShownTruncatedAndRotationsEndOnTheirBoundary() {
        // 3,725,000 ms is 1 h 2 min 5 s. 59,999 ms shows as 00:59, so seconds are truncated rather
        // than rounded, and the hour field appears only when there is a whole hour.
        assertEquals("1:02:05", TimeUtil.formatDuration(3_725_000L));
        assertEquals("00:59", TimeUtil.formatDuration(59_999L));
        // When no time is left, the placeholder is printed.
        assertEquals("--:--", TimeUtil.formatRemaining(TimeUtil.now()));
        // rotationEnd lands exactly on an hour boundary, and rotationIndex is one less than the
        // number of whole hours at that end.
        long end = TimeUtil.rotationEnd(60);
        assertEquals(0, end % TimeUtil.HOUR);
        assertEquals(end / TimeUtil.HOUR - 1, TimeUtil.rotationIndex(60));
    }

    @Test
    void roomIsAddedUpAcrossMatchingStacksOfTheMainInventory() {
        Play.start("rules");
        Inventory inventory = Play.player("Dev").m_150109_();
        ItemStack stone = new ItemStack(ItemUtil.resolve("minecraft:stone"), 64);
        // Fills all 36 main slots with full stone stacks, so the only room left is in the two
        // bread stacks set next.
        for (int slot = 0; slot < 36; slot++) {
            inventory.m_6836_(slot, stone.m_41777_());
        }
        inventory.m_6836_(3, new ItemStack(ItemUtil.resolve("minecraft:bread"), 50));
        inventory.m_6836_(9, new ItemStack(ItemUtil.resolve("minecraft:bread"), 58));
        // Bread stacks to 64, so the room is 14 + 6 = 20: 20 loaves fit and 21 do not. The count
        // adds both stacks: 50 + 58 = 108.
        assertTrue(ItemUtil.hasRoomFor(Play.player("Dev"), new ItemStack(ItemUtil.resolve("minecraft:bread"), 20)));
        assertFalse(ItemUtil.hasRoomFor(Play.player("Dev"), new ItemStack(ItemUtil.resolve("minecraft:bread"), 21)));
        assertEquals(108, ItemUtil.count(Play.player("Dev"), ItemUtil.resolve("minecraft:bread")));
    }

    @Test
    void aScrollListShowsTheLastFullPageAtMost() {
        ScrollList list = new ScrollList(20, 10);
        list.setTotalRows(25);
        // Scrolling far past the end is clamped. The expected first rows match a page of 10: 25 -
        // 10 = 15, then 12 - 10 = 2 once the total shrinks, with no scroll call needed.
        assertTrue(list.scrollBy(100));
        assertEquals(15, list.firstVisibleRow());
        list.setTotalRows(12);
        assertEquals(2, list.firstVisibleRow());
        assertEquals(12, list.lastVisibleRow());
        // Already on the last page, a further scroll reports no movement.
        assertFalse(list.scrollBy(1));
    }

    @Test
    void theRecordKeepsItsLimitsAndSyncsOnlyWhatTheClientShows() {
        GuildPlayerData data = new GuildPlayerData();
        data.setGp(30);
        // Both values floor at 0: 30 - 50 gives 0, and a reputation of -4 is stored as 0.
        assertEquals(0, data.addGp(-50));
        data.setReputation(-4);
        assertEquals(0, data.reputation());
        for (int i = 0; i < GuildPlayerData.MAILBOX_LIMIT; i++) {
            assertTrue(data.addMail(new ItemStack(ItemUtil.resolve("minecraft:stick"))));
        }
        // Once MAILBOX_LIMIT items are in, addMail returns false.
        assertFalse(data.addMail(new ItemStack(ItemUtil.resolve("minecraft:stick"))));
        assertFalse(data.addMail(ItemStack.f_41583_));
        data.recordCompletion(dev.ixbetor.guild.IxbetorGuild.id("a"));
        data.recordCompletion(dev.ixbetor.guild.IxbetorGuild.id("b"));
        FriendlyByteBuf buf = new FriendlyByteBuf();
        data.writeSync(buf);
        GuildPlayerData client = new GuildPlayerData();
        client.readSync(buf);
        // The client reads every byte written and gets the completion total and the full flag, yet
        // its first mailbox entry is expected to be f_41583_ rather than a stick.
        assertEquals(0, buf.readableBytes());
        assertEquals(2, client.totalCompleted());
        assertTrue(client.mailboxFull());
        assertEquals(ItemStack.f_41583_, client.mailbox().get(0));
    }
}
