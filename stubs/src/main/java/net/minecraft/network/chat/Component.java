package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in for the game's chat component: literal or translatable contents, a style and appended siblings. */
public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** copy */
    MutableComponent m_6881_();

    List<Component> getSiblings();

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.of(runs());
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
