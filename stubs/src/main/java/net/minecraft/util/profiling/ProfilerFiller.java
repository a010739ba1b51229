package net.minecraft.util.profiling;

/** Stand-in for the game's profiler; the stand-in measures nothing. */
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() { };
}
