// Stand-in for Brigadier's built-in failures, written for this mod's callers (with the game's English texts).
package com.mojang.brigadier.exceptions;

/** The dispatcher's and the readers' failures, worded as the game shows them. */
public final class BuiltInExceptions {
    /** (limit, found) */
    public static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = new Dynamic2CommandExceptionType(
            (limit, found) -> "Integer must not be less than " + limit + ", found " + found);
    /** (limit, found) */
    public static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = new Dynamic2CommandExceptionType(
            (limit, found) -> "Integer must not be more than " + limit + ", found " + found);
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = new DynamicCommandExceptionType(
            expected -> "Expected literal " + expected);
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = new SimpleCommandExceptionType(
            "Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_INT = new DynamicCommandExceptionType(
            value -> "Invalid integer '" + value + "'");
    /**
     * Brigadier's own message for this failure is just "Unknown command"; this stub uses the
     * game's fuller English wording instead.
     */
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = new SimpleCommandExceptionType(
            "Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(
            "Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = new SimpleCommandExceptionType(
            "Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {
    }
}
