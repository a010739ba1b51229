/*
 * Registers a small set of blocks with their block items, plain, sixteen-stack and durable items,
 * entity types and sound events in the built-in registries under the minecraft namespace, on the
 * first call of bootstrap only.
 */
package standin;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Stand-in game: the vanilla content this mod, its default quests and its default shop name. */
public final class Vanilla {
    private static final List<String> BLOCKS = List.of("stone", "cobblestone", "dirt", "grass_block", "oak_log",
            "oak_planks", "coal_ore", "iron_ore", "gold_ore", "diamond_ore", "torch", "crafting_table", "furnace",
            "chest", "glass", "sand", "obsidian");
    private static final List<String> ITEMS = List.of("bread", "cooked_beef", "golden_carrot", "apple", "wheat",
            "arrow", "coal", "iron_ingot", "gold_ingot", "diamond", "emerald", "redstone", "lapis_lazuli", "string",
            "gunpowder", "spider_eye", "rotten_flesh", "bone", "blaze_rod", "ghast_tear", "nether_star", "paper",
            "book", "compass", "clock", "stick", "leather", "feather", "flint", "ender_eye");
    private static final List<String> SIXTEENS = List.of("ender_pearl", "egg", "snowball");
    /** Tools, weapons and armour: one per stack, with their durability. */
    private static final List<Object[]> GEAR = List.of(new Object[]{"iron_sword", 250}, new Object[]{"iron_pickaxe", 250},
            new Object[]{"iron_axe", 250}, new Object[]{"iron_shovel", 250}, new Object[]{"iron_helmet", 165},
            new Object[]{"iron_chestplate", 240}, new Object[]{"iron_leggings", 225}, new Object[]{"iron_boots", 195},
            new Object[]{"shield", 336}, new Object[]{"bow", 384}, new Object[]{"fishing_rod", 64},
            new Object[]{"wooden_pickaxe", 59}, new Object[]{"stone_pickaxe", 131}, new Object[]{"diamond_sword", 1561},
            new Object[]{"diamond_pickaxe", 1561}, new Object[]{"diamond_chestplate", 528});
    private static final List<String> ENTITIES = List.of("player", "pig", "zombie", "skeleton", "creeper", "spider",
            "enderman", "cow", "sheep", "chicken", "blaze", "witch", "slime", "wither", "ender_dragon");
    private static final List<String> SOUNDS = List.of("block.anvil.land", "item.book.page_turn",
            "entity.player.levelup", "ui.button.click");

    private static boolean done;

    private Vanilla() {
    }

    public static synchronized void bootstrap() {
        if (done) {
            return;
        }
        done = true;
        BuiltInRegistries.f_256975_.register(id("air"), new Block(BlockBehaviour.Properties.m_284310_().air()));
        BuiltInRegistries.f_257033_.register(id("air"), new Item(new Item.Properties()));
        for (String name : BLOCKS) {
            // Hardness and blast resistance get one shared number here, so stone counts 3.0 and
            // dirt, sand or glass 1.0, unlike the game, where stone is 1.5 with resistance 6.0 and
            // obsidian resists 1200.
            float hardness = name.endsWith("_ore") || name.equals("stone") || name.equals("cobblestone") ? 3.0F
                    : name.equals("obsidian") ? 50.0F : name.equals("torch") ? 0.0F : 1.0F;
            Block block = BuiltInRegistries.f_256975_.register(id(name),
                    new Block(BlockBehaviour.Properties.m_284310_().m_60913_(hardness, hardness)));
            BuiltInRegistries.f_257033_.register(id(name), new BlockItem(block, new Item.Properties()));
        }
        for (String name : ITEMS) {
            BuiltInRegistries.f_257033_.register(id(name), new Item(new Item.Properties()));
        }
        for (String name : SIXTEENS) {
            BuiltInRegistries.f_257033_.register(id(name), new Item(new Item.Properties().m_41487_(16)));
        }
        for (Object[] gear : GEAR) {
            BuiltInRegistries.f_257033_.register(id((String) gear[0]), new Item(new Item.Properties().durability((Integer) gear[1])));
        }
        for (String name : ENTITIES) {
            BuiltInRegistries.f_256780_.register(id(name), new EntityType<>());
        }
        for (String name : SOUNDS) {
            BuiltInRegistries.SOUND_EVENT.register(id(name), SoundEvent.m_262824_(id(name)));
        }
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("minecraft", path);
    }
}
