package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

/** Stand-in for the game's registry keys. */
public final class Registries {
    /**
     * Only one key here; the game declares one per registry.
     */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = root("creative_mode_tab");

    private Registries() {
    }

    public static <T> ResourceKey<Registry<T>> root(String name) {
        return ResourceKey.create(new ResourceLocation("root"), new ResourceLocation(name));
    }
}
