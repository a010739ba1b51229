package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Stand-in for the game's plain sound instance. */
public final class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final float pitch;

    private SimpleSoundInstance(ResourceLocation location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** forUI(sound, pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        // Keeps only location, volume and pitch; the game's also plays unattenuated on the master
        // source.
        return new SimpleSoundInstance(sound.getLocation(), volume, pitch);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public float getPitch() {
        return pitch;
    }
}
