package host;

import java.nio.file.Path;

import standin.Console;
import standin.Game;

/**
 * The example start, doing the host's part: the stand-in game in the current directory (run/ when
 * started with the README's run command), the mod loaded, the server started, the first player
 * (an operator) logged in with the client, and stdin handed to the stand-in's console.
 */
public final class GuildHost {
    private GuildHost() {
    }

    public static void main(String[] args) throws Exception {
        Game game = new Game(Path.of(args.length > 0 ? args[0] : "."));
        Game.loadMod("yurussguild");
        game.startServer();
        String name = args.length > 1 ? args[1] : "Dev";
        game.setOperator(name, true);
        game.login(name, true);
        new Console(game).run(System.in);
    }
}
