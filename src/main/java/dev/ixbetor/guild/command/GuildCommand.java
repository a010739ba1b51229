/*
 * Registers the /guild command tree with the Brigadier dispatcher and routes each subcommand to a
 * static handler further down. Most handlers look up the target player's GuildPlayerData through
 * GuildCapability and stop with 0 when there is none. They then either delegate to a service
 * (membership, quests, coins, shop) or edit the data directly. The quest, coin and rank handlers
 * call GuildNetwork.syncPlayer after changing data. Permission checks live on the tree nodes as
 * requires predicates, so a handler runs only for callers the tree already let through. Each
 * handler's int becomes the command result: 1 when it acted, 0 when it refused or failed.
 */
package dev.ixbetor.guild.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.board.BoardScreenOpener;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.economy.CoinService;
import dev.ixbetor.guild.economy.ShopScreenOpener;
import dev.ixbetor.guild.economy.ShopService;
import dev.ixbetor.guild.market.MarketScreenOpener;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.net.packet.OpenMailPacket;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.player.MembershipService;
import dev.ixbetor.guild.quest.QuestDefinition;
import dev.ixbetor.guild.quest.QuestInstance;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.quest.QuestService;
import dev.ixbetor.guild.rank.RankService;
import dev.ixbetor.guild.rank.RankTier;
import dev.ixbetor.guild.storage.GuildSavedData;
import dev.ixbetor.guild.util.TextUtil;
import dev.ixbetor.guild.util.TimeUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The {@code /guild} command tree and its handlers. Nodes guarded by a {@code requires} check are
 * hidden and denied when the source lacks the matching {@link GuildPermissions} permission.
 */
@Mod.EventBusSubscriber(modid = "yurussguild")
public final class GuildCommand {

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private GuildCommand() {
    }

