/*
 * Exposes one player's GuildPlayerData through the Forge capability system and saves it with the
 * player. getCapability hands out the same data instance, and only for GuildCapability.GUILD.
 * serializeNBT and deserializeNBT pass straight through to the data's save and load.
 */
package dev.ixbetor.guild.player;

import dev.ixbetor.guild.IxbetorGuild;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/** Holds one player's {@link GuildPlayerData} as the {@link GuildCapability#GUILD} capability, saved with the player. */
public final class GuildProvider implements ICapabilitySerializable<CompoundTag> {

    /**
     * The key this provider is registered under, built from the mod's own namespace.
     */
    public static final ResourceLocation ID = IxbetorGuild.id("guild_data");

    private final GuildPlayerData data = new GuildPlayerData();
    /**
     * Built once over the single data field, so every lookup for GUILD reaches the same object
     * that save and load work on.
     */
    private final LazyOptional<GuildPlayerData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // Any other capability gets an empty optional, so this holder answers for GUILD alone.
        return cap == GuildCapability.GUILD ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.load(tag);
    }
}
