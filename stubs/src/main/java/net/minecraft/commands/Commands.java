// Stand-in for the game's command helpers, written for this mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.slf4j.Logger;

/** Builders for command nodes, and running or completing a typed command line as the game does. */
public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();

    private Commands() {
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Runs a command line (a leading slash is dropped). A syntax or command error is told to the
     * source as red lines (the message, then the line up to the fault and {@code <--[HERE]});
     * an unexpected exception from a handler is logged and told as the game's generic failure.
     */
    public static void performCommand(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source,
                                      String commandLine) {
        String command = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.m_81352_(contextLine(e.getInput(), e.getCursor()));
            }
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: /{}", command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
    }

    /** "..." and up to ten characters before the fault in grey, the rest underlined, then "<--[HERE]". */
    private static MutableComponent contextLine(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        MutableComponent line = Component.m_237113_("");
        line.m_7220_(Component.m_237113_((at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at))
                .m_130940_(ChatFormatting.GRAY));
        if (at < input.length()) {
            line.m_7220_(Component.m_237113_(input.substring(at))
                    .m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.UNDERLINE));
        }
        line.m_7220_(Component.m_237113_("<--[HERE]").m_130940_(ChatFormatting.RED).m_130940_(ChatFormatting.ITALIC));
        return line;
    }

    /** The tab completions for the last word of a partly typed command line (a leading slash is dropped). */
    public static List<String> complete(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source,
                                        String partialInput) {
        String command = partialInput.startsWith("/") ? partialInput.substring(1) : partialInput;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        Suggestions suggestions = dispatcher.getCompletionSuggestions(parse).join();
        List<String> texts = new ArrayList<>();
        for (Suggestion suggestion : suggestions.getList()) {
            texts.add(suggestion.getText());
        }
        return texts;
    }
}
