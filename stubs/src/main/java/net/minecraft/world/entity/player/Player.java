package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for the game's player: a profile, an inventory, the open menu and experience. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu f_36096_;
    public int totalExperience;

    protected Player(Level level, GameProfile profile) {
        super(BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("player")), level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        this.inventoryMenu = new InventoryMenu(inventory);
        this.f_36096_ = inventoryMenu;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getDisplayName */
    @Override
    public Component m_5446_() {
        return Component.m_237113_(gameProfile.getName());
    }

    /** isCreative */
    public abstract boolean m_7500_();

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        totalExperience += points;
    }

    /** drop: the stack falls into the world at the player's feet */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (!stack.m_41619_()) {
            m_9236_().addDrop(m_20183_(), stack);
        }
    }

    /** displayClientMessage: chat, or the action bar when overlay */
    public void m_5661_(Component message, boolean overlay) {
    }
}
