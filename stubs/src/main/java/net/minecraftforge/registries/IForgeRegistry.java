package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Stand-in for Forge's registry view; here every one is the game's own registry. */
public interface IForgeRegistry<V> {
    ResourceKey<? extends Registry<V>> key();
}
