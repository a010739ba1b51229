package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's sound event: an id the client plays. */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