    /**
     * Called through the class-level EventBusSubscriber when Forge fires RegisterCommandsEvent. It
     * registers the tree built by build() on the event's dispatcher and then logs a line with the
     * mod's log prefix.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(build());
        IxbetorGuild.logger().info("{}Registered /guild commands", IxbetorGuild.LOG_PREFIX);
    }

    /**
     * A requires on a literal hides and denies that whole branch, while a requires on an argument
     * node gates only that argument. For example, /guild info works for everyone, but /guild info
     * <player> needs ADMIN. Likewise, /guild coin balance shows your own balance, and naming a
     * player needs COIN. Branches with no requires (root, leave, mail, withdraw, deposit) act only
     * on the caller. Amounts for give, take, withdraw and deposit have a minimum of 1, and set
     * accepts -1,000,000 to 1,000,000.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> build() {
        // The bare root goes through playerOrSelf with a null fallback, so a source that yields no
        // player reaches info() with null and gets the needs_player message. The take branch
        // passes the negated amount to coinAdjust, so "take <p> 50" becomes a delta of -50 through
        // the same path as give.
        return Commands.m_82127_("guild")
                // /guild → your own status
                .executes(ctx -> info(ctx.getSource(), playerOrSelf(ctx, null)))

                // /guild join <player>
                .then(Commands.m_82127_("join")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.JOIN))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> join(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                // /guild leave — everyone may leave the guild for themselves
                .then(Commands.m_82127_("leave")
                        .executes(ctx -> leave(ctx.getSource(), ctx.getSource().m_81375_())))

                // /guild info [player]
                .then(Commands.m_82127_("info")
                        .executes(ctx -> info(ctx.getSource(), ctx.getSource().m_81375_()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .requires(source -> GuildPermissions.has(source, GuildPermissions.ADMIN))
                                .executes(ctx -> info(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))

                // /guild board open <player>
                .then(Commands.m_82127_("board")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.OPEN))
                        .then(Commands.m_82127_("open")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> openBoard(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"))))))

                // /guild shop open <player>
                .then(Commands.m_82127_("shop")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.OPEN))
                        .then(Commands.m_82127_("open")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> openShop(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"))))))

                // /guild market open <player>
                .then(Commands.m_82127_("market")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.OPEN))
                        .then(Commands.m_82127_("open")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> openMarket(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"))))))

                // /guild mail
                .then(Commands.m_82127_("mail")
                        .executes(ctx -> openMail(ctx.getSource(), ctx.getSource().m_81375_())))

                // /guild quest list|give|complete|fail
                .then(Commands.m_82127_("quest")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.QUEST))
                        .then(Commands.m_82127_("list")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> questList(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player")))))
                        .then(Commands.m_82127_("give")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("quest", ResourceLocationArgument.m_106984_())
                                                .suggests(GuildSuggestions.QUESTS)
                                                .executes(ctx -> questGive(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        ResourceLocationArgument.m_107011_(ctx, "quest"))))))
                        .then(Commands.m_82127_("complete")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("quest", ResourceLocationArgument.m_106984_())
                                                .suggests(GuildSuggestions.QUESTS)
                                                .executes(ctx -> questComplete(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        ResourceLocationArgument.m_107011_(ctx, "quest"))))))
                        .then(Commands.m_82127_("fail")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("quest", ResourceLocationArgument.m_106984_())
                                                .suggests(GuildSuggestions.QUESTS)
                                                .executes(ctx -> questFail(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        ResourceLocationArgument.m_107011_(ctx, "quest")))))))

                // /guild coin balance|give|take|set|withdraw|deposit
                .then(Commands.m_82127_("coin")
                        .then(Commands.m_82127_("balance")
                                .executes(ctx -> coinBalance(ctx.getSource(), ctx.getSource().m_81375_()))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .requires(source -> GuildPermissions.has(source, GuildPermissions.COIN))
                                        .executes(ctx -> coinBalance(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player")))))
                        .then(Commands.m_82127_("give")
                                .requires(source -> GuildPermissions.has(source, GuildPermissions.COIN))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> coinAdjust(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        IntegerArgumentType.getInteger(ctx, "amount"))))))
                        .then(Commands.m_82127_("take")
                                .requires(source -> GuildPermissions.has(source, GuildPermissions.COIN))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                .executes(ctx -> coinAdjust(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        -IntegerArgumentType.getInteger(ctx, "amount"))))))
                        .then(Commands.m_82127_("set")
                                .requires(source -> GuildPermissions.has(source, GuildPermissions.COIN))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(-1_000_000, 1_000_000))
                                                .executes(ctx -> coinSet(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        IntegerArgumentType.getInteger(ctx, "amount"))))))
                        // Self-service: withdraw and deposit your own coins.
                        .then(Commands.m_82127_("withdraw")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> coinWithdraw(ctx.getSource(),
                                                ctx.getSource().m_81375_(),
                                                IntegerArgumentType.getInteger(ctx, "amount")))))
                        .then(Commands.m_82127_("deposit")
                                // /guild coin deposit → deposit everything
                                .executes(ctx -> coinDepositAll(ctx.getSource(), ctx.getSource().m_81375_()))
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> coinDeposit(ctx.getSource(),
                                                ctx.getSource().m_81375_(),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))

                // /guild rank set|reset
                .then(Commands.m_82127_("rank")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.RANK))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("tier", StringArgumentType.word())
                                                .suggests(GuildSuggestions.TIERS)
                                                .executes(ctx -> rankSet(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        StringArgumentType.getString(ctx, "tier"))))))
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> rankReset(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"))))))

                // /guild reload
                .then(Commands.m_82127_("reload")
                        .requires(source -> GuildPermissions.has(source, GuildPermissions.RELOAD))
                        .executes(ctx -> reload(ctx.getSource())));
    }

    /* ------------------------------------------------------------------ */
    /* Handlers                                                           */
    /* ------------------------------------------------------------------ */

