package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Stand-in for the game's living entity. */
public class LivingEntity extends Entity {
    private float health = 20.0F;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void setHealth(float health) {
        // The game clamps health to 0..max health; this stub doesn't.
        this.health = health;
    }

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }
}
