// Stand-in for Brigadier's suggestions builder, written for this mod's callers.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Collects completions for the text from {@code start} to the end of the line (the word being typed). */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
    }

    public String getInput() {
        return input;
    }

    public int getStart() {
        return start;
    }

    /** The text typed so far for this word. */
    public String getRemaining() {
        return remaining;
    }

    public String getRemainingLowerCase() {
        return remaining.toLowerCase(Locale.ROOT);
    }

    /** Offers a completion; one equal to what is already typed is left out. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) {
            result.add(new Suggestion(start, input.length(), text));
        }
        return this;
    }

    public Suggestions build() {
        return Suggestions.create(input, result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
