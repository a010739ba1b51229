// Stand-in for Brigadier's suggestion, written for this mod's callers.
package com.mojang.brigadier.suggestion;

/** One completion: the text to put in place of the span [start, end) of the line. */
public class Suggestion {
    private final int start;
    private final int end;
    private final String text;

    public Suggestion(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getText() {
        return text;
    }

    /** The line with this completion applied. */
    public String apply(String input) {
        return input.substring(0, start) + text + input.substring(end);
    }

    @Override
    public String toString() {
        return text;
    }
}
