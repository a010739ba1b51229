package dev.ixbetor.guild.item;

import net.minecraft.world.item.Item;

/** The guild coin: a plain stackable item, the physical form of a guild balance. */
public final class GuildCoinItem extends Item {
    public GuildCoinItem() {
        super(new Item.Properties());
    }
}
