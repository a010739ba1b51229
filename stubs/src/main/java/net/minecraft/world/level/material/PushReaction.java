package net.minecraft.world.level.material;

/** Stand-in for the game's piston behaviour of a block. */
public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
