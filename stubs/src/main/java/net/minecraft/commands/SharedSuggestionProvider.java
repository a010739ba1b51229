// Stand-in for the game's suggestion helpers, written for this mod's callers.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

/** Filters candidate completions by the word typed so far. */
public interface SharedSuggestionProvider {
    /** suggestResource: ids whose full text or path starts with what is typed */
    static CompletableFuture<Suggestions> m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (ResourceLocation id : ids) {
            String full = id.toString();
            if (full.startsWith(typed) || id.m_135815_().startsWith(typed)) {
                builder.suggest(full);
            }
        }
        return builder.buildFuture();
    }

    /** suggest: strings starting with what is typed, ignoring case */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String s : strings) {
            if (s.toLowerCase(Locale.ROOT).startsWith(typed)) {
                builder.suggest(s);
            }
        }
        return builder.buildFuture();
    }
}
