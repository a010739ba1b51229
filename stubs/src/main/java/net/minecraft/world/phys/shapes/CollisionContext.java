package net.minecraft.world.phys.shapes;

/** Stand-in for the game's collision context. */
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() { };
    }
}
