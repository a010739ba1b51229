// Stand-in for Brigadier's suggestion list, written for this mod's callers.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Completions for one span of a line, without duplicates, sorted ignoring case. */
public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(0, 0, List.of());

    private final int start;
    private final int end;
    private final List<Suggestion> list;

    public Suggestions(int start, int end, List<Suggestion> list) {
        this.start = start;
        this.end = end;
        this.list = list;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** All the suggestions of several lists as one. */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<Suggestion> suggestions = new ArrayList<>();
        for (Suggestions s : all) {
            suggestions.addAll(s.getList());
        }
        return create(input, suggestions);
    }

    public static Suggestions create(String input, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        Map<String, Suggestion> byText = new LinkedHashMap<>();
        for (Suggestion suggestion : suggestions) {
            start = Math.min(start, suggestion.getStart());
            end = Math.max(end, suggestion.getEnd());
            // Suggestions keep their own spans, unlike Brigadier, which widens each one to the
            // merged span using the line's text; here a later suggestion with an already seen text
            // is dropped whatever its span.
            byText.putIfAbsent(suggestion.getText(), suggestion);
        }
        List<Suggestion> sorted = new ArrayList<>(byText.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(start, end, List.copyOf(sorted));
    }
}
