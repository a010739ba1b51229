package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's entity type. */
public final class EntityType<T extends Entity> {
    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(this);
        // The game turns each '/' of the path into '.', but this stub keeps it.
        return "entity." + id.getNamespace() + "." + id.m_135815_();
    }

    /** getDescription */
    public Component m_20676_() {
        return Component.m_237115_(getDescriptionId());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_256780_.m_7981_(this));
    }
}
