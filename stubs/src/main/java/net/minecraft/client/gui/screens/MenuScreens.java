/*
 * Keeps one screen factory per menu type; create here returns the new screen, whereas the game's
 * create takes a container id and opens the screen itself.
 */
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the game's table of screens for menu types. */
public final class MenuScreens {
    private static final Logger LOGGER = LoggerFactory.getLogger(MenuScreens.class);
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
            ScreenConstructor<M, U> factory) {
        if (SCREENS.put(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for the menu type " + type);
        }
    }

    /** The screen for an opened menu, or null (logged) when its type has none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen create(MenuType<?> type, M menu, Inventory inventory, Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        if (factory == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return null;
        }
        return factory.create(menu, inventory, title);
    }

    /** Stand-in for the game's screen factory. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
