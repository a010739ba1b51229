package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's sound constants this mod names. */
public final class SoundEvents {
    public static final SoundEvent f_11668_ = get("block.anvil.land");
    public static final SoundEvent f_11713_ = get("item.book.page_turn");
    public static final SoundEvent f_12275_ = get("entity.player.levelup");
    /**
     * A direct holder, where the game's constant is a registry reference holder.
     */
    public static final Holder<SoundEvent> f_12490_ = Holder.direct(get("ui.button.click"));

    private SoundEvents() {
    }

    private static SoundEvent get(String path) {
        return BuiltInRegistries.SOUND_EVENT.m_7745_(new ResourceLocation(path));
    }
}
