package dev.ixbetor.guild.quest;

/**
 * Thrown by {@link QuestDefinition}'s JSON parsing when a quest file is malformed.
 *
 * <p>{@link QuestLoader} catches this (and any other runtime exception) per file, so one broken quest
 * is logged and skipped.
 */
public class QuestParseException extends RuntimeException {
    /**
     * Unchecked, so parsing code can throw it without declaring it. The loader logs its message
     * alone.
     */
    public QuestParseException(String message) {
        super(message);
    }

    public QuestParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
