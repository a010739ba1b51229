package dev.ixbetor.guild.quest;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Expiry punishment. A negative {@code gp} means the tier's GP is used instead (see {@link #TIER_DEFAULT}).
 */
public record Penalty(int coins, int gp, int reputation) {

    /** Default penalty: no coins or reputation, GP taken from the tier. */
    public static final Penalty TIER_DEFAULT = new Penalty(0, -1, 0);

    /** Parses a penalty block; {@code null}/empty yields {@link #TIER_DEFAULT}. */
    public static Penalty fromJson(@Nullable JsonObject json) {
        // An absent "penalty" reaches this as an empty object (see Json.object), so it also yields
        // TIER_DEFAULT.
        if (json == null || json.size() == 0) {
            return TIER_DEFAULT;
        }
        int coins = Json.integer(json, "coins", 0);
        // gp is not range-checked. Any negative value, not just -1, means the tier's GP.
        int gp = Json.integer(json, "gp", -1);
        int reputation = Json.integer(json, "reputation", 0);
        if (coins < 0 || reputation < 0) {
            throw new QuestParseException("penalty values must not be negative");
        }
        return new Penalty(coins, gp, reputation);
    }

    /** True when GP falls back to the tier default, i.e. {@code gp} is negative. */
    public boolean usesTierGp() {
        return gp < 0;
    }

    /**
     * The order must match read(): coins, gp, reputation. gp goes through writeInt and readInt.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(coins);
        buf.writeInt(gp);
        buf.m_130130_(reputation);
    }

    public static Penalty read(FriendlyByteBuf buf) {
        return new Penalty(buf.m_130242_(), buf.readInt(), buf.m_130242_());
    }
}
