package dev.ixbetor.guild;

import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import standin.Console;
import standin.Game;
import standin.Out;

/** Test helper: boots the stand-in game as the example start does, and reads back what players were told. */
public final class Play {
    public static Game game;
    public static Console console;

    private Play() {
    }

    /** A fresh game directory under target/play/NAME, the mod loaded, the server started, Dev (operator) on the client. */
    public static Game start(String name) {
        if (game != null) {
            game.stopServer();
        }
        Path dir = Path.of("play", name);
        delete(dir);
        game = new Game(dir);
        Game.loadMod(IxbetorGuild.MOD_ID);
        game.startServer();
        game.setOperator("Dev", true);
        game.login("Dev", true);
        console = new Console(game);
        return game;
    }

    public static void delete(Path dir) {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void run(String... lines) {
        for (String line : lines) {
            console.execute(line);
        }
    }

    /** A command line typed by the named player (its client or not), as the console runs one. */
    public static void cmd(String name, String line) {
        Commands.performCommand(game.dispatcher(), CommandSourceStack.forPlayer(player(name)), line.substring(1));
        net.minecraft.client.Minecraft.m_91087_().syncFromServer();
    }

    /** Where a colour first shows on the client's frame (GUI pixels, rows top to bottom), or null: a user finding a button. */
    public static int[] find(int argb) {
        java.awt.image.BufferedImage frame = net.minecraft.client.Minecraft.m_91087_().renderFrame(-1, -1);
        int scale = net.minecraft.client.gui.GuiGraphics.SCALE;
        for (int y = 0; y < frame.getHeight(); y += scale) {
            for (int x = 0; x < frame.getWidth(); x += scale) {
                if (frame.getRGB(x, y) == argb) {
                    return new int[]{x / scale, y / scale};
                }
            }
        }
        return null;
    }

    /** Clicks a few pixels inside the first place the colour shows. */
    public static void clickOn(int argb) {
        int[] at = find(argb);
        if (at == null) {
            throw new AssertionError("Nothing of colour " + Integer.toHexString(argb) + " on screen");
        }
        run("click " + (at[0] + 3) + " " + (at[1] + 3));
    }

    public static ServerPlayer player(String name) {
        return game.player(name);
    }

    public static GuildPlayerData data(String name) {
        return GuildCapability.getOrNull(player(name));
    }

    /** What the player was told, as plain text, oldest first. */
    public static List<String> told(String name) {
        return player(name).messages().stream().map(Out::plain).toList();
    }

    public static String last(String name) {
        List<String> told = told(name);
        return told.isEmpty() ? "" : told.get(told.size() - 1);
    }
}
