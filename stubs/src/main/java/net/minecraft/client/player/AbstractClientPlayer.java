package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for the game's client-side player. */
public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    /** getSkinTextureLocation */
    public ResourceLocation m_108560_() {
        // Always this default skin; the game returns the player's own skin.
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }
}
