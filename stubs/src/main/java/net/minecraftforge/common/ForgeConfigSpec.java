package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Stand-in for Forge's config spec, written for this mod's callers: a builder of commented,
 * sectioned values, and the value handles that read what the loader (standin.Configs) bound.
 */
public final class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Stand-in loading: fills {@code out} with every value of the spec (the one read from {@code read}
     * when it is there and valid, the default otherwise) and its comment, binds the values, and
     * returns the paths that were missing or corrected.
     */
    public List<String> load(UnmodifiableConfig read, CommentedConfig out) {
        List<String> corrected = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            Object raw = find(read, value.path);
            if (!value.accepts(raw)) {
                corrected.add(String.join(".", value.path) + (raw == null ? " (missing)" : " = " + raw));
                raw = value.defaultValue;
            }
            value.bind(raw);
            out.set(value.path, raw);
            out.setComment(value.path, value.fullComment());
        }
        sectionComments.forEach(out::setComment);
        return corrected;
    }

    /** The value at the path, or null when it or one of its sections is missing or not a table. */
    private static Object find(UnmodifiableConfig config, List<String> path) {
        Object node = config;
        for (String key : path) {
            if (!(node instanceof UnmodifiableConfig section)) {
                return null;
            }
            node = section.getRaw(List.of(key));
        }
        return node;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T holder = consumer.apply(this);
            return Pair.of(holder, new ForgeConfigSpec(values, sectionComments));
        }

        /** Comment lines for the next define or push. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            // The name is not split at dots, unlike Forge, where push("a.b") opens two nested
            // sections.
            currentPath.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more sections than pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), comment, defaultValue));
        }

        public ConfigValue<String> define(String path, String defaultValue) {
            return add(new ConfigValue<>(path(path), comment, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), comment, defaultValue, min, max));
        }

        private List<String> path(String key) {
            // The key is not split at dots either, so define("a.b", ...) gives one key named a.b,
            // not Forge's nested path.
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private T value;
        private boolean loaded;

        ConfigValue(List<String> path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (!loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return value;
        }

        /** Right type (and, for ranged values, within the range). */
        boolean accepts(Object raw) {
            return defaultValue.getClass().isInstance(raw);
        }

        /** Extra comment line describing the allowed values, or null. */
        String rangeComment() {
            return null;
        }

        @SuppressWarnings("unchecked")
        private void bind(Object raw) {
            value = (T) raw;
            loaded = true;
        }

        private String fullComment() {
            String range = rangeComment();
            if (range == null) {
                return comment;
            }
            return comment == null ? range : comment + "\n" + range;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue);
        }
    }

    /** A value of the default's type within an inclusive range (NaN compares above every bound). */
    abstract static class RangedValue<T extends Comparable<T>> extends ConfigValue<T> {
        private final T min;
        private final T max;

        RangedValue(List<String> path, String comment, T defaultValue, T min, T max) {
            super(path, comment, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        @SuppressWarnings("unchecked")
        boolean accepts(Object raw) {
            return super.accepts(raw) && ((T) raw).compareTo(min) >= 0 && ((T) raw).compareTo(max) <= 0;
        }

        @Override
        String rangeComment() {
            return "Range: " + min + " ~ " + max;
        }
    }

    public static class IntValue extends RangedValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max);
        }
    }

    public static class DoubleValue extends RangedValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max);
        }
    }
}
