package net.minecraft.world.level.material;

/** Stand-in for the game's map colour of a block. */
public final class MapColor {
    public static final MapColor f_283825_ = new MapColor(0x8F7748);
    public static final MapColor STONE = new MapColor(0x707070);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
