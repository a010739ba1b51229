package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** Stand-in for the game's laid-out text: a line of styled runs, ready to draw. */
public interface FormattedCharSequence {
    List<Run> runs();

    record Run(String text, Style style) {
    }

    static FormattedCharSequence of(List<Run> runs) {
        List<Run> copy = List.copyOf(runs);
        return () -> copy;
    }

    default String plainText() {
        StringBuilder sb = new StringBuilder();
        for (Run run : runs()) {
            sb.append(run.text());
        }
        return sb.toString();
    }
}
