// Stand-in for Brigadier's command context builder, written for this mod's callers.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The context while a line is being parsed: nodes passed, arguments read, and the span of text they cover. */
public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final Map<String, ParsedArgument<?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;
    private int start;
    private int end;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.start = start;
        this.end = start;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, start);
        copy.end = end;
        copy.command = command;
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        return copy;
    }

    public S getSource() {
        return source;
    }

    public CommandNode<S> getRootNode() {
        return rootNode;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    /** Where the parsed text starts. */
    public int getStart() {
        return start;
    }

    /** Where the parsed text ends. */
    public int getEnd() {
        return end;
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, int nodeStart, int nodeEnd) {
        nodes.add(new ParsedCommandNode<>(node, nodeStart, nodeEnd));
        start = Math.min(start, nodeStart);
        end = Math.max(end, nodeEnd);
        return this;
    }

    public CommandContext<S> build(String input) {
        // The built context has no child context, redirect modifier or fork flag, unlike
        // Brigadier's, whose build also builds the child context of a redirect.
        return new CommandContext<>(source, input, Map.copyOf(arguments), command, rootNode, List.copyOf(nodes));
    }
}
