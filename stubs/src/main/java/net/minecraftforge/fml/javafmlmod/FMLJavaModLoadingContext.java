package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's per-mod loading context: hands the mod its own event bus while it is constructed. */
public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being loaded");
        }
        return current;
    }

    public static void set(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
