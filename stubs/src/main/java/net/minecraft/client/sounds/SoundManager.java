package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import standin.Out;

/** Stand-in for the game's client sound manager: says what would be heard. */
public class SoundManager {
    /** play */
    public void m_120367_(SoundInstance sound) {
        Out.line("[client sound] " + sound.getLocation() + " (volume " + sound.getVolume() + ", pitch " + sound.getPitch() + ")");
    }
}
