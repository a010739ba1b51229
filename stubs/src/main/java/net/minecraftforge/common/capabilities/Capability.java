package net.minecraftforge.common.capabilities;

/** Stand-in for Forge's capability handle: a named kind of data a provider may hold. */
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
