// Stand-in for Brigadier's argument node, written for this mod's callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import javax.annotation.Nullable;

/** A named value of a command, read by its argument type. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    @Nullable
    private final SuggestionProvider<S> customSuggestions;

    /**
     * Brigadier's own constructor also takes a redirect target, a redirect modifier and a fork
     * flag; this stub has none of them, so a node built here never redirects or forks.
     */
    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
                               @Nullable SuggestionProvider<S> customSuggestions) {
        super(command, requirement);
        this.name = name;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    @Override
    public String getName() {
        return name;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    @Nullable

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        T result = type.parse(reader);
        context.withArgument(name, new ParsedArgument<>(start, reader.getCursor(), result));
        context.withNode(this, start, reader.getCursor());
    }

    /** The node's own provider if it has one, else the type's completions. */
    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        return customSuggestions != null ? customSuggestions.getSuggestions(context, builder)
                : type.listSuggestions(context, builder);
    }
}
