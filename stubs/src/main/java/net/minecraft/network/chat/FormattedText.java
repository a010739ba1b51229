package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for the game's styled text; its runs have the section-sign codes already applied. */
public interface FormattedText {
    List<FormattedCharSequence.Run> runs();

    default String getString() {
        StringBuilder sb = new StringBuilder();
        for (FormattedCharSequence.Run run : runs()) {
            sb.append(run.text());
        }
        return sb.toString();
    }

    static FormattedText of(List<FormattedCharSequence.Run> runs) {
        List<FormattedCharSequence.Run> copy = List.copyOf(runs);
        return () -> copy;
    }
}
