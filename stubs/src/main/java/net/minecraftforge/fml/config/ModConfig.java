package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Stand-in for Forge's registered config file, written for this mod's callers: its side, spec and file name. */
public final class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }
}
