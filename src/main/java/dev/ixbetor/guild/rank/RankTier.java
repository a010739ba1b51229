package dev.ixbetor.guild.rank;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/**
 * Guild ranks, E (entry) through SS (highest).
 *
 * <p>A player may attempt quests up to exactly one tier above their own; a quest one tier above
 * is "risky". The ordinal order is the rank order and is relied on by {@link #next()},
 * {@link #previous()} and {@link #byOrdinal(int)}.
 */
public enum RankTier {
    /**
     * Declaration order is rank order. next(), previous(), byOrdinal() and the ordinal comparisons
     * in RankService all depend on it.
     */
    E(0x9E9E9E, ChatFormatting.GRAY),
    D(0x7CB342, ChatFormatting.GREEN),
    C(0x29B6F6, ChatFormatting.AQUA),
    B(0xAB47BC, ChatFormatting.LIGHT_PURPLE),
    A(0xFFA726, ChatFormatting.GOLD),
    S(0xEF5350, ChatFormatting.RED),
    SS(0xFFD54F, ChatFormatting.YELLOW);

    /**
     * The array is cached so lookups do not allocate a new one. all() hands out copies so this
     * array stays unchanged.
     */
    private static final RankTier[] VALUES = values();

    private final int sealColor;
    private final ChatFormatting chatColor;

    RankTier(int sealColor, ChatFormatting chatColor) {
        this.sealColor = sealColor;
        this.chatColor = chatColor;
    }

    /** RGB colour of this rank's seal. */
    public int sealColor() {
        return this.sealColor;
    }

    public ChatFormatting chatColor() {
        return this.chatColor;
    }

    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public String translationKey() {
        return "yurussguild.rank." + this.id();
    }

    public boolean isHighestTier() {
        return this == SS;
    }

    public RankTier next() {
        // Returns null at SS, so callers must check for null.
        return this == SS ? null : VALUES[this.ordinal() + 1];
    }

    public RankTier previous() {
        return this == E ? null : VALUES[this.ordinal() - 1];
    }

    /**
     * The result is positive when other is higher. For example, C.distanceTo(A) = 4 - 2 = 2.
     */
    public int distanceTo(RankTier other) {
        return other.ordinal() - this.ordinal();
    }

    /** Whether a player of this rank may attempt a quest of {@code questTier}. */
    public boolean canAttempt(RankTier questTier) {
        // Any lower tier is allowed. For example, C may attempt E through B.
        return this.distanceTo(questTier) <= 1;
    }

    /** A quest is "risky" exactly one tier above the player. */
    public boolean isRisky(RankTier questTier) {
        return this.distanceTo(questTier) == 1;
    }

    public static RankTier byName(String name) {
        if (name == null) {
            return null;
        }
        for (RankTier tier : VALUES) {
            // Matching ignores case and surrounding whitespace, so " ss " gives SS. An unknown
            // name gives null.
            if (tier.name().equalsIgnoreCase(name.trim())) {
                return tier;
            }
        }
        return null;
    }

    public static RankTier byOrdinal(int ordinal) {
        // Out-of-range ordinals are clamped: -1 gives E and 99 gives SS.
        if (ordinal < 0) {
            return E;
        }
        return ordinal >= VALUES.length ? SS : VALUES[ordinal];
    }

    public static RankTier[] all() {
        return VALUES.clone();
    }
}
