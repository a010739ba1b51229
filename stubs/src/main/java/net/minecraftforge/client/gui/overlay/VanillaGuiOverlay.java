package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's vanilla HUD layers this mod names. */
public enum VanillaGuiOverlay {
    HOTBAR("hotbar");

    private final NamedGuiOverlay type;

    VanillaGuiOverlay(String id) {
        this.type = new NamedGuiOverlay(new ResourceLocation(id));
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