    private static ServerPlayer playerOrSelf(CommandContext<CommandSourceStack> ctx, ServerPlayer fallback) {
        // Any exception from the source's player lookup is swallowed and the fallback is returned
        // instead. The root command relies on this to turn a missing player into a message rather
        // than a command error.
        try {
            return ctx.getSource().m_81375_();
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Adds the target to the guild through MembershipService.join. A false result from join is
     * reported as already_member. A missing capability returns 0 with no message to the source.
     */
    private static int join(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        if (!MembershipService.join(target, data)) {
            source.m_81352_(Component.m_237110_(
                    "yurussguild.command.already_member", target.m_5446_()));
            return 0;
        }
        // Runs only after a successful join, so a repeated join of an existing member records
        // nothing in the server-wide saved data.
        GuildSavedData.get(target.f_8924_).recordJoin();
        source.m_288197_(() -> Component.m_237110_(
                "yurussguild.command.joined", target.m_5446_()), true);
        return 1;
    }

    /**
     * Only ever called with the caller as target. A missing capability and a false result from
     * MembershipService.leave both produce the not_member message. On success nothing is sent from
     * here.
     */
    private static int leave(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null || !MembershipService.leave(target, data)) {
            source.m_81352_(Component.m_237115_("yurussguild.command.not_member"));
            return 0;
        }
        return 1;
    }

    /**
     * Prints a status block framed by two separator lines. The header is always sent for an
     * existing capability. A non-member gets only the not_member line and still returns 1.
     */
    private static int info(CommandSourceStack source, ServerPlayer target) {
        // Reached with null from the root command when playerOrSelf found no player.
        if (target == null) {
            source.m_81352_(Component.m_237115_("yurussguild.command.needs_player"));
            return 0;
        }
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;

        source.m_288197_(() -> Component.m_237113_("§8━━━━━━━━━━━━━━━━━━━━"), false);
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.header", target.m_5446_())
                .m_130940_(net.minecraft.ChatFormatting.GOLD), false);

        if (!data.isMember()) {
            source.m_288197_(() -> Component.m_237115_("yurussguild.info.not_member")
                    .m_130940_(net.minecraft.ChatFormatting.RED), false);
            return 1;
        }

        // A required value of Integer.MAX_VALUE is shown as a dash instead of a number. Any other
        // value is printed as the GP needed for the next rank.
        int required = RankService.gpForNextRank(data.rank());
        var tier = data.rank();
        // The rank name is built from the tier's translation key and coloured with the tier's own
        // chat colour.
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.rank",
                Component.m_237115_(tier.translationKey()).m_130940_(tier.chatColor())), false);
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.gp",
                data.gp(), required == Integer.MAX_VALUE ? "—" : Integer.toString(required)), false);
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.balance", TextUtil.formatCoins(data.balance())), false);
        // Shows active quests against the limit RankService derives from the player's data, e.g.
        // "2 / 3".
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.quests",
                data.activeQuestCount(), RankService.activeQuestLimit(data)), false);
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.record",
                data.totalCompleted(), data.failedCount()), false);
        source.m_288197_(() -> Component.m_237110_("yurussguild.info.reputation", data.reputation()), false);

        // A quest whose id is no longer in QuestRegistry is skipped. The lines printed here can
        // therefore be fewer than the active count shown above.
        for (QuestInstance instance : data.activeQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            if (definition == null) continue;
            // The fraction is scaled to percent and rounded to the nearest whole number. For
            // example, 0.456 becomes 45.6 and prints as 46%.
            String progress = Math.round(instance.completionFraction(definition) * 100.0F) + "%";
            // A quest without a deadline shows a dash; otherwise TimeUtil formats the time left
            // until the deadline.
            String remaining = instance.hasDeadline() ? TimeUtil.formatRemaining(instance.deadline()) : "—";
            source.m_288197_(() -> Component.m_237110_("yurussguild.info.quest_line",
                    definition.title(), progress, remaining), false);
        }
        source.m_288197_(() -> Component.m_237113_("§8━━━━━━━━━━━━━━━━━━━━"), false);
        return 1;
    }

    /**
     * Opens the board for the named target, who can differ from the caller. No message goes back
     * to the source, and the result is 1 whatever the opener does.
     */
    private static int openBoard(CommandSourceStack source, ServerPlayer target) {
        BoardScreenOpener.openVirtual(target);
        return 1;
    }

    /**
     * Same pattern as openBoard for the shop screen: it acts on the named target and always
     * returns 1.
     */
    private static int openShop(CommandSourceStack source, ServerPlayer target) {
        ShopScreenOpener.open(target);
        return 1;
    }

    /**
     * Same pattern as openBoard for the market screen: it acts on the named target and always
     * returns 1.
     */
    private static int openMarket(CommandSourceStack source, ServerPlayer target) {
        MarketScreenOpener.open(target);
        return 1;
    }

    /**
     * Sends the caller's own mailbox to their client inside an OpenMailPacket. It returns 0 only
     * when the capability is missing.
     */
    private static int openMail(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        GuildNetwork.toPlayer(target, new OpenMailPacket(data.mailbox()));
        return 1;
    }

    /**
     * Lists each active quest as id, percentage and instance id, e.g. "<quest id> — 50% (<instance
     * id>)". An empty list prints no_quests and still counts as success.
     */
    private static int questList(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        if (data.activeQuestCount() == 0) {
            source.m_288197_(() -> Component.m_237110_("yurussguild.command.no_quests", target.m_5446_()), false);
            return 1;
        }
        for (QuestInstance instance : data.activeQuests()) {
            QuestDefinition definition = QuestRegistry.get(instance.questId());
            // Unlike info(), an unregistered definition does not skip the line. It prints "?" in
            // place of the percentage, so every active instance is listed.
            source.m_288197_(() -> Component.m_237113_(instance.questId() + " — "
                            + (definition == null ? "?" : Math.round(instance.completionFraction(definition) * 100.0F) + "%")
                            + " (" + instance.instanceId() + ")"),
                    false);
        }
        return 1;
    }

    /**
     * Both a missing capability and an unregistered quest id report unknown_quest, so the message
     * cannot tell the two apart.
     */
    private static int questGive(CommandSourceStack source, ServerPlayer target, ResourceLocation questId) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        QuestDefinition definition = QuestRegistry.get(questId);
        if (data == null || definition == null) {
            source.m_81352_(Component.m_237110_("yurussguild.command.unknown_quest", questId.toString()));
            return 0;
        }
        // The risky flag compares the player's current rank with the quest definition's tier. It
        // is fixed into the instance at start, so a later rank change does not alter it.
        boolean risky = data.rank().isRisky(definition.tier());
        data.addActiveQuest(QuestInstance.start(definition, risky));
        // Sync follows the change so the target's client sees the new quest.
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.quest_given",
                questId.toString(), target.m_5446_()), true);
        return 1;
    }

    private static int questComplete(CommandSourceStack source, ServerPlayer target, ResourceLocation questId) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        // Commands name a quest by definition id, but turnIn needs an instance id. The matching
        // instance is looked up first, and no match gives quest_not_active.
        QuestInstance instance = data.findQuestByDefinition(questId);
        if (instance == null) {
            source.m_81352_(Component.m_237110_("yurussguild.command.quest_not_active",
                    target.m_5446_(), questId.toString()));
            return 0;
        }
        // Completion goes through the same QuestService.turnIn path, and its Result decides
        // between the service's own message and the quest_completed confirmation.
        QuestService.Result result = QuestService.turnIn(target, data, instance.instanceId());
        // Sync runs before the result is checked, so the client is refreshed even when the turn-in
        // is refused.
        GuildNetwork.syncPlayer(target);
        if (!result.ok()) {
            source.m_81352_(result.message());
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.quest_completed",
                questId.toString(), target.m_5446_()), true);
        return 1;
    }

    /**
     * Needs both an active instance for the definition id and a registered definition. If either
     * is missing, the reply is quest_not_active.
     */
    private static int questFail(CommandSourceStack source, ServerPlayer target, ResourceLocation questId) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        QuestInstance instance = data.findQuestByDefinition(questId);
        QuestDefinition definition = QuestRegistry.get(questId);
        if (instance == null || definition == null) {
            source.m_81352_(Component.m_237110_("yurussguild.command.quest_not_active",
                    target.m_5446_(), questId.toString()));
            return 0;
        }
        // The failure is attributed through the failed_admin translation key. Apart from the sync,
        // no confirmation is sent back to the source.
        QuestService.fail(target, data, instance, definition, "yurussguild.quest.failed_admin");
        GuildNetwork.syncPlayer(target);
        return 1;
    }

    /**
     * Read-only: the balance is formatted with TextUtil.formatCoins and nothing is synced.
     */
    private static int coinBalance(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.balance",
                target.m_5446_(), TextUtil.formatCoins(data.balance())), false);
        return 1;
    }

    /**
     * Shared by give and take, with delta being +amount or -amount. The reply reads the balance
     * after CoinService.add has run, so it shows the resulting total rather than the delta.
     */
    private static int coinAdjust(CommandSourceStack source, ServerPlayer target, int delta) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        CoinService.add(data, delta);
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.balance",
                target.m_5446_(), TextUtil.formatCoins(data.balance())), true);
        return 1;
    }

    private static int coinSet(CommandSourceStack source, ServerPlayer target, int amount) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        // Writes the balance directly instead of going through CoinService. The only bound on the
        // value is the argument's ±1,000,000 range.
        data.setBalance(amount);
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.balance",
                target.m_5446_(), TextUtil.formatCoins(data.balance())), true);
        return 1;
    }

    private static int coinWithdraw(CommandSourceStack source, ServerPlayer target, int amount) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        // withdrawn is the amount the service reports as actually moved, which can be less than
        // requested. Only 0 is treated as failure, and the sync has already run by then.
        int withdrawn = CoinService.withdraw(target, data, amount);
        GuildNetwork.syncPlayer(target);
        if (withdrawn == 0) {
            source.m_81352_(Component.m_237115_("yurussguild.command.withdraw_failed"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.withdrew",
                TextUtil.formatCoins(withdrawn)), false);
        return 1;
    }

    /**
     * The reply shows the amount CoinService.deposit reports, which can be lower than requested.
     * The result is 1 even when that amount is 0, unlike withdraw.
     */
    private static int coinDeposit(CommandSourceStack source, ServerPlayer target, int amount) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        int deposited = CoinService.deposit(target, data, amount);
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.deposited",
                TextUtil.formatCoins(deposited)), false);
        return 1;
    }

    /**
     * Deposits whatever CoinService.depositAll finds and reports that total. A total of 0 is still
     * reported with the deposited message and returns 1.
     */
    private static int coinDepositAll(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        int deposited = CoinService.depositAll(target, data);
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.deposited",
                TextUtil.formatCoins(deposited)), false);
        return 1;
    }

    /**
     * The tier name is resolved first, so an unknown name is rejected before the capability is
     * touched.
     */
    private static int rankSet(CommandSourceStack source, ServerPlayer target, String tierName) {
        RankTier tier = RankTier.byName(tierName);
        if (tier == null) {
            source.m_81352_(Component.m_237110_("yurussguild.command.unknown_tier", tierName));
            return 0;
        }
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        // Setting a rank also makes the target a member, so this works on players who never
        // joined.
        data.setMember(true);
        data.setRank(tier);
        RankTier previous = tier.previous();
        // GP starts at GuildConfig.gpToPromote of the tier just below. For the lowest tier,
        // previous() is null and GP becomes 0. For example, if the tier below has a threshold of
        // 500, the player starts at 500 GP.
        data.setGp(previous == null ? 0 : GuildConfig.gpToPromote(previous));
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.rank_set",
                target.m_5446_(), Component.m_237115_(tier.translationKey())), true);
        return 1;
    }

    /**
     * Drops the target to RankTier.E with 0 GP and clears exam state for every tier. Membership is
     * left as it is, unlike rankSet, which forces it on.
     */
    private static int rankReset(CommandSourceStack source, ServerPlayer target) {
        GuildPlayerData data = GuildCapability.getOrNull(target);
        if (data == null) return 0;
        data.setRank(RankTier.E);
        data.setGp(0);
        for (RankTier tier : RankTier.all()) {
            data.clearExam(tier);
        }
        GuildNetwork.syncPlayer(target);
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.rank_reset", target.m_5446_()), true);
        return 1;
    }

    /**
     * Calls only ShopService.load. The quest count in the reply is whatever QuestRegistry
     * currently holds, next to the freshly loaded shop entry count.
     */
    private static int reload(CommandSourceStack source) {
        ShopService.load();
        source.m_288197_(() -> Component.m_237110_("yurussguild.command.reloaded",
                ShopService.entries().size(), QuestRegistry.size()), true);
        return 1;
    }
}
