package net.minecraft.client;

/** Stand-in for the game's client options this mod reads. */
public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
}
