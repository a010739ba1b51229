package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/** Stand-in for the game's registry implementation, with an optional default entry. */
public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * No freeze check is made, so registering works at any time, while the game's registries
     * refuse writes once frozen.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byKey.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        }
        byKey.put(id, value);
        keys.put(value, id);
        byId.add(value);
        return value;
    }

    public int getId(T value) {
        for (int i = 0; i < byId.size(); i++) {
            if (byId.get(i) == value) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Override
    public Optional<T> m_6612_(@Nullable ResourceLocation id) {
        return Optional.ofNullable(id == null ? null : byKey.get(id));
    }

    @Override
    public T m_7745_(@Nullable ResourceLocation id) {
        T value = id == null ? null : byKey.get(id);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return byKey.containsKey(id);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        ResourceLocation id = keys.get(value);
        return id != null || defaultKey == null ? id : defaultKey;
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byId).iterator();
    }
}
