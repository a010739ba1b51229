package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Stand-in for the game's item, written from this mod's callers. */
public class Item implements ItemLike {
    /** Each block's item form, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean canBeDepleted() {
        return maxDamage > 0;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        return "item." + id.getNamespace() + "." + id.m_135815_().replace('/', '.');
    }

    /** getDescription */
    public Component m_41466_() {
        return Component.m_237115_(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return m_41466_();
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** isFoil: the enchantment glint */
    public boolean m_5812_(ItemStack stack) {
        // The game glints only when Enchantments is a non-empty list, but this stub glints
        // whenever the key is present.
        return stack.m_41783_() != null && stack.m_41783_().m_128441_("Enchantments");
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }

    /** Stand-in for the game's item properties. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        /** stacksTo */
        public Properties m_41487_(int size) {
            // The game throws when a stack size is set on an item with durability; this stub
            // accepts it.
            this.maxStackSize = size;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
