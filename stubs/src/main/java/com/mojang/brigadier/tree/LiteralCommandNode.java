// Stand-in for Brigadier's literal node, written for this mod's callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

/** A fixed word of a command. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** Matches the literal as a whole word (followed by a space or the end of the line). */
    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        String line = reader.getString();
        if (line.startsWith(literal, start) && (end == line.length() || line.charAt(end) == ' ')) {
            reader.setCursor(end);
            context.withNode(this, start, end);
            return;
        }
        throw BuiltInExceptions.LITERAL_INCORRECT.createWithContext(reader, literal);
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
            builder.suggest(literal);
        }
        // When the literal does not match, Brigadier returns Suggestions.empty(); this stub
        // returns the builder's future instead, so anything already suggested through this builder
        // is still given.
        return builder.buildFuture();
    }
}
