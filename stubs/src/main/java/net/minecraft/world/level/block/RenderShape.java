package net.minecraft.world.level.block;

/** Stand-in for the game's block render shape. */
public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
