package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * Stand-in for the game's creative inventory tab. The stand-in has no creative inventory, so a tab
 * is only registered: its title, icon and contents are taken and not shown anywhere.
 */
public final class CreativeModeTab {
    private CreativeModeTab() {
    }

    public static Builder builder() {
        return new Builder();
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
        /** title */
        public Builder m_257941_(Component title) {
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab();
        }
    }
}
