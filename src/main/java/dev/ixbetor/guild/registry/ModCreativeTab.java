/*
 * Defines one creative tab whose icon and contents are items from ModItems; the tab is built
 * inside a supplier so the item lookups wait until items exist.
 */
package dev.ixbetor.guild.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "yurussguild");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.yurussguild"))
                    .m_257737_(() -> new ItemStack(ModItems.GUILD_BOARD.get()))
                    .m_257501_((parameters, output) -> {
                        // The listing fixes the order shown in the tab, board first and then coin,
                        // and an item not added here does not appear in it.
                        output.m_246326_(ModItems.GUILD_BOARD.get());
                        output.m_246326_(ModItems.GUILD_COIN.get());
                    })
                    .m_257652_());

    private ModCreativeTab() {}

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
