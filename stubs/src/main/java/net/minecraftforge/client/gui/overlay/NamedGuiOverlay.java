package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's named HUD layer. */
public record NamedGuiOverlay(ResourceLocation id) {
}
