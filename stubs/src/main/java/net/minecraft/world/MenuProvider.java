package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Stand-in for the game's titled menu factory. */
public interface MenuProvider extends MenuConstructor {
    /** getDisplayName */
    Component m_5446_();
}
