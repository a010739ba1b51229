package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Stand-in for the game's built-in registries; the vanilla entries come from standin.Vanilla. */
public final class BuiltInRegistries {
    /**
     * Only seven registries are held here, while the game's class holds many more, such as fluids
     * and particle types.
     */
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.root("sound_event"), null);
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(Registries.root("block"), new ResourceLocation("air"));
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(Registries.root("item"), new ResourceLocation("air"));
    public static final MappedRegistry<EntityType<?>> f_256780_ = new MappedRegistry<>(Registries.root("entity_type"), new ResourceLocation("pig"));
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.root("block_entity_type"), null);
    public static final MappedRegistry<MenuType<?>> MENU = new MappedRegistry<>(Registries.root("menu"), null);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(Registries.f_279569_, null);

    /** The order the loader fires registration in: blocks before items and block entities. */
    public static final List<MappedRegistry<?>> ALL =
            List.of(SOUND_EVENT, f_256975_, f_257033_, f_256780_, BLOCK_ENTITY_TYPE, MENU, CREATIVE_MODE_TAB);

    static {
        standin.Vanilla.bootstrap();
    }

    private BuiltInRegistries() {
    }

    public static MappedRegistry<?> byKey(ResourceKey<?> key) {
        for (MappedRegistry<?> registry : ALL) {
            if (registry.key().equals(key)) {
                return registry;
            }
        }
        throw new IllegalArgumentException("No registry " + key);
    }

    public static Registry<?> registry(ResourceKey<?> key) {
        return byKey(key);
    }
}
