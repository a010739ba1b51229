// Stand-in game: the console of the example start, not part of the game or the mod.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

/** Stand-in game: the console, where each line is a slash command of the client's player or a player action. */
public final class Console {
    private static final int[] KEY_CODES = {256, 257, 259, 261, 258, 262, 263, 264, 265, 268, 269};
    private static final String[] KEY_NAMES = {"escape", "enter", "backspace", "delete", "tab", "right", "left",
            "down", "up", "home", "end"};

    private final Game game;
    private boolean quit;
    private String rawLine = "";

    public Console(Game game) {
        this.game = game;
    }

    /** Reads lines until quit or the end of input, then saves and stops. */
    public void run(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while (!quit && (line = reader.readLine()) != null) {
            execute(line);
        }
        game.stopServer();
    }

    /** Runs one console line; a wrong line gets a one-line answer. */
    public void execute(String line) {
        String trimmed = line.strip();
        rawLine = line.stripLeading();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        try {
            if (trimmed.startsWith("/")) {
                ServerPlayer player = clientPlayer();
                Commands.performCommand(game.dispatcher(), CommandSourceStack.forPlayer(player), trimmed.substring(1));
            } else {
                action(trimmed.split("\\s+"));
            }
        } catch (RuntimeException e) {
            Out.line("[console] " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        if (game.hasServer()) {
            Minecraft.m_91087_().syncFromServer();
        }
    }

    private ServerPlayer clientPlayer() {
        ServerPlayer player = Connection.serverPlayerOfClient();
        if (player == null) {
            throw new IllegalStateException("No player has the client; use: as NAME");
        }
        return player;
    }

    private void action(String[] w) {
        Minecraft client = Minecraft.m_91087_();
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "as" -> {
                ServerPlayer current = Connection.serverPlayerOfClient();
                if (current != null) {
                    game.logout(current.m_36316_().getName());
                }
                game.logout(arg(w, 1));
                game.login(arg(w, 1), true);
            }
            case "login" -> game.login(arg(w, 1), false);
            case "logout" -> game.logout(arg(w, 1));
            case "op", "deop" -> {
                game.setOperator(arg(w, 1), w[0].equalsIgnoreCase("op"));
                Out.line("[server] " + (w[0].equalsIgnoreCase("op") ? "Made " : "Made ") + arg(w, 1)
                        + (w[0].equalsIgnoreCase("op") ? " a server operator" : " no longer a server operator"));
            }
            case "give" -> give(clientPlayer(), item(arg(w, 1)), count(w, 2));
            case "inv" -> inventory(clientPlayer());
            case "setblock" -> {
                BlockState state = block(arg(w, 4)).m_49966_();
                clientPlayer().m_9236_().m_7731_(pos(w, 1), state, 3);
            }
            case "place" -> place(clientPlayer(), pos(w, 1), w.length > 4 ? direction(w[4]) : Direction.NORTH);
            case "use" -> use(clientPlayer(), pos(w, 1));
            case "break" -> breakBlock(clientPlayer(), pos(w, 1));
            case "kill" -> kill(clientPlayer(), arg(w, 1));
            case "craft" -> {
                ServerPlayer player = clientPlayer();
                ItemStack result = new ItemStack(item(arg(w, 1)), count(w, 2));
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result.m_41777_()));
                give(player, result.m_41720_(), result.m_41613_());
            }
            case "pickup" -> {
                ServerPlayer player = clientPlayer();
                ItemStack picked = new ItemStack(item(arg(w, 1)), count(w, 2));
                give(player, picked.m_41720_(), picked.m_41613_());
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, picked));
            }
            case "tp" -> {
                ServerPlayer player = clientPlayer();
                String dimension = w.length > 4 ? w[4] : player.m_9236_().m_46472_().m_135782_().toString();
                ResourceLocation id = ResourceLocation.m_135820_(dimension);
                if (id == null) {
                    throw new IllegalArgumentException("Bad dimension " + dimension);
                }
                game.teleport(player, number(w, 1), number(w, 2), number(w, 3), Level.dimensionKey(id.m_135815_()));
                Out.line("[server] Teleported " + player.m_36316_().getName() + " to " + player.m_20183_() + " in " + id);
            }
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    game.tick();
                }
            }
            case "wait" -> {
                try {
                    Thread.sleep((long) (Double.parseDouble(arg(w, 1)) * 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "die" -> game.die(clientPlayer());
            case "restart" -> {
                ServerPlayer player = Connection.serverPlayerOfClient();
                String name = player == null ? null : player.m_36316_().getName();
                game.stopServer();
                game.startServer();
                if (name != null) {
                    game.login(name, true);
                }
            }
            case "click" -> {
                boolean right = hasWord(w, "right");
                boolean shift = hasWord(w, "shift");
                client.click(number(w, 1), number(w, 2), right ? 1 : 0, shift);
            }
            case "key" -> client.key(keyCode(arg(w, 1)));
            case "type" -> client.type(String.join(" ", java.util.Arrays.copyOfRange(w, 1, w.length)));
            case "scroll" -> client.scroll(number(w, 1), number(w, 2), number(w, 3));
            case "screen" -> screenshot(arg(w, 1), w.length > 3 ? (int) number(w, 2) : -1, w.length > 3 ? (int) number(w, 3) : -1);
            case "complete" -> {
                String text = rawLine.length() > "complete ".length() ? rawLine.substring("complete ".length()) : "";
                java.util.List<String> suggestions = Commands.complete(game.dispatcher(),
                        CommandSourceStack.forPlayer(clientPlayer()), text.startsWith("/") ? text.substring(1) : text);
                Out.line("[complete] " + String.join(", ", suggestions));
            }
            case "quit" -> quit = true;
            default -> throw new IllegalArgumentException("Unknown line: " + String.join(" ", w));
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) {
            throw new IllegalArgumentException("Missing argument " + i + " for " + w[0]);
        }
        return w[i];
    }

    private static boolean hasWord(String[] w, String word) {
        for (String s : w) {
            if (s.equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }

    private static double number(String[] w, int i) {
        try {
            return Double.parseDouble(arg(w, i));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + w[i]);
        }
    }

    private static int count(String[] w, int i) {
        return w.length > i ? (int) number(w, i) : 1;
    }

    private static BlockPos pos(String[] w, int i) {
        return new BlockPos((int) Math.floor(number(w, i)), (int) Math.floor(number(w, i + 1)), (int) Math.floor(number(w, i + 2)));
    }

    private static Direction direction(String name) {
        Direction d = Direction.byName(name);
        if (d == null || !d.isHorizontal()) {
            throw new IllegalArgumentException("Looking must be north, east, south or west");
        }
        return d;
    }

    private static Item item(String id) {
        return registered(BuiltInRegistries.f_257033_, id, "item");
    }

    private static Block block(String id) {
        return registered(BuiltInRegistries.f_256975_, id, "block");
    }

    /** The registry's entry for a typed id; an id it does not hold is a one-line error. */
    private static <T> T registered(Registry<T> registry, String id, String kind) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        if (key == null || !registry.m_7804_(key)) {
            throw new IllegalArgumentException("Unknown " + kind + " " + id);
        }
        return registry.m_7745_(key);
    }

    private static int keyCode(String name) {
        for (int i = 0; i < KEY_NAMES.length; i++) {
            if (KEY_NAMES[i].equalsIgnoreCase(name)) {
                return KEY_CODES[i];
            }
        }
        if (name.length() == 1) {
            return Character.toUpperCase(name.charAt(0));
        }
        throw new IllegalArgumentException("Unknown key " + name);
    }

    /** Gives items as /give does: whole stacks into the inventory, what does not fit dropped. */
    public static void give(ServerPlayer player, Item item, int count) {
        int left = count;
        while (left > 0) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.getMaxStackSize()));
            left -= stack.m_41613_();
            if (!player.m_150109_().m_36054_(stack)) {
                player.m_36176_(stack, false);
            }
        }
        Out.line("[server] Gave " + count + " " + BuiltInRegistries.f_257033_.m_7981_(item) + " to " + player.m_36316_().getName());
    }

    private static void inventory(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        boolean any = false;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                any = true;
                Out.line("[inv] slot " + i + ": " + stack.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())
                        + (stack.m_41782_() ? " " + stack.m_41783_() : ""));
            }
        }
        if (!any) {
            Out.line("[inv] empty");
        }
    }

    private static boolean withinReach(ServerPlayer player, BlockPos pos) {
        return player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 64.0;
    }

    /** The player takes the first block item of the hotbar in hand, then places it. */
    private static void place(ServerPlayer player, BlockPos pos, Direction looking) {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < 9 && !(inventory.getSelected().m_41720_() instanceof BlockItem); slot++) {
            inventory.selected = slot;
        }
        ItemStack held = inventory.getSelected();
        if (!(held.m_41720_() instanceof BlockItem blockItem)) {
            throw new IllegalArgumentException("No block item in the hotbar to place");
        }
        if (!withinReach(player, pos)) {
            throw new IllegalArgumentException(pos + " is out of reach");
        }
        InteractionResult result = blockItem.place(new BlockPlaceContext(player.m_9236_(), player, held, pos, looking));
        Out.line("[world] place at " + pos + ": " + (result.consumesAction() ? "placed" : "refused"));
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        if (!withinReach(player, pos)) {
            throw new IllegalArgumentException(pos + " is out of reach");
        }
        BlockState state = player.m_9236_().m_8055_(pos);
        InteractionResult result = state.m_60664_(player.m_9236_(), player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Direction.UP, pos));
        if (!result.consumesAction()) {
            Out.line("[world] nothing happens");
        }
    }

    /** The game's finished mining: BreakEvent, the block's hook, removal, then the drop for a survival player. */
    private static void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.m_8055_(pos);
        if (state.isAir()) {
            throw new IllegalArgumentException("There is no block at " + pos);
        }
        if (!withinReach(player, pos)) {
            throw new IllegalArgumentException(pos + " is out of reach");
        }
        if (!player.m_7500_() && state.getDestroyProgress(player, level, pos) <= 0.0F) {
            Out.line("[world] " + player.m_36316_().getName() + " cannot break " + Level.blockId(state.m_60734_()));
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, state, player))) {
            Out.line("[world] the block stays");
            return;
        }
        state.m_60734_().m_5707_(level, pos, state, player);
        boolean removed = level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (removed && !player.m_7500_()) {
            level.dropResources(state, pos);
        }
        Out.line("[world] " + player.m_36316_().getName() + " broke " + Level.blockId(state.m_60734_()) + " at " + pos);
    }

    private static void kill(ServerPlayer player, String entityId) {
        EntityType<?> type = registered(BuiltInRegistries.f_256780_, entityId, "entity");
        LivingEntity victim = new LivingEntity(type, player.m_9236_());
        victim.setPos(player.getX(), player.getY(), player.getZ());
        victim.setHealth(0.0F);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(player)));
        Out.line("[world] " + player.m_36316_().getName() + " killed " + BuiltInRegistries.f_256780_.m_7981_(type));
    }

    private void screenshot(String file, int mouseX, int mouseY) {
        Path path = game.gameDir().resolve(file);
        try {
            Files.createDirectories(path.toAbsolutePath().getParent());
            ImageIO.write(Minecraft.m_91087_().renderFrame(mouseX, mouseY), "png", path.toFile());
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file + ": " + e.getMessage());
        }
        Out.line("[client] saved " + path.getFileName());
    }
}
