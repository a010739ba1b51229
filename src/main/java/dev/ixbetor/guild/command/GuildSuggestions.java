package dev.ixbetor.guild.command;

import com.mojang.brigadier.suggestion.SuggestionProvider;

import dev.ixbetor.guild.economy.ShopService;
import dev.ixbetor.guild.quest.QuestRegistry;
import dev.ixbetor.guild.rank.RankTier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.resources.ResourceLocation;

/** Shared tab-completion providers for the guild command tree. */
public final class GuildSuggestions {

    private GuildSuggestions() {
    }

    /** Every registered quest id. */
    public static final SuggestionProvider<CommandSourceStack> QUESTS = (context, builder) ->
            SharedSuggestionProvider.m_82926_(QuestRegistry.ids(), builder);

    /** The rank names, in the order of {@link RankTier#all()}. */
    public static final SuggestionProvider<CommandSourceStack> TIERS = (context, builder) -> {
        List<String> names = new ArrayList<>();
        // Suggestions are the enum constant names, such as E or SS. GuildConfig uses the same
        // spelling for each tier's config block.
        for (RankTier tier : RankTier.all()) {
            names.add(tier.name());
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    };

    /**
     * Items the guild shop accepts. Re-read on every suggestion request, so
     * shop changes complete immediately.
     */
    public static final SuggestionProvider<CommandSourceStack> SHOP_ITEMS = (context, builder) -> {
        List<ResourceLocation> ids = new ArrayList<>();
        // Rebuilt on every request with no caching. An empty shop yields no suggestions.
        ShopService.entries().forEach(entry -> ids.add(entry.key()));
        return SharedSuggestionProvider.m_82926_(ids, builder);
    };
}
