package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/** Stand-in for the game's creative inventory tab. */
public final class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    public ItemStack getIconItem() {
        return icon.get();
    }

    /** The tab's contents in order, as the creative screen shows them. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(null, item -> items.add(new ItemStack(item)));
        return items;
    }

    /** Stand-in for the tab's output. */
    public interface Output {
        /** accept */
        void m_246326_(ItemLike item);
    }

    /** Stand-in for the tab's contents generator. */
    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    /** Stand-in for the tab builder. */
    public static final class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> { };

        /** title */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
