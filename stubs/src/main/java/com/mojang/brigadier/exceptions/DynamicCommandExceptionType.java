// Stand-in for Brigadier's one-value exception type, written for this mod's callers.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

import java.util.function.Function;

/** A failure whose message is made from one value. */
public class DynamicCommandExceptionType {
    private final Function<Object, String> function;

    public DynamicCommandExceptionType(Function<Object, String> function) {
        this.function = function;
    }

    public CommandSyntaxException create(Object arg) {
        return new CommandSyntaxException(function.apply(arg));
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object arg) {
        return new CommandSyntaxException(function.apply(arg), reader.getString(), reader.getCursor());
    }
}
