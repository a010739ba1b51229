/*
 * Enforces the player market's rules for two catalogues: lots, where a seller lists goods and a
 * buyer pays for them, and requests, where a requester escrows coins and another member fills the
 * request from their inventory. Each action checks its conditions in order and returns the first
 * failing Result. On success it takes the entry out of MarketSavedData or MarketRequestData before
 * moving coins or items, so an entry removed a moment earlier ends as LOT_GONE or REQUEST_GONE.
 * Coins for offline players go to OfflineLedger, and items go to the inventory, the capability
 * mailbox or the ledger.
 */
package dev.ixbetor.guild.market;

import dev.ixbetor.guild.IxbetorGuild;
import dev.ixbetor.guild.config.GuildConfig;
import dev.ixbetor.guild.economy.CoinService;
import dev.ixbetor.guild.net.GuildNetwork;
import dev.ixbetor.guild.player.GuildCapability;
import dev.ixbetor.guild.player.GuildPlayerData;
import dev.ixbetor.guild.storage.GuildSavedData;
import dev.ixbetor.guild.util.ItemUtil;
import dev.ixbetor.guild.util.TextUtil;
import dev.ixbetor.guild.util.TimeUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Business rules of the player market. */
public final class MarketService {

    /**
     * Timestamp layout used at the start of each transaction-log line.
     */
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MarketService() {
    }

    /**
     * Outcome of every market action; only OK means the action changed anything.
     */
    public enum Result {
        OK,
        NOT_MEMBER,
        NO_ITEM,
        INVALID_PRICE,
        TOO_MANY_LOTS,
        LOT_GONE,
        OWN_LOT,
        NOT_YOUR_LOT,
        NOT_ENOUGH_COINS,
        MAILBOX_FULL,
        INVALID_COUNT,
        NOT_ENOUGH_ITEMS,
        TOO_MANY_REQUESTS,
        REQUEST_GONE,
        OWN_REQUEST,
        NOT_YOUR_REQUEST;

        public boolean ok() {
            return this == OK;
        }

