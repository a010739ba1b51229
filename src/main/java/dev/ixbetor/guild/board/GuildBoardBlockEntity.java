package dev.ixbetor.guild.board;

import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.registry.ModBlockEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Quest-board body. Carries the board's identity ({@link #boardId}), which is passed to the offer pool together with the current rotation, and the set of quests
 * already claimed on that board. The claimed set is wiped lazily once the rotation changes.
 */
public final class GuildBoardBlockEntity extends BlockEntity
{
    /**
     * Random for each new instance; loading replaces it only when the tag holds a boardId, so a
     * tag without one keeps this fresh value.
     */
    private UUID boardId = UUID.randomUUID();

    /** Rotation the {@link #claimed} set belongs to; {@code -1} = not synced yet. */
    private long rotation = -1L;

    /**
     * Holds only claims from the rotation stored in rotation; rotation() empties it as soon as the
     * pool reports a different rotation.
     */
    private final Set<ResourceLocation> claimed = new HashSet<>();

    public GuildBoardBlockEntity(BlockPos pos, BlockState state)
    {
        super(ModBlockEntities.GUILD_BOARD.get(), pos, state);
    }

    public UUID boardId() { return boardId; }

    /** Current rotation; lazily wipes {@link #claimed} when the rotation has changed. */
    public long rotation()
    {
        long current = BoardPool.currentRotation();
        if (current != rotation)
        {
            rotation = current;
            // The clear is skipped when the set is already empty, but m_6596_ still runs because
            // the saved rotation field itself changed.
            if (!claimed.isEmpty()) claimed.clear();
            m_6596_();
        }
        return rotation;
    }

    /** The board set for a player, built fresh against the current rotation. */
    public List<BoardOffer> offersFor(GuildPlayerData data)
    {
        return BoardPool.build(boardId, rotation(), claimed, data);
    }

    /** True when {@code questId} hasn't been claimed yet in the current rotation. */
    public boolean isAvailable(ResourceLocation questId)
    {
        // Sync first so a claim left over from an earlier rotation doesn't count as taken.
        rotation();
        return !claimed.contains(questId);
    }

    /** Marks a quest claimed for the rest of the rotation. */
    public void claim(ResourceLocation questId)
    {
        // Sync before adding, or the claim would land in the old rotation's set and be wiped on
        // the next rotation() call.
        rotation();
        // m_6596_ runs only for a new id; claiming the same quest twice changes nothing.
        if (claimed.add(questId)) m_6596_();
    }

    /**
     * Unmodifiable copy, so callers can't alter the board's claims through it.
     */
    public Set<ResourceLocation> claimed() { return Set.copyOf(claimed); }

    @Override
    protected void m_183515_(CompoundTag tag)
    {
        super.m_183515_(tag);
        tag.m_128362_("boardId", boardId);
        tag.m_128356_("rotation", rotation);
        ListTag list = new ListTag();
        for (ResourceLocation id : claimed) list.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("claimed", list);
    }

    @Override
    public void m_142466_(CompoundTag tag)
    {
        super.m_142466_(tag);
        if (tag.m_128403_("boardId")) boardId = tag.m_128342_("boardId");
        rotation = tag.m_128454_("rotation");
        // Cleared before reading so a load replaces the claims instead of merging with them.
        claimed.clear();
        // 8 = string tag type
        ListTag list = tag.m_128437_("claimed", 8);
        for (int i = 0; i < list.size(); i++)
        {
            ResourceLocation id = ResourceLocation.m_135820_(list.m_128778_(i));
            // Entries that don't parse are dropped one by one instead of failing the whole load.
            if (id != null) claimed.add(id);
        }
    }
}
