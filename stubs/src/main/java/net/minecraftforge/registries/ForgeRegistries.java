package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Stand-in for Forge's registry constants; each is the game's own registry. */
public final class ForgeRegistries {
    /**
     * Forge's constants are ForgeRegistry wrappers, not these vanilla registries.
     */
    public static final IForgeRegistry<Block> BLOCKS = BuiltInRegistries.f_256975_;
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = BuiltInRegistries.SOUND_EVENT;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = BuiltInRegistries.BLOCK_ENTITY_TYPE;
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = BuiltInRegistries.MENU;

    private ForgeRegistries() {
    }
}
