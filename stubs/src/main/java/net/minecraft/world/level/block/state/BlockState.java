package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/** Stand-in for the game's block state: a block with a value for each of its properties. */
public final class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getBlock */
    public Block m_60734_() {
        return owner;
    }

    /** is(block) */
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        return owner.isAir();
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        // Unlike the game, which hands back one shared state for each set of values (and the same
        // state when the value does not change), this stub builds a new BlockState on every call,
        // so two states with the same values are equal by equals but not by ==.
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(owner, changed);
    }

    /** rotate */
    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    /** canBeReplaced */
    public boolean m_247087_() {
        return owner.isReplaceable();
    }

    /** use */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.getBlockPos(), player, hand, hit);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.m_5880_(this, player, level, pos);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    public BlockState updateShape(Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return owner.m_7417_(this, direction, neighbour, level, pos, neighbourPos);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) {
        owner.m_6810_(this, level, pos, newState, moving);
    }

    public boolean hasBlockEntity() {
        return owner instanceof net.minecraft.world.level.block.EntityBlock;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.owner == owner && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(owner) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            sb.append('[');
            values.forEach((p, v) -> sb.append(p.getName()).append('=').append(v).append(','));
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }
}
