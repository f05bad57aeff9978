/*
 * Makes singularity cell items usable as AE2 storage cells. The handler recognises the item and
 * wraps each stack in SingularityMEStorage. Contents are not kept on the item: they sit in
 * SingularityStorageData on the overworld, keyed by a UUID tied to the stack. Each MODULATE insert
 * or extract changes that storage, then rewrites a summary in the item's custom data (totals,
 * limits, largest eight entries) and notifies the save provider. SIMULATE returns the same amounts
 * without changing anything, and without a running server every operation reports zero or empty.
 */
package com.example.rs2ae2bridge;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class SingularityCellHandler implements ICellHandler {
    @Override
    public boolean isCell(ItemStack stack) {
        return stack.is(ModRegistry.SINGULARITY_CELL_ITEM.get());
    }

    @Override
    public StorageCell getCellInventory(ItemStack stack, ISaveProvider saveProvider) {
        // A new wrapper is built per call; it holds no contents itself, so wrappers for the same
        // stack share one storage through the UUID.
        return new SingularityMEStorage(stack, saveProvider);
    }

    public static class SingularityMEStorage implements StorageCell {
        private final ItemStack stack;
        private final ISaveProvider saveProvider;

        public SingularityMEStorage(ItemStack stack, ISaveProvider saveProvider) {
            this.stack = stack;
            this.saveProvider = saveProvider;
        }

        /**
         * Returns null when no server is running, such as on a client. The storage always comes
         * from the overworld's data, wherever the cell is, keyed by the UUID that
         * SingularityCellItem.getOrCreateUUID gives for the stack.
         */
        private SingularityStorageData.CellStorage getStorage() {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return null;
            ServerLevel level = server.overworld();
            UUID uuid = SingularityCellItem.getOrCreateUUID(stack);
            return SingularityStorageData.get(level).getOrCreate(uuid);
        }

        private void syncTag(SingularityStorageData.CellStorage storage) {
            // Works on a copy of the existing custom data, so keys not written below are kept,
            // including an older TopStacks when no server is present.
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            tag.putLong("CurrentStored", storage.getTotalItemCount());
            tag.putLong("CurrentStoredFluids", storage.getTotalFluidAmount());
            tag.putInt("CurrentTypes", storage.getTotalTypes());
            tag.putLong("MaxItems", storage.maxItems);
            tag.putInt("MaxTypes", storage.maxTypes);
            
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // Items and fluids go into one list so the ranking spans both kinds.
                List<SingularityCellItem.EntryWrapper> allEntries = new ArrayList<>();
                for (Map.Entry<SingularityStorageData.ItemKey, Long> entry : storage.storedItems.entrySet()) {
                    allEntries.add(new SingularityCellItem.EntryWrapper(entry.getKey().getStack(), null, entry.getValue(), false));
                }
                for (Map.Entry<ResourceLocation, Long> entry : storage.storedFluids.entrySet()) {
                    allEntries.add(new SingularityCellItem.EntryWrapper(ItemStack.EMPTY, entry.getKey(), entry.getValue(), true));
                }
                // Sorts by amount, largest first: 500 iron ingots and 3000 water units puts water
                // first.
                allEntries.sort(Comparator.<SingularityCellItem.EntryWrapper>comparingLong(a -> a.amount).reversed());
                ListTag topStacks = new ListTag();
                // Only the eight largest entries are written for display
                int limit = Math.min(8, allEntries.size());
                for (int i = 0; i < limit; i++) {
                    SingularityCellItem.EntryWrapper e = allEntries.get(i);
                    CompoundTag sTag = new CompoundTag();
                    if (e.isFluid) {
                        sTag.putString("id", e.fluidId.toString());
                    } else {
                        // Items are saved as full stacks with registry access, while fluids store
                        // only their registry id.
                        sTag.put("item", e.stack.save(server.registryAccess()));
                    }
                    sTag.putLong("amount", e.amount);
                    sTag.putBoolean("fluid", e.isFluid);
                    topStacks.add(sTag);
                }
                tag.put("TopStacks", topStacks);
            }
            
            // Replaces the whole custom data component with the updated tag.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }

        @Override
        public CellState getStatus() {
            SingularityStorageData.CellStorage storage = getStorage();
            // Checks run in order: empty (no items and no fluid) first, then type limit, then item
            // count. With maxTypes 63 and 63 types stored, the result is TYPES_FULL even if item
            // space remains; FULL compares only the item total with maxItems.
            if (storage == null || (storage.getTotalItemCount() == 0 && storage.getTotalFluidAmount() == 0)) return CellState.EMPTY;
            if (storage.getTotalTypes() >= storage.maxTypes) return CellState.TYPES_FULL;
            if (storage.getTotalItemCount() >= storage.maxItems) return CellState.FULL;
            return CellState.NOT_EMPTY;
        }

        @Override
        public double getIdleDrain() {
            return 1.0;
        }

        @Override
        public void persist() {
            // Only refreshes the item summary; the contents live in SingularityStorageData, and
            // saveChanges is not called here.
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage != null) {
                syncTag(storage);
            }
        }

        // Syncs the item's custom data and notifies the save provider
        private void markChanged(SingularityStorageData.CellStorage storage) {
            syncTag(storage);
            if (saveProvider != null) {
                saveProvider.saveChanges();
            }
        }

        @Override
        public Component getDescription() {
            return Component.literal("Singularity Storage");
        }

        @Override
        public long insert(AEKey key, long amount, Actionable mode, IActionSource source) {
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage == null || amount <= 0) return 0;

            if (key instanceof AEItemKey itemKey) {
                ItemStack gameStack = itemKey.toStack();
                // Capacity counts all item kinds together: with maxItems 1000 and 900 stored, a
                // request of 250 accepts 100.
                long maxInsertable = storage.maxItems - storage.getTotalItemCount();
                long toInsert = Math.min(maxInsertable, amount);
                if (toInsert <= 0) return 0;

                long existing = storage.getItemCount(gameStack);
                // A new item kind is refused once the type limit is reached, but existing kinds
                // can still grow; fluids count toward the same getTotalTypes.
                if (existing <= 0 && storage.getTotalTypes() >= storage.maxTypes) return 0;

                // Under SIMULATE the same amount is returned with no change and no summary
                // rewrite.
                if (mode == Actionable.MODULATE) {
                    storage.addItem(gameStack, toInsert);
                    markChanged(storage);
                }
                return toInsert;
            } else if (key instanceof AEFluidKey fluidKey) {
                ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fluidKey.getFluid());
                // Fluid space is maxItems times 1000, counted apart from items: maxItems 1000
                // allows 1,000,000 fluid units whatever the item total is.
                long maxInsertable = (storage.maxItems * 1000L) - storage.getTotalFluidAmount();
                long toInsert = Math.min(maxInsertable, amount);
                if (toInsert <= 0) return 0;

                boolean isExisting = storage.storedFluids.containsKey(fluidId);
                if (!isExisting && storage.getTotalTypes() >= storage.maxTypes) return 0;

                if (mode == Actionable.MODULATE) {
                    storage.addFluid(fluidId, toInsert);
                    markChanged(storage);
                }
                return toInsert;
            }
            return 0;
        }

        @Override
        public long extract(AEKey key, long amount, Actionable mode, IActionSource source) {
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage == null || amount <= 0) return 0;

            if (key instanceof AEItemKey itemKey) {
                ItemStack gameStack = itemKey.toStack();
                long existing = storage.getItemCount(gameStack);
                // Limited to what is stored, so an absent key gives 0 and returns early.
                long toExtract = Math.min(existing, amount);

                if (toExtract <= 0) return 0;

                if (mode == Actionable.MODULATE) {
                    storage.extractItem(gameStack, toExtract);
                    markChanged(storage);
                }
                return toExtract;
            } else if (key instanceof AEFluidKey fluidKey) {
                ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fluidKey.getFluid());
                // Fluids are looked up by registry id, the same key used on insert.
                long existing = storage.storedFluids.getOrDefault(fluidId, 0L);
                long toExtract = Math.min(existing, amount);

                if (toExtract <= 0) return 0;

                if (mode == Actionable.MODULATE) {
                    storage.extractFluid(fluidId, toExtract);
                    markChanged(storage);
                }
                return toExtract;
            }
            return 0;
        }

        @Override
        public void getAvailableStacks(KeyCounter out) {
            SingularityStorageData.CellStorage storage = getStorage();
            if (storage == null) return;
            // Reports every entry with a positive count to AE2's counter; item keys are rebuilt
            // from the stored stacks.
            for (Map.Entry<SingularityStorageData.ItemKey, Long> entry : storage.storedItems.entrySet()) {
                if (entry.getValue() > 0) {
                    out.add(AEItemKey.of(entry.getKey().getStack()), entry.getValue());
                }
            }
            for (Map.Entry<ResourceLocation, Long> entry : storage.storedFluids.entrySet()) {
                if (entry.getValue() > 0) {
                    Fluid fluid = BuiltInRegistries.FLUID.get(entry.getKey());
                    // Skips a fluid id whose registry lookup gives null.
                    if (fluid != null) {
                        out.add(AEFluidKey.of(fluid), entry.getValue());
                    }
                }
            }
        }
    }
}