        /** Player-facing message for this result. */
        public Component message() {
            // The translation key is built from the constant name, for example NOT_ENOUGH_COINS
            // becomes "yurussguild.market.not_enough_coins", so each new constant needs a matching
            // language entry.
            return Component.m_237115_("yurussguild.market." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Move the whole item stack from hand to the market. */
    public static Result list(ServerPlayer seller, GuildPlayerData data, ItemStack stack, int price) {
        // The checks run in this order and the first failure is returned; the market is changed
        // only when add runs after all of them pass.
        if (!data.isMember()) {
            return Result.NOT_MEMBER;
        }
        if (stack.m_41619_()) {
            return Result.NO_ITEM;
        }
        if (price < 1 || price > GuildConfig.marketMaxPrice()) {
            return Result.INVALID_PRICE;
        }
        MarketSavedData market = MarketSavedData.get(seller.f_8924_);
        // Existing lots count against the cap, so with a cap of 5 a seller who already has 5 lots
        // gets TOO_MANY_LOTS.
        if (market.countBySeller(seller.m_20148_()) >= GuildConfig.marketMaxLotsPerPlayer()) {
            return Result.TOO_MANY_LOTS;
        }
        // The lot's lifetime comes from the configured lot hours, and the seller's name is stored
        // with the lot for display and logging.
        MarketLot lot = MarketLot.create(seller.m_20148_(), seller.m_36316_().getName(), stack,
            price, GuildConfig.marketLotHours());
        market.add(lot);
        // "-" fills the other-party column and the fee is 0, because listing charges nothing.
        log("LIST", seller.m_36316_().getName(), "-", lot, price, 0);
        return Result.OK;
    }

    /** Buy a lot: charge the buyer, pay the seller minus commission, give the goods. */
    public static Result buy(ServerPlayer buyer, GuildPlayerData data, UUID lotId) {
        // Membership, lot existence, ownership, funds and delivery room are all checked before
        // anything is removed or charged, so a rejected purchase leaves both the lot and the
        // buyer's coins as they were.
        if (!data.isMember()) {
            return Result.NOT_MEMBER;
        }
        MarketSavedData market = MarketSavedData.get(buyer.f_8924_);
        MarketLot lot = market.get(lotId);
        if (lot == null) {
            return Result.LOT_GONE;
        }
        if (lot.seller().equals(buyer.m_20148_())) {
            return Result.OWN_LOT;
        }
        // canAfford only checks the balance; the actual charge waits until the lot has been taken.
        if (!CoinService.canAfford(data, lot.price())) {
            return Result.NOT_ENOUGH_COINS;
        }
        // Goods that fit neither the pack nor the mailbox leave the lot listed.
        if (nowhereToPut(buyer, data, lot.stack())) {
            return Result.MAILBOX_FULL;
        }
        // take removes the lot, so a second buyer who reaches this point after it is gone gets
        // LOT_GONE instead of a duplicate.
        ItemStack goods = market.take(lotId);
        if (goods.m_41619_()) {
            return Result.LOT_GONE; // it expired or was sold a moment ago
        }
        // Affordability was checked above, so the charge is not tested again here.
        CoinService.charge(data, lot.price());
        // With a price of 250 and a fee percent of 5, the fee is 12 and the seller receives 238.
        int fee = commission(lot.price());
        int payout = lot.price() - fee;
        payToSeller(buyer.f_8924_, lot.seller(), payout);
        // The fee is paid to nobody; it is only recorded on the guild data as burned coins.
        GuildSavedData.get(buyer.f_8924_).recordBurn(fee);
        // Goods go into the pack when they fit, otherwise to the buyer's mailbox with a chat
        // notice.
        if (ItemUtil.hasRoomFor(buyer, goods)) {
            ItemUtil.give(buyer, goods);
        } else {
            deliverToMailbox(buyer.f_8924_, buyer.m_20148_(), goods);
            buyer.m_213846_(TextUtil.message(Component.m_237115_("yurussguild.market.to_mailbox")));
        }
        // The seller is told only if online; an offline seller still gets the payout through the
        // ledger.
        notifySeller(buyer.f_8924_, lot, payout, buyer.m_36316_().getName());
        log("BUY", buyer.m_36316_().getName(), lot.sellerName(), lot, lot.price(), fee);
        return Result.OK;
    }

    /** Commission a sale withholds, in whole coins. */
    public static int commission(int price) {
        // Integer division truncates toward zero: a price of 250 at 5 percent gives 1250 / 100 =
        // 12, not 12.5. A negative price is clamped to 0 first.
        return Math.max(0, price) * GuildConfig.marketFeePercent() / 100;
    }

    /** Cancel one's own lot and return the goods. */
    public static Result cancel(ServerPlayer seller, UUID lotId) {
        // Unlike list and buy there is no membership check, so a player who left can still
        // withdraw their lots. The player data is looked up with getOrNull.
        MarketSavedData market = MarketSavedData.get(seller.f_8924_);
        MarketLot lot = market.get(lotId);
        if (lot == null) {
            return Result.LOT_GONE;
        }
        if (!lot.seller().equals(seller.m_20148_())) {
            return Result.NOT_YOUR_LOT;
        }
        // When the player data is null, nowhereToPut returns false and the cancel goes ahead.
        if (nowhereToPut(seller, GuildCapability.getOrNull(seller), lot.stack())) {
            return Result.MAILBOX_FULL;
        }
        ItemStack goods = market.take(lotId);
        if (goods.m_41619_()) {
            return Result.LOT_GONE; // it sold a moment ago
        }
        if (ItemUtil.hasRoomFor(seller, goods)) {
            ItemUtil.give(seller, goods);
        } else {
            deliverToMailbox(seller.f_8924_, seller.m_20148_(), goods);
        }
        // The lot's price is logged with a fee of 0, since cancelling charges nothing.
        log("CANCEL", seller.m_36316_().getName(), "-", lot, lot.price(), 0);
        return Result.OK;
    }

    /** Return expired lots' goods to their sellers' mailboxes. Does NOT pay. */
    public static int sweepExpired(MinecraftServer server) {
        // expired() is read once as a list, and each lot is then taken individually, so a lot sold
        // between the two steps simply yields nothing.
        MarketSavedData market = MarketSavedData.get(server);
        List<MarketLot> expired = market.expired();
        int swept = 0;
        for (MarketLot lot : expired) {
            ItemStack goods = market.take(lot.id());
            if (goods.m_41619_()) {
                // A lot that was taken after expired() ran has no goods to deliver and is skipped
                // without counting.
                continue;
            }
            // Expired goods always go to the mailbox, never straight to the inventory.
            if (deliverToMailbox(server, lot.seller(), goods)) {
                swept++;
                log("EXPIRE", "-", lot.sellerName(), lot, lot.price(), 0);
            } else {
                // The mailbox is full: put the lot back for another hour.
                market.add(new MarketLot(lot.id(), lot.seller(), lot.sellerName(), goods, lot.price(),
                    lot.listedAt(), lot.expiresAt() + TimeUtil.HOUR));
            }
        }
        // Only lots actually delivered are counted; re-listed ones are not.
        return swept;
    }

    /** Catalogue ordering. */
    public enum Sort {
        /**
         * The same constant drives both catalogues. PRICE sorts by unitPrice, TIME by expiresAt
         * (ascending means soonest to expire first), and NAME by searchName's natural string
         * order.
         */
        PRICE_ASC, PRICE_DESC, TIME_ASC, TIME_DESC, NAME;

        /** Ordering for the requests catalogue. */
        public Comparator<MarketRequest> requestComparator() {
            return switch (this) {
                case PRICE_ASC -> Comparator.comparingDouble(MarketRequest::unitPrice);
                case PRICE_DESC -> Comparator.comparingDouble(MarketRequest::unitPrice).reversed();
                case TIME_ASC -> Comparator.comparingLong(MarketRequest::expiresAt);
                case TIME_DESC -> Comparator.comparingLong(MarketRequest::expiresAt).reversed();
                case NAME -> Comparator.comparing(MarketRequest::searchName);
            };
        }

        /** Ordering for the lots catalogue; price sorts by unit price. */
        public Comparator<MarketLot> comparator() {
            // Every constant has a case and there is no default, so adding a constant requires
            // adding a case here and in requestComparator.
            return switch (this) {
                case PRICE_ASC -> Comparator.comparingDouble(MarketLot::unitPrice);
                case PRICE_DESC -> Comparator.comparingDouble(MarketLot::unitPrice).reversed();
                case TIME_ASC -> Comparator.comparingLong(MarketLot::expiresAt);
                case TIME_DESC -> Comparator.comparingLong(MarketLot::expiresAt).reversed();
                case NAME -> Comparator.comparing(MarketLot::searchName);
            };
        }
    }

    /**
     * Filter, order and slice the catalogue.
     *
     * @param search substring of the item name, matched case-insensitively
     * @param sellerFilter only a seller's lots when non-null
     */
    public static List<MarketLot> page(MinecraftServer server, String search, Sort sort,
                                       int page, @Nullable UUID sellerFilter) {
        MarketSavedData market = MarketSavedData.get(server);
        // A null or blank search becomes an empty needle that matches every lot. Otherwise it is
        // trimmed and lowercased with Locale.ROOT and tested with contains against searchName.
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<MarketLot> matching = new ArrayList<>();
        for (MarketLot lot : market.all()) {
            // The seller filter is applied first, so a filtered search only looks at that seller's
            // lots.
            if (sellerFilter != null && !lot.seller().equals(sellerFilter)) {
                continue;
            }
            if (!needle.isEmpty() && !lot.searchName().contains(needle)) {
                continue;
            }
            matching.add(lot);
        }
        // The list is sorted in full before slicing, so page boundaries follow the chosen order.
        matching.sort(sort.comparator());
        int pageSize = GuildConfig.marketPageSize();
        // A negative page is clamped to 0. With a page size of 10, page 2 starts at index 20; for
        // 25 matches it returns indexes 20 to 24, and for 20 or fewer matches it returns an empty
        // list.
        int from = Math.max(0, page) * pageSize;
        if (from >= matching.size()) {
            return List.of();
        }
        // List.copyOf returns an unmodifiable list that does not depend on the working list.
        return List.copyOf(matching.subList(from, Math.min(matching.size(), from + pageSize)));
    }

    /** Total pages for the catalogue's pager. */
    public static int pageCount(MinecraftServer server, String search, @Nullable UUID sellerFilter) {
        // Repeats page's filter exactly, so the count and the pages stay consistent; a change to
        // one filter must be made in both.
        MarketSavedData market = MarketSavedData.get(server);
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        int matching = 0;
        for (MarketLot lot : market.all()) {
            if (sellerFilter != null && !lot.seller().equals(sellerFilter)) {
                continue;
            }
            if (!needle.isEmpty() && !lot.searchName().contains(needle)) {
                continue;
            }
            matching++;
        }
        int pageSize = GuildConfig.marketPageSize();
        // Ceiling division with a minimum of 1: 25 matches at 10 per page gives (25 + 9) / 10 = 3,
        // and 0 matches still gives 1 so the pager always has a page.
        return Math.max(1, (matching + pageSize - 1) / pageSize);
    }

    // --- requesting: "I want this" ---

    /**
     * Escrow a request: the price is charged from the requester now and paid
     * to whoever fills it.
     */
    public static Result request(ServerPlayer requester, GuildPlayerData data, ItemStack template,
                                 int count, int price) {
        // All validation runs before the coins are charged, so a rejected request costs nothing.
        if (!data.isMember()) {
            return Result.NOT_MEMBER;
        }
        if (template.m_41619_()) {
            return Result.NO_ITEM;
        }
        // The upper bound comes from MarketRequest.maxCount for the given template, so it can
        // differ per item.
        if (count < 1 || count > MarketRequest.maxCount(template)) {
            return Result.INVALID_COUNT;
        }
        if (price < 1 || price > GuildConfig.marketMaxPrice()) {
            return Result.INVALID_PRICE;
        }
        MarketRequestData requests = MarketRequestData.get(requester.f_8924_);
        // Requests reuse the lot cap from config, but they are counted separately from the
        // player's lots.
        if (requests.countByRequester(requester.m_20148_()) >= GuildConfig.marketMaxLotsPerPlayer()) {
            return Result.TOO_MANY_REQUESTS;
        }
        // charge is both the funds check and the debit; a false result means nothing was taken and
        // no request is created.
        if (!CoinService.charge(data, price)) {
            return Result.NOT_ENOUGH_COINS;
        }
        var request = MarketRequest.create(requester.m_20148_(),
            requester.m_36316_().getName(), template, count, price, GuildConfig.marketLotHours());
        requests.add(request);
        requester.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.market.request_created",
            describe(request), TextUtil.formatCoins(price))));
        // This uses the id-based log overload, since a request has a template and count instead of
        // a lot stack.
        log("REQUEST", requester.m_36316_().getName(), "-", request.id(), count,
            ItemUtil.plainName(request.template()), price, 0);
        return Result.OK;
    }

