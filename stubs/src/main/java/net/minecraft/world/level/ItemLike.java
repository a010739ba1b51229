package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in for the game's "has an item form" interface. */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
