package dev.ixbetor.guild.board;

import dev.ixbetor.guild.quest.QuestDefinition;

import net.minecraft.network.FriendlyByteBuf;

/**
 * One quest posted on the board. Includes its acceptance state for a viewer so the menu can show
 * accept-gating without re-evaluating eligibility.
 */
public record BoardOffer(QuestDefinition definition, long expiresAt, boolean eligible, String reasonKey,
        boolean exam) {

    /**
     * The field order here must match read() exactly. reasonKey has the same 128 limit on both
     * sides and is empty when the offer is eligible.
     */
    public void write(FriendlyByteBuf buf) {
        definition.write(buf);
        buf.writeLong(expiresAt);
        buf.writeBoolean(eligible);
        buf.m_130072_(reasonKey, 128);
        buf.writeBoolean(exam);
    }

    public static BoardOffer read(FriendlyByteBuf buf) {
        QuestDefinition definition = QuestDefinition.read(buf);
        long expiresAt = buf.readLong();
        boolean eligible = buf.readBoolean();
        String reasonKey = buf.m_130136_(128);
        boolean exam = buf.readBoolean();
        return new BoardOffer(definition, expiresAt, eligible, reasonKey, exam);
    }
}
