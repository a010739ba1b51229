package com.mojang.authlib;

import java.util.UUID;

/** Stand-in for the game's player profile: an id and a name. */
public final class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
