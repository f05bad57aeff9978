package com.example.rs2ae2bridge;

import host.Launcher;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Loads the mod once per test JVM through the stand-in launcher, over an in-memory world save. */
final class TestHost {
    static final Map<String, CompoundTag> SAVE = new HashMap<>();
    static Launcher.Loaded loaded;

    /** The running server's overworld; a new server over the same save starts when a test stopped the last one. */
    static ServerLevel level() throws Exception {
        if (loaded == null) loaded = Launcher.start(Rs2Ae2Bridge.class.getName(), SAVE);
        if (ServerLifecycleHooks.getCurrentServer() == null) new MinecraftServer(SAVE).start();
        return ServerLifecycleHooks.getCurrentServer().overworld();
    }

    static void stopServer() {
        ServerLifecycleHooks.getCurrentServer().stop();
    }

    static ItemStack cell() throws Exception {
        level();
        return new ItemStack(ModRegistry.SINGULARITY_CELL_ITEM.get());
    }

    static SingularityStorageData.CellStorage data(ItemStack cell) throws Exception {
        return SingularityStorageData.get(level()).getOrCreate(SingularityCellItem.getOrCreateUUID(cell));
    }

    static ItemStack stack(String id, int count) {
        return new ItemStack(item(id), count);
    }

    /** A stone stack told apart from plain stone by its custom data. */
    static ItemStack namedStone(int name) {
        ItemStack stack = stack("stone", 1);
        CompoundTag tag = new CompoundTag();
        tag.putInt("Name", name);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    static Fluid fluid(String id) {
        return BuiltInRegistries.FLUID.get(ResourceLocation.parse(id));
    }

    static CompoundTag mirror(ItemStack cell) {
        return cell.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
