/*
 * Registers the four UI sound events; each registry name is reused as the path given to
 * IxbetorGuild.id, so a sound's registry key and its event location stay identical.
 */
package dev.ixbetor.guild.registry;

import dev.ixbetor.guild.IxbetorGuild;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "yurussguild");

    /**
     * Renaming one of the two paths without the other would give the event a location different
     * from its registry key.
     */
    public static final RegistryObject<SoundEvent> FLYER_HOVER = SOUNDS.register("ui.flyer_hover",
            () -> SoundEvent.m_262824_(IxbetorGuild.id("ui.flyer_hover")));

    public static final RegistryObject<SoundEvent> QUEST_ACCEPT = SOUNDS.register("ui.quest_accept",
            () -> SoundEvent.m_262824_(IxbetorGuild.id("ui.quest_accept")));

    public static final RegistryObject<SoundEvent> QUEST_COMPLETE = SOUNDS.register("ui.quest_complete",
            () -> SoundEvent.m_262824_(IxbetorGuild.id("ui.quest_complete")));

    public static final RegistryObject<SoundEvent> COIN = SOUNDS.register("ui.coin",
            () -> SoundEvent.m_262824_(IxbetorGuild.id("ui.coin")));

    private ModSounds() {}

    /**
     * Attach to the mod bus before registry events fire, or the handles above never receive
     * values.
     */
    public static void register(IEventBus modBus) {
        SOUNDS.register(modBus);
    }
}
