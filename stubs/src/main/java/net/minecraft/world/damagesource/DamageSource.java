package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** Stand-in for the game's damage source: who dealt the damage, if anyone. */
public class DamageSource {
    @Nullable
    private final Entity causingEntity;

    public DamageSource(@Nullable Entity causingEntity) {
        this.causingEntity = causingEntity;
    }

    /** getEntity */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }
}
