package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's block constants this mod names. */
public final class Blocks {
    public static final Block f_50016_ = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("air"));

    private Blocks() {
    }
}
