package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's playing sound. */
public interface SoundInstance {
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();
}
