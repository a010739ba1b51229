// Stand-in for Brigadier's parsed argument, written for this mod's callers.
package com.mojang.brigadier.context;

/** An argument's value and the span of the line it was read from. */
public class ParsedArgument<T> {
    private final int start;
    private final int end;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.start = start;
        this.end = end;
        this.result = result;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public T getResult() {
        return result;
    }
}
