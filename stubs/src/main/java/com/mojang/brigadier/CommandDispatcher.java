// Stand-in for Brigadier's command dispatcher, written for this mod's callers.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * The command tree: registers literal trees, parses a command line for a source, runs it, and
 * lists completions. Nodes whose requirement the source fails are skipped everywhere.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level literal (merged into one already there of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed line; text left over, a line ending on a node with no command, or a failed argument is an error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getNodes().isEmpty()) {
                throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
            }
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) {
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        }
        return command.run(parse.getContext().build(reader.getString()));
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        return parseNodes(root, reader, new CommandContextBuilder<>(source, root, reader.getCursor()));
    }

    /**
     * Tries each usable child of the node at the reader (the literal named by the next word if there
     * is one, else the arguments); descends past a space into each child that parsed, and keeps the
     * best outcome: the whole line read first, then one without errors.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            if (best == null || rank(result) < rank(best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(contextSoFar, original, errors);
    }

    private static int rank(ParseResults<?> result) {
        return (result.getReader().canRead() ? 2 : 0) + (result.getExceptions().isEmpty() ? 0 : 1);
    }

    /**
     * Completions at the end of the parsed line: the usable children of the node before the word
     * being typed, each offering what it accepts there.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> context = parse.getContext();
        String input = parse.getReader().getString();
        int cursor = input.length();
        List<ParsedCommandNode<S>> nodes = context.getNodes();

        CommandNode<S> parent = context.getRootNode();
        int start = context.getStart();
        if (context.getEnd() < cursor) {
            // the cursor is past everything parsed: complete a new word after the last node
            if (!nodes.isEmpty()) {
                ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
                parent = last.getNode();
                start = last.getEnd() + 1;
            }
        } else {
            // the cursor is inside (at the end of) a parsed node: complete that node's word again
            CommandNode<S> previous = context.getRootNode();
            for (ParsedCommandNode<S> parsed : nodes) {
                if (parsed.getStart() <= cursor && cursor <= parsed.getEnd()) {
                    start = parsed.getStart();
                    break;
                }
                previous = parsed.getNode();
            }
            parent = previous;
        }

        CommandContext<S> built = context.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(built, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // a node that cannot suggest here offers nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            List<Suggestions> all = new ArrayList<>();
            for (CompletableFuture<Suggestions> future : futures) {
                all.add(future.join());
            }
            return Suggestions.merge(input, all);
        });
    }
}
