// Stand-in for Minecraft's server: an overworld over an in-memory save, run by the thread that made it, current while it runs, saved when it stops.
package net.minecraft.server;

import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final ServerLevel overworld;
    private final Thread thread = Thread.currentThread();

    public MinecraftServer(Map<String, CompoundTag> save) {
        overworld = new ServerLevel(this, new DimensionDataStorage(save, registries));
    }

    public ServerLevel overworld() { return overworld; }

    public HolderLookup.Provider registryAccess() { return registries; }

    public boolean isSameThread() { return Thread.currentThread() == thread; }

    public void start() { ServerLifecycleHooks.handleServerAboutToStart(this); }

    public void stop() {
        overworld.getDataStorage().save();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