    /**
     * Fill a request from one's own inventory: the seller is paid now, the
     * items go to the requester's mailbox (the requester may be offline).
     */
    public static Result fulfill(ServerPlayer seller, GuildPlayerData data, UUID requestId) {
        // The request is taken before the items are removed, and the item count is checked before
        // the take, so a seller without enough items leaves the request open.
        if (!data.isMember()) {
            return Result.NOT_MEMBER;
        }
        MinecraftServer server = seller.f_8924_;
        MarketRequestData requests = MarketRequestData.get(server);
        var request = requests.get(requestId);
        if (request == null) {
            return Result.REQUEST_GONE;
        }
        if (request.requester().equals(seller.m_20148_())) {
            return Result.OWN_REQUEST;
        }
        // The count sums every matching inventory stack; for example, 40 plus 30 matching items
        // covers a request for 64.
        if (countMatching(seller, request) < request.count()) {
            return Result.NOT_ENOUGH_ITEMS;
        }
        if (requests.take(requestId) == null) {
            return Result.REQUEST_GONE; // it was fulfilled or expired a moment ago
        }

        // Take exactly `count` matching items, split into stack-sized piles.
        List<ItemStack> goods = takeMatching(seller, request);
        // The fee uses the same commission rule as lot sales, applied to the escrowed price, for
        // example 100 at 5 percent pays out 95.
        int fee = commission(request.price());
        int payout = request.price() - fee;
        // The seller is online here, so the payout goes straight to their player data.
        CoinService.add(data, payout);
        GuildSavedData.get(server).recordBurn(fee);

        for (ItemStack stack : goods) {
            // Each pile is tried separately, so one request can end up partly in the mailbox and
            // partly in the ledger.
            if (!deliverToMailbox(server, request.requester(), stack)) {
                // The mailbox refused it: fall back to the offline ledger.
                OfflineLedger.get(server).mail(request.requester(), stack);
            }
        }
        String sellerName = seller.m_36316_().getName();
        seller.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.market.request_fulfilled",
            describe(request), request.requesterName(), TextUtil.formatCoins(payout))));
        // Only an online requester is messaged and synced; an offline one finds the goods waiting
        // later.
        ServerPlayer requesterPlayer = server.m_6846_().m_11259_(request.requester());
        if (requesterPlayer != null) {
            requesterPlayer.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.market.request_delivered",
                describe(request), sellerName)));
            GuildNetwork.syncPlayer(requesterPlayer); // the mailbox counter
        }
        log("FILL", sellerName, request.requesterName(), request.id(), request.count(),
            ItemUtil.plainName(request.template()), request.price(), fee);
        return Result.OK;
    }

    /** Cancel one's own request and return the escrowed coins. */
    public static Result cancelRequest(ServerPlayer requester, GuildPlayerData data, UUID requestId) {
        // There is no membership check, and the refund goes to the data passed in by the caller.
        MarketRequestData requests = MarketRequestData.get(requester.f_8924_);
        var request = requests.get(requestId);
        if (request == null) {
            return Result.REQUEST_GONE;
        }
        if (!request.requester().equals(requester.m_20148_())) {
            return Result.NOT_YOUR_REQUEST;
        }
        // A null take means another action removed the request after the lookup above, so no
        // refund is made.
        if (requests.take(requestId) == null) {
            return Result.REQUEST_GONE;
        }
        // The full escrowed price is returned, with no commission.
        CoinService.add(data, request.price());
        requester.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.market.request_cancelled",
            TextUtil.formatCoins(request.price()))));
        log("UNREQ", requester.m_36316_().getName(), "-", request.id(), request.count(),
            ItemUtil.plainName(request.template()), request.price(), 0);
        return Result.OK;
    }

    /** Refund expired requests' escrowed coins to their requesters. */
    public static int sweepExpiredRequests(MinecraftServer server) {
        // Each expired request is taken before its refund, so a request filled in between is
        // skipped and is never both paid out and refunded.
        MarketRequestData requests = MarketRequestData.get(server);
        int swept = 0;
        for (var expired : requests.expired()) {
            var request = requests.take(expired.id());
            if (request == null) {
                continue; // fulfilled a moment ago
            }
            payToSeller(server, request.requester(), request.price()); // refunds, online or off
            ServerPlayer requester = server.m_6846_().m_11259_(request.requester());
            if (requester != null) {
                requester.m_213846_(TextUtil.message(Component.m_237110_(
                    "yurussguild.market.request_expired", describe(request),
                    TextUtil.formatCoins(request.price()))));
                GuildNetwork.syncPlayer(requester);
            }
            log("REQEXP", "-", request.requesterName(), request.id(), request.count(),
                ItemUtil.plainName(request.template()), request.price(), 0);
            // Every refunded request is counted, whether the requester was online or not.
            swept++;
        }
        return swept;
    }

    /** Filter, order and slice the requests catalogue (same contract as {@link #page}). */
    public static List<MarketRequest> requestPage(MinecraftServer server,
            String search, Sort sort, int page, @Nullable UUID requesterFilter) {
        // Works like page, but gets the filter from matchingRequests and sorts with
        // requestComparator.
        List<MarketRequest> matching = matchingRequests(server, search, requesterFilter);
        matching.sort(sort.requestComparator());
        int pageSize = GuildConfig.marketPageSize();
        int from = Math.max(0, page) * pageSize;
        if (from >= matching.size()) {
            return List.of();
        }
        return List.copyOf(matching.subList(from, Math.min(matching.size(), from + pageSize)));
    }

    /** Total pages for the requests catalogue's pager. */
    public static int requestPageCount(MinecraftServer server, String search, @Nullable UUID requesterFilter) {
        int pageSize = GuildConfig.marketPageSize();
        // Uses the same ceiling division with a minimum of 1 as pageCount, over the same filter as
        // requestPage.
        return Math.max(1, (matchingRequests(server, search, requesterFilter).size() + pageSize - 1) / pageSize);
    }

    private static List<MarketRequest> matchingRequests(MinecraftServer server,
            String search, @Nullable UUID requesterFilter) {
        // Returns a new mutable list, which requestPage sorts in place. An empty needle matches
        // every request.
        String needle = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<MarketRequest> matching = new ArrayList<>();
        for (var request : MarketRequestData.get(server).all()) {
            if (requesterFilter != null && !request.requester().equals(requesterFilter)) {
                continue;
            }
            if (needle.isEmpty() || request.searchName().contains(needle)) {
                matching.add(request);
            }
        }
        return matching;
    }

    /** How many items in the player's inventory match the request. */
    private static int countMatching(ServerPlayer player, MarketRequest request) {
        // Adds up the counts of every matching stack in f_35974_, giving the total available to
        // fill the request.
        int total = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (request.matches(stack)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * Remove exactly the requested count of matching items.
     *
     * <p>Splits the takings into piles no larger than a full stack.
     */
    private static List<ItemStack> takeMatching(ServerPlayer player, MarketRequest request) {
        // Slots are scanned in order until the requested count is reached. Each matching piece is
        // first merged into earlier piles with room, and any rest is split into new piles. For
        // example, a request for 100 with two slots of 64 yields piles of 64 and 36.
        List<ItemStack> taken = new ArrayList<>();
        int remaining = request.count();
        var items = player.m_150109_().f_35974_;
        for (int slot = 0; slot < items.size() && remaining > 0; slot++) {
            ItemStack stack = items.get(slot);
            if (!request.matches(stack)) {
                continue;
            }
            ItemStack piece = stack.m_41620_(Math.min(remaining, stack.m_41613_()));
            remaining -= piece.m_41613_();
            // merge into an existing unfull pile of the same goods first
            for (ItemStack pile : taken) {
                if (piece.m_41619_()) {
                    break;
                }
                if (ItemStack.m_150942_(pile, piece)) {
                    // Moves only what fits in the pile, for example 10 into a pile of 60 with a
                    // maximum of 64 moves 4 and leaves 6 in the piece.
                    int moved = Math.min(piece.m_41613_(), pile.m_41741_() - pile.m_41613_());
                    pile.m_41769_(moved);
                    piece.m_41774_(moved);
                }
            }
            while (!piece.m_41619_()) {
                // Splits what is left of the piece into piles no larger than its maximum stack
                // size, until the piece is used up.
                taken.add(piece.m_41620_(Math.min(piece.m_41613_(), piece.m_41741_())));
            }
        }
        // Called once, after all slots have been changed.
        player.m_150109_().m_6596_();
        return taken;
    }

    /**
     * Builds a label such as "3x " followed by the item's plain name, used in chat messages.
     */
    private static String describe(MarketRequest request) {
        return request.count() + "x " + ItemUtil.plainName(request.template());
    }

    /**
     * Also used for refunds. An online player is paid through their capability, and if that
     * capability is absent nothing is added. An offline player is credited in OfflineLedger.
     */
    private static void payToSeller(MinecraftServer server, UUID seller, int payout) {
        ServerPlayer online = server.m_6846_().m_11259_(seller);
        if (online != null) {
            GuildCapability.get(online).ifPresent(data -> CoinService.add(data, payout));
        } else {
            OfflineLedger.get(server).credit(seller, payout);
        }
    }

    /** Whether goods for an online player fit neither the pack nor the mailbox (see deliverToMailbox). */
    private static boolean nowhereToPut(ServerPlayer player, @Nullable GuildPlayerData data, ItemStack goods) {
        // True only when the pack has no room, the data is present and the mailbox is full; null
        // data therefore never blocks an action.
        return !ItemUtil.hasRoomFor(player, goods) && data != null && data.mailboxFull();
    }

    /** Hand an item to a player's mailbox, whether or not they are online. */
    private static boolean deliverToMailbox(MinecraftServer server, UUID target, ItemStack stack) {
        // An online player with data gets the result of addMail. An online player without data, or
        // an offline player, falls through to OfflineLedger.mail and gets its result.
        ServerPlayer online = server.m_6846_().m_11259_(target);
        if (online != null) {
            var data = GuildCapability.getOrNull(online);
            if (data != null) {
                return data.addMail(stack);
            }
        }
        return OfflineLedger.get(server).mail(target, stack);
    }

    private static void notifySeller(MinecraftServer server, MarketLot lot, int payout, String buyerName) {
        // Offline sellers get no notice here; their payout was already credited.
        ServerPlayer seller = server.m_6846_().m_11259_(lot.seller());
        if (seller == null) {
            return;
        }
        seller.m_213846_(TextUtil.message(Component.m_237110_("yurussguild.market.sold_notice",
            lot.stack().m_41613_() + "x " + ItemUtil.plainName(lot.stack()), buyerName, TextUtil.formatCoins(payout))));
    }

    /** One line per transaction in logs/guild-market.log. */
    private static void log(String action, String actor, String other, MarketLot lot, int price, int fee) {
        log(action, actor, other, lot.id(), lot.stack().m_41613_(), ItemUtil.plainName(lot.stack()), price, fee);
    }

    private static void log(String action, String actor, String other, UUID lot, int count,
                            String item, int price, int fee) {
        // When the transaction log is turned off in config, nothing is written.
        if (!GuildConfig.marketTransactionLog()) {
            return;
        }
        // %-7s pads the action to seven characters so the columns line up, for example "LIST   ".
        // %n ends the line with the platform line separator.
        String line = String.format(Locale.ROOT,
            "%s %-7s actor=%s other=%s lot=%s item=%dx%s price=%d fee=%d%n",
            LocalDateTime.now().format(LOG_TIME), action, actor, other, lot,
            count, item, price, fee);
        try {
            // The path is relative to the working directory; the folder is created if needed and
            // each line is appended.
            Path logs = Path.of("logs");
            Files.createDirectories(logs);
            Files.writeString(logs.resolve("guild-market.log"), line,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            // A failed write is only logged as a warning, so the transaction's Result is
            // unaffected.
            IxbetorGuild.logger().warn("{}Could not append to guild-market.log", IxbetorGuild.LOG_PREFIX, e);
        }
    }
}
