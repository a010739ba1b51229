package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import standin.Out;

/** Stand-in for the game's player on this client: a mirror of its server player, plus what its screen shows. */
public class LocalPlayer extends AbstractClientPlayer {
    private final List<Component> chat = new ArrayList<>();
    private Component actionBar = Component.m_237113_("");

    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public boolean m_7500_() {
        return false;
    }

    @Override
    public void m_5661_(Component message, boolean overlay) {
        // Stored and printed here; the game shows overlay text above the hotbar and the rest in
        // chat.
        if (overlay) {
            actionBar = message;
        } else {
            chat.add(message);
        }
        Out.line("[client " + (overlay ? "action bar" : "chat") + "] " + ChatFormatting.strip(message.getString()));
    }

    public List<Component> chat() {
        return chat;
    }

    public Component actionBar() {
        return actionBar;
    }
}
