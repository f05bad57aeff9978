// Stand-in for Minecraft's DimensionDataStorage: saved data by name, loaded from and saved to an in-memory save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> save;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Map<String, CompoundTag> save, HolderLookup.Provider registries) {
        this.save = save;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        if (!cache.containsKey(name) && save.containsKey(name)) cache.put(name, factory.deserializer().apply(save.get(name).copy(), registries));
        return (T) cache.get(name);
    }

    /**
     * Writes into the map given at construction; the game writes each dirty entry to its own file.
     */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                save.put(name, data.save(new CompoundTag(), registries));
                data.setDirty(false);
            }
        });
    }
}
