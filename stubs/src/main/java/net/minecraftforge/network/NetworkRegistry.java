package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/** Stand-in for Forge's channel registry. */
public final class NetworkRegistry {
    private NetworkRegistry() {
    }

    /** Stand-in for Forge's channel builder; both sides run this same code, so the versions always agree. */
    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "1";
        private Predicate<String> clientAccepts = v -> true;
        private Predicate<String> serverAccepts = v -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepts) {
            this.clientAccepts = accepts;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepts) {
            this.serverAccepts = accepts;
            return this;
        }

        public SimpleChannel simpleChannel() {
            String v = version.get();
            // Tests the channel's own version against both predicates when it is built; Forge
            // compares against the remote side's version on connection.
            if (!clientAccepts.test(v) || !serverAccepts.test(v)) {
                throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
            }
            return new SimpleChannel(name);
        }
    }
}
