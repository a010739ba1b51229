package net.minecraft.world;

/** Stand-in for the game's interaction outcome. */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
