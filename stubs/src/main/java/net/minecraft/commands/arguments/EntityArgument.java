// Stand-in for the game's entity argument (the single-player-by-name kind), written for this mod's callers.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

/** A player named on the command line; the name is resolved among the online players when the command runs. */
public class EntityArgument implements ArgumentType<EntityArgument.PlayerName> {
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType("Invalid name or UUID");
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType("No player was found");

    /** The parsed (not yet resolved) player name. */
    public record PlayerName(String name) {
    }

    private EntityArgument() {
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, PlayerName.class).name();
        ServerPlayer player = context.getSource().getServer().m_6846_().getPlayerByName(playerName);
        if (player == null) {
            throw NO_PLAYERS_FOUND.create();
        }
        return player;
    }

    /** A name of 1 to 16 letters, digits and {@code _-.+}. */
    @Override
    public PlayerName parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME.createWithContext(reader);
        }
        return new PlayerName(name);
    }

    /** The online players' names. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSourceStack source) {
            List<String> names = new ArrayList<>();
            for (ServerPlayer player : source.getServer().m_6846_().m_11314_()) {
                names.add(player.m_36316_().getName());
            }
            return SharedSuggestionProvider.m_82970_(names, builder);
        }
        return Suggestions.empty();
    }
}
