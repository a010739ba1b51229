// Stand-in for Brigadier's syntax exception, written for this mod's callers.
package com.mojang.brigadier.exceptions;

import javax.annotation.Nullable;

/**
 * A command failure the player is told about: a message and, when it came from parsing, the line
 * and the cursor where it went wrong. Carries no stack trace, as these are expected outcomes.
 */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String message;
    @Nullable
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, @Nullable String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message alone, as the player reads it. */
    public String getRawMessage() {
        return message;
    }

    @Nullable
    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    /** Up to ten characters before the cursor, then {@code <--[HERE]}; null without a line. */
    @Nullable
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }
}
