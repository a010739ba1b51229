package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's item constants this mod names. */
public final class Items {
    public static final Item f_41852_ = get("air");
    public static final Item f_41905_ = get("stone");
    public static final Item f_42383_ = get("iron_sword");
    public static final Item f_42516_ = get("paper");
    public static final Item f_42522_ = get("compass");
    public static final Item f_42524_ = get("clock");
    public static final Item f_42686_ = get("nether_star");

    private Items() {
    }

    /**
     * Looks each item up by name in the registry; the game registers these items itself.
     */
    private static Item get(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(path));
    }
}
