// Stand-in for Brigadier's fixed-message exception type, written for this mod's callers.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A failure with a fixed message. */
public class SimpleCommandExceptionType {
    private final String message;

    public SimpleCommandExceptionType(String message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
