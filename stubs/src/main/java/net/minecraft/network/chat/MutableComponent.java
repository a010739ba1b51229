package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for the game's mutable chat component, written from this mod's callers. */
public class MutableComponent implements Component {
    @Nullable
    private final String text;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    @Nullable
    public String literalText() {
        return text;
    }

    @Nullable
    public String translationKey() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** setStyle */
    public MutableComponent m_130948_(Style newStyle) {
        style = newStyle;
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public List<FormattedCharSequence.Run> runs() {
        List<FormattedCharSequence.Run> out = new ArrayList<>();
        visit(Style.EMPTY, out);
        return out;
    }

    void visit(Style parent, List<FormattedCharSequence.Run> out) {
        Style own = style.applyTo(parent);
        if (text != null) {
            decompose(text, own, out);
        } else {
            String format = Language.getInstance().getOrDefault(key);
            int next = 0;
            int i = 0;
            StringBuilder literal = new StringBuilder();
            while (i < format.length()) {
                char c = format.charAt(i);
                if (c == '%' && i + 1 < format.length()) {
                    char d = format.charAt(i + 1);
                    if (d == '%') {
                        literal.append('%');
                        i += 2;
                        continue;
                    }
                    int end = i + 1;
                    int index = -1;
                    while (end < format.length() && Character.isDigit(format.charAt(end))) {
                        end++;
                    }
                    if (end > i + 1 && end + 1 < format.length() && format.charAt(end) == '$' && format.charAt(end + 1) == 's') {
                        index = Integer.parseInt(format.substring(i + 1, end)) - 1;
                        end += 2;
                    } else if (d == 's') {
                        index = next++;
                        end = i + 2;
                    }
                    if (index >= 0) {
                        decompose(literal.toString(), own, out);
                        literal.setLength(0);
                        // An index past the arguments prints nothing here, whereas the game treats
                        // it as a format error and shows the unparsed format text instead.
                        if (index < args.length) {
                            Object arg = args[index];
                            if (arg instanceof MutableComponent component) {
                                component.visit(own, out);
                            } else if (arg instanceof Component component) {
                                decompose(component.getString(), own, out);
                            } else {
                                decompose(String.valueOf(arg), own, out);
                            }
                        }
                        i = end;
                        continue;
                    }
                }
                literal.append(c);
                i++;
            }
            decompose(literal.toString(), own, out);
        }
        for (Component sibling : siblings) {
            if (sibling instanceof MutableComponent m) {
                m.visit(own, out);
            } else {
                decompose(sibling.getString(), own, out);
            }
        }
    }

    /** Splits text at section-sign codes, applying each to the style of what follows. */
    static void decompose(String s, Style base, List<FormattedCharSequence.Run> out) {
        Style current = base;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A section sign followed by an unknown code, or at the very end, is kept as text
            // here, whereas the game's decomposer drops it along with the character after it.
            if (c == '\u00a7' && i + 1 < s.length()) {
                ChatFormatting f = ChatFormatting.byCode(s.charAt(i + 1));
                if (f != null) {
                    if (run.length() > 0) {
                        out.add(new FormattedCharSequence.Run(run.toString(), current));
                        run.setLength(0);
                    }
                    current = f == ChatFormatting.RESET ? base : current.applyLegacyFormat(f);
                    i++;
                    continue;
                }
            }
            run.append(c);
        }
        if (run.length() > 0) {
            out.add(new FormattedCharSequence.Run(run.toString(), current));
        }
    }

    @Override
    public String toString() {
        return text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && java.util.Objects.equals(text, m.text) && java.util.Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(text, key, style, siblings) * 31 + Arrays.hashCode(args);
    }
}
