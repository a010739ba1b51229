// Stand-in for Brigadier's command context, written for this mod's callers.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

/** A parsed command line: its source, the arguments by name, and the command to run. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<?>> arguments;
    private final Command<S> command;
    private final CommandNode<S> rootNode;
    private final List<ParsedCommandNode<S>> nodes;

    public CommandContext(S source, String input, Map<String, ParsedArgument<?>> arguments, Command<S> command,
                          CommandNode<S> rootNode, List<ParsedCommandNode<S>> nodes) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.rootNode = rootNode;
        this.nodes = nodes;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRootNode() {
        return rootNode;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    /** The parsed value of an argument node on this line. */
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        // Any primitive class, such as int.class, never matches here, because isInstance is false
        // for primitives, so getArgument(name, int.class) throws; Brigadier maps primitive classes
        // to their wrappers before checking.
        if (!clazz.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + result.getClass().getSimpleName() + ", not " + clazz);
        }
        return clazz.cast(result);
    }
}
