package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Stand-in for the game's menu factory. */
@FunctionalInterface
public interface MenuConstructor {
    /** createMenu */
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
