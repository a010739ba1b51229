package net.minecraft.world.level.block;

/** Stand-in for the game's block sound set. */
public final class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType STONE = new SoundType("stone");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
