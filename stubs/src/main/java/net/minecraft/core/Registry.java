package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's registry: ids to values and back. */
public interface Registry<T> extends Iterable<T> {
    /** keySet */
    Set<ResourceLocation> m_6566_();

    /** getOptional */
    Optional<T> m_6612_(@Nullable ResourceLocation id);

    /** get: the value, or the registry's default (null where it has none) */
    T m_7745_(@Nullable ResourceLocation id);

    /** containsKey */
    boolean m_7804_(ResourceLocation id);

    /** getKey */
    ResourceLocation m_7981_(T value);
}
