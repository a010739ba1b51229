package net.minecraft.world.phys;

/** Stand-in for the game's ray hit result. */
public abstract class HitResult {
}
