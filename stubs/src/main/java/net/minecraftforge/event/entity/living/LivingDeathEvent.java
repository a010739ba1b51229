package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityEvent;

/** Stand-in for Forge's living death event. */
public class LivingDeathEvent extends EntityEvent {
    private final DamageSource source;

    /**
     * Forge's LivingDeathEvent extends LivingEvent, not EntityEvent directly.
     */
    public LivingDeathEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) super.getEntity();
    }

    public DamageSource getSource() {
        return source;
    }
}
