package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/** Stand-in for the game's entity: an id, a type, a place in a level, and Forge's capabilities. */
public abstract class Entity implements ICapabilityProvider {
    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    public int f_19797_;
    private Map<ResourceLocation, ICapabilityProvider> capabilities = Map.of();
    private boolean capabilitiesValid = true;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** Posts AttachCapabilitiesEvent for this entity, as the game does when it is made. */
    public void gatherCapabilities() {
        // Forge's Entity gathers capabilities in its constructor; in this stub they stay empty
        // until gatherCapabilities is called.
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities = new LinkedHashMap<>(event.getCapabilities());
    }

    public Map<ResourceLocation, ICapabilityProvider> capabilityProviders() {
        return capabilities;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!capabilitiesValid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        capabilitiesValid = false;
    }

    public void reviveCaps() {
        capabilitiesValid = true;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** distanceToSqr */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** hasPermissions */
    public boolean m_20310_(int level) {
        return false;
    }

    /** getDisplayName */
    public Component m_5446_() {
        // The game builds this from the entity's name, using a custom name when one is set, adds
        // team formatting and a hover event, while this stub returns only the type's description.
        return m_6095_().m_20676_();
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
