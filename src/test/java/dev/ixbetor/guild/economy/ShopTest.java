/*
 * Drives the guild shop end to end in one world shared by the whole class and set up once. Clicks
 * at fixed window coordinates open the shop, pick rows and presets and confirm, and the tests then
 * check coins, item counts and chat replies. Direct ShopService calls and packets sent through
 * GuildNetwork cover the refusals and the daily selling cap without the screen. Because the world
 * is shared, the catalogue test restores the file it edits, and the screen tests close the window
 * with escape so the next test opens it fresh.
 */
package dev.ixbetor.guild.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ixbetor.guild.Play;
import dev.ixbetor.guild.client.screen.MarketScreen;
import dev.ixbetor.guild.client.screen.ShopScreen;
import dev.ixbetor.guild.economy.ShopService.Result;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.ShopSellPacket;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.util.ItemUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopTest {
    /** The 300x250 shop window in the 480x270 GUI. */
    private static final int LEFT = 90;
    /**
     * Both offsets centre the window: (480 - 300) / 2 = 90 across and (270 - 250) / 2 = 10 down,
     * so every click below adds a position inside the window to them.
     */
    private static final int TOP = 10;
    /** The 208x130 confirm sheet, centred; its presets row is 44 down. */
    private static final int SHEET_LEFT = 136;
    /**
     * The sheet is centred the same way, (480 - 208) / 2 = 136 and (270 - 130) / 2 = 70, so the
     * presets row is at 70 + 44 and the extra 4 puts the click 4 pixels into it.
     */
    private static final int PRESETS_Y = 70 + 44 + 4;

    @BeforeAll
    static void world() {
        Play.start("shop");
        Play.run("/guild join Dev");
    }

    /**
     * Counts the given item across all of Dev's inventory, resolving the id string to its item
     * first.
     */
    private static int count(String id) {
        return ItemUtil.count(Play.player("Dev"), ItemUtil.resolve(id));
    }

    @Test
    void rowsBuyAndSellThroughTheConfirmSheet() {
        // Dev starts with 50 coins and 40 coal, so both halves of the test trace from known
        // amounts.
        Play.run("/guild coin set Dev 50", "give minecraft:coal 40", "/guild shop open Dev");
        // Torch, the first Buy row; the x8 preset; Buy.
        Play.run("click " + (LEFT + 50) + " " + (TOP + 55), "click " + (SHEET_LEFT + 10 + 38 + 4) + " " + PRESETS_Y);
        // The preset click before this lands in the second preset button, offset 10 + 1 * 38 + 4
        // on buttons 38 pixels wide; this press confirms the sheet.
        Play.clickOn(0xFF8BC34A);
        assertEquals(8, count("minecraft:torch"));
        // Eight torches cost 50 - 34 = 16 coins, two apiece.
        assertEquals(34, Play.data("Dev").balance());
        // The Sell tab, two rows down to Coal (the fifth row then), x16, Sell.
        Play.run("click " + (LEFT + 50) + " " + (TOP + 30), "scroll 150 100 -1", "scroll 150 100 -1",
                "click " + (LEFT + 50) + " " + (TOP + 48 + 85), "click " + (SHEET_LEFT + 10 + 2 * 38 + 4) + " " + PRESETS_Y);
        // The x16 preset is the third button, one more 38-pixel step in than x8; this press
        // confirms the sale.
        Play.clickOn(0xFF8BC34A);
        assertEquals(24, count("minecraft:coal"));
        // Selling 40 - 24 = 16 coal raised the balance from 34 to 82, which is 48 coins, three per
        // coal.
        assertEquals(82, Play.data("Dev").balance());
        Play.run("key escape");
    }

    @Test
    void theDailyLimitRefusesASaleWhole() {
        Play.run("give minecraft:bone 64", "/guild shop open Dev");
        // Records 200 bones as already sold today, so the cap is reached before the packets are
        // sent.
        Play.data("Dev").recordSale(new ResourceLocation("minecraft:bone"), 200);
        GuildNetwork.toServer(new ShopSellPacket("minecraft:bone", 64));
        // A 64-bone sale would bring the day's total to 264; it is refused whole, so all 64 bones
        // stay in the pack.
        assertEquals("[Guild] You have reached today's selling limit.", Play.last("Dev"));
        assertEquals(64, count("minecraft:bone"));
        GuildNetwork.toServer(new ShopSellPacket("minecraft:bone", 56));
        // 56 more bones, a day's total of 256, go through and leave 64 - 56 = 8, so the cap admits
        // 256 but not 264.
        assertEquals(8, count("minecraft:bone"));
        Play.run("key escape");
    }

    @Test
    void theAppraisalSlotShowsAWorthAndGivesTheStackBack() {
        Play.run("give minecraft:diamond 3", "/guild shop open Dev");
        // Keeps the open screen so its menu can still be read after the clicks.
        ShopScreen screen = (ShopScreen) Minecraft.m_91087_().f_91080_;
        // Finds the inventory index of the first diamond stack; indices below 9 are the hotbar,
        // which the screen draws at TOP + 224.
        int slot = Play.player("Dev").m_150109_().f_35974_.indexOf(Play.player("Dev").m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == ItemUtil.resolve("minecraft:diamond")).findFirst().orElseThrow());
        assertTrue(slot < 9, "the diamonds are in the hotbar");
        // Picks the stack up from its hotbar cell (cells 18 pixels apart from LEFT + 69) and drops
        // it into the appraisal slot at LEFT + 246, TOP + 70.
        Play.run("click " + (LEFT + 69 + slot * 18 + 4) + " " + (TOP + 224 + 4), "click " + (LEFT + 246 + 4) + " " + (TOP + 70 + 4));
        assertEquals(3, screen.getMenu().appraisalStack().m_41613_());
        // While it is being appraised the stack sits in the menu, not in the pack.
        assertEquals(0, count("minecraft:diamond"));
        Play.run("key escape");
        // Closing the screen hands all three diamonds back.
        assertEquals(3, count("minecraft:diamond"));
    }

    @Test
    void theMarketTabsButtonOpensTheMarket() {
        // After the tab click, the second click, on the list area at TOP + 48 + 55, must replace
        // the shop screen with the market screen.
        Play.run("/guild shop open Dev", "click " + (LEFT + 95) + " " + (TOP + 30), "click " + (LEFT + 20) + " " + (TOP + 48 + 55));
        assertInstanceOf(MarketScreen.class, Minecraft.m_91087_().f_91080_);
        Play.run("key escape");
    }

    @Test
    void theCatalogueIsWrittenAtStartAndReloadSkipsBrokenEntries() throws Exception {
        Path shop = Play.game.gameDir().resolve("config/yurussguild/shop.json");
        String text = Files.readString(shop);
        // Splitting on the quoted key gives one more piece than there are occurrences, so 27
        // entries were written at start.
        assertEquals(27, text.split("\"item\"").length - 1);
        // Breaks two entries: the torch id becomes lantern, and the entry with sell 2 in category
        // supplies gets a sell of -2.
        Files.writeString(shop, text.replace("\"minecraft:torch\"", "\"minecraft:lantern\"")
                .replace("\"sell\": 2,\n      \"category\": \"supplies\"", "\"sell\": -2,\n      \"category\": \"supplies\""));
        Play.run("/guild reload");
        // Reload skips what it cannot load and keeps the rest, 27 - 2 = 25, and torch is no longer
        // found.
        assertEquals(25, ShopService.entries().size());
        assertEquals(null, ShopService.byItemId("minecraft:torch"));
        // Writes the original text back and reloads, so the other tests in the shared world see
        // the full catalogue.
        Files.writeString(shop, text);
        Play.run("/guild reload");
    }

    @Test
    void buyingAndSellingAreRefusedWithTheirReasons() {
        // A second player keeps these checks apart from Dev's coins and items in the shared world.
        Play.run("login Rex");
        ServerPlayer rex = Play.player("Rex");
        GuildPlayerData data = Play.data("Rex");
        data.setBalance(1000);
        // A buy of 577 is refused on the amount alone, before the entry, price or room are looked
        // at.
        assertEquals(Result.INVALID_AMOUNT, ShopService.buy(rex, data, "minecraft:bread", 577));
        assertEquals(Result.UNKNOWN_ENTRY, ShopService.buy(rex, data, "minecraft:dirt", 1));
        // Coal can only be sold to the shop and torch only bought from it, and each wrong
        // direction has its own result.
        assertEquals(Result.NOT_FOR_SALE, ShopService.buy(rex, data, "minecraft:coal", 1));
        assertEquals(Result.NOT_BOUGHT, ShopService.sell(rex, data, "minecraft:torch", 1));
        // Even with 1000 coins six swords are refused, so one sword costs more than 1000 / 6,
        // about 166.
        assertEquals(Result.NOT_ENOUGH_COINS, ShopService.buy(rex, data, "minecraft:iron_sword", 6));
        Inventory inventory = rex.m_150109_();
        // Full stacks of stone in all 36 main slots leave no room for anything bought.
        for (int slot = 0; slot < 36; slot++) {
            inventory.m_6836_(slot, new ItemStack(ItemUtil.resolve("minecraft:stone"), 64));
        }
        assertEquals(Result.INVENTORY_FULL, ShopService.buy(rex, data, "minecraft:bread", 1));
        inventory.m_6836_(0, ItemStack.f_41583_);
        inventory.m_6836_(1, ItemStack.f_41583_);
        // Two empty slots hold two swords, not three.
        assertEquals(Result.INVENTORY_FULL, ShopService.buy(rex, data, "minecraft:iron_sword", 3));
        // None of the refused buys took any coins.
        assertEquals(1000, data.balance());
        // Rex holds only stone here, so there are no bones to sell.
        assertEquals(Result.NOT_ENOUGH_ITEMS, ShopService.sell(rex, data, "minecraft:bone", 1));
        ItemStack worn = new ItemStack(ItemUtil.resolve("minecraft:bone"));
        worn.getOrCreateTag().m_128405_("Damage", 3);
        ItemStack named = new ItemStack(ItemUtil.resolve("minecraft:bone"));
        named.getOrCreateTag().m_128405_("Enchantments", 1);
        // Two bones that each carry a tag, one Damage and one Enchantments, go into the two
        // emptied slots.
        inventory.m_6836_(0, worn);
        inventory.m_6836_(1, named);
        // One bone sells; the second call finds no bone it will take, so only one of the two
        // tagged bones counts, and the balance rises by 3 to 1003.
        assertEquals(Result.OK, ShopService.sell(rex, data, "minecraft:bone", 1));
        assertEquals(Result.NOT_ENOUGH_ITEMS, ShopService.sell(rex, data, "minecraft:bone", 1));
        assertEquals(1003, data.balance());
    }
}
