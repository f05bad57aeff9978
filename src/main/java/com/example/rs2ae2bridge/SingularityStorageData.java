/*
 * Keeps every singularity cell's contents in one saved-data record, keyed by the cell's UUID and
 * attached to the overworld, so all dimensions share it. get loads or creates that record and then
 * merges in any data saved under the legacy name. Each CellStorage points back to its parent so
 * that its add and extract calls flag the whole record for saving. Items are keyed by ItemKey,
 * which ignores stack size but matches on item and components, while fluids are keyed by their
 * registry id. load and save turn the map into a "Cells" list of compound tags and back.
 */
package com.example.rs2ae2bridge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * 奇点存储持久化数据
 * 每个格子通过UUID存储内部物品/流体
 */
public class SingularityStorageData extends SavedData {

    private static final String DATA_NAME = "rs2ae2bridge_singularity_storage";

    /**
     * Insertion order is kept, so save writes cells in the order they were first created or
     * loaded.
     */
    private final Map<UUID, CellStorage> storages = new LinkedHashMap<>();

    /**
     * The level argument only supplies the server, because storage always comes from the
     * overworld. The first call builds an empty record through the no-arg constructor if none was
     * saved, and each call then runs the legacy check, which does real work once per loaded
     * instance.
     */
    public static SingularityStorageData get(ServerLevel level) {
        SingularityStorageData data = level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(SingularityStorageData::new, SingularityStorageData::load, null), DATA_NAME);
        // 兼容旧版本数据：首次访问时迁移
        tryImportLegacyData(level, data);
        return data;
    }

    /**
     * This flag belongs to the loaded data, so the legacy import runs at most once each time a
     * world is loaded.
     */
    private boolean legacyChecked = false;

    /**
     * The legacy record is only read, never registered as a new one, so no empty file is created
     * under the old name when none exists.
     */
    private static void tryImportLegacyData(ServerLevel level, SingularityStorageData newData) {
        if (newData.legacyChecked) return;
        newData.legacyChecked = true;
        try {
            // 尝试读取旧版本数据 ae2singularitycell_storage
            SingularityStorageData legacy = level.getServer().overworld().getDataStorage()
                .get(new Factory<>(SingularityStorageData::new, SingularityStorageData::load, null),
                    "ae2singularitycell_storage");
            if (legacy == null || legacy.storages.isEmpty()) return;
            // 只导入新版本中不存在或物品为空的UUID（避免覆盖新数据）
            boolean imported = false;
            for (var entry : legacy.storages.entrySet()) {
                UUID uuid = entry.getKey();
                CellStorage cs = entry.getValue();
                // A legacy cell is taken whole only if the UUID is absent here. An entry with zero
                // items keeps its fluids and limits, and takes the legacy items and any fluid it lacks.
                CellStorage current = newData.storages.get(uuid);
                if (current == null) {
                    newData.storages.put(uuid, cs);
                    // The legacy object is moved over by reference, so it must be re-parented here
                    // or its later changes would flag the legacy record for saving instead of this
                    // one.
                    cs.setParent(newData);
                    imported = true;
                } else if (current.getTotalItemCount() == 0) {
                    // Because the current total is zero, legacy items are copied straight over,
                    // replacing any zero-count keys. Fluids already present keep their current
                    // amounts.
                    current.storedItems.putAll(cs.storedItems);
                    cs.storedFluids.forEach(current.storedFluids::putIfAbsent);
                    imported = true;
                }
            }
            // Saving is flagged only when something changed, so a world with nothing to import is
            // not rewritten just by this check.
            if (imported) newData.setDirty();
        } catch (Throwable ignored) {}
    }

    /**
     * Saving is flagged even when the cell already exists, so callers can change the returned
     * object's public fields directly and still have them saved.
     */
    public CellStorage getOrCreate(UUID uuid) {
        this.setDirty();
        return storages.computeIfAbsent(uuid, id -> new CellStorage(this));
    }

    /**
     * Any missing number reads as 0 and a missing boolean as false, so a cell tag without MaxItems
     * loads with a limit of 0, not the 256000 default.
     */
    public static SingularityStorageData load(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider lookup) {
        SingularityStorageData data = new SingularityStorageData();
        net.minecraft.nbt.ListTag list = tag.getList("Cells", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag entry = list.getCompound(i);
            UUID uuid = entry.getUUID("Id");
            CellStorage cs = new CellStorage(data);
            cs.maxItems = entry.getLong("MaxItems");
            cs.maxTypes = entry.getInt("MaxTypes");
            cs.disksConsumed = entry.getInt("Consumed");
            cs.singularitiesConsumed = entry.getInt("Singularities");
            cs.nullProtocol = entry.getBoolean("NullProtocol");
            // Load items: ListTag format (new) or Map format (old compat)
            if (entry.contains("ItemsList", Tag.TAG_LIST)) {
                net.minecraft.nbt.ListTag itemsList = entry.getList("ItemsList", Tag.TAG_COMPOUND);
                for (int j = 0; j < itemsList.size(); j++) {
                    net.minecraft.nbt.CompoundTag itemEntry = itemsList.getCompound(j);
                    if (itemEntry.contains("Item", Tag.TAG_COMPOUND)) {
                        // A stack that cannot be parsed comes back empty and is then skipped by
                        // the check below, as are zero or negative amounts.
                        ItemStack stack = ItemStack.parseOptional(lookup, itemEntry.getCompound("Item"));
                        long count = itemEntry.getLong("Amount");
                        if (!stack.isEmpty() && count > 0)
                            cs.storedItems.put(new ItemKey(stack), count);
                    }
                }
            } else if (entry.contains("Items", Tag.TAG_COMPOUND)) {
                // Backward compat: old Map format
                net.minecraft.nbt.CompoundTag itemsTag = entry.getCompound("Items");
                for (String key : itemsTag.getAllKeys()) {
                    try {
                        // In the old format the keys are item ids alone, so the restored stacks
                        // carry no components. An unregistered id gives air and is dropped.
                        net.minecraft.resources.ResourceLocation itemRl = net.minecraft.resources.ResourceLocation.parse(key);
                        net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(itemRl);
                        if (item != null && item != net.minecraft.world.item.Items.AIR) {
                            long count = itemsTag.getLong(key);
                            if (count > 0)
                                cs.storedItems.put(new ItemKey(new ItemStack(item)), count);
                        }
                    } catch (Throwable ignored) {}
                }
            }
            // A missing Fluids tag reads as an empty compound, so the loop just does nothing. A
            // key that is not a valid resource location is skipped on its own.
            net.minecraft.nbt.CompoundTag fluidsTag = entry.getCompound("Fluids");
            for (String key : fluidsTag.getAllKeys()) {
                try { cs.storedFluids.put(net.minecraft.resources.ResourceLocation.parse(key), fluidsTag.getLong(key)); } catch (Throwable ignored) {}
            }
            data.storages.put(uuid, cs);
        }
        return data;
    }

    /**
     * Item entries with a count of zero or less are left out, but fluid amounts are written
     * exactly as stored.
     */
    @Override
    public net.minecraft.nbt.CompoundTag save(net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider lookup) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (var entry : storages.entrySet()) {
            net.minecraft.nbt.CompoundTag cellTag = new net.minecraft.nbt.CompoundTag();
            cellTag.putUUID("Id", entry.getKey());
            cellTag.putLong("MaxItems", entry.getValue().maxItems);
            cellTag.putInt("MaxTypes", entry.getValue().maxTypes);
            cellTag.putInt("Consumed", entry.getValue().disksConsumed);
            cellTag.putInt("Singularities", entry.getValue().singularitiesConsumed);
            cellTag.putBoolean("NullProtocol", entry.getValue().nullProtocol);
            net.minecraft.nbt.ListTag itemsList = new net.minecraft.nbt.ListTag();
            for (var itemEntry : entry.getValue().storedItems.entrySet()) {
                if (itemEntry.getValue() <= 0) continue;
                net.minecraft.nbt.CompoundTag itemTag = new net.minecraft.nbt.CompoundTag();
                // Only the one-item copy held by the key is saved, and the real amount goes in
                // Amount, so counts above any stack size survive a save and load.
                itemTag.put("Item", itemEntry.getKey().getStack().save(lookup));
                itemTag.putLong("Amount", itemEntry.getValue());
                itemsList.add(itemTag);
            }
            cellTag.put("ItemsList", itemsList);
            net.minecraft.nbt.CompoundTag fluidsTag = new net.minecraft.nbt.CompoundTag();
            for (var fEntry : entry.getValue().storedFluids.entrySet()) {
                fluidsTag.putLong(fEntry.getKey().toString(), fEntry.getValue());
            }
            cellTag.put("Fluids", fluidsTag);
            list.add(cellTag);
        }
        tag.put("Cells", list);
        return tag;
    }

    /** 每个格子独立的存储单元 */
    public static class CellStorage {
        /**
         * This may be null when made through the no-arg constructor, and markDirty then does
         * nothing.
         */
        private SingularityStorageData parent;
        /**
         * The fluid limit is derived from maxItems, so changing it also changes fluid capacity.
         */
        public long maxItems = 256000;
        public int maxTypes = 128;
        public int disksConsumed = 0;
        public int singularitiesConsumed = 0;
        public boolean nullProtocol = false;
        public final Map<ItemKey, Long> storedItems = new LinkedHashMap<>();
        public final Map<ResourceLocation, Long> storedFluids = new LinkedHashMap<>();

        public CellStorage() { this(null); }
        public CellStorage(SingularityStorageData parent) { this.parent = parent; }
        public void setParent(SingularityStorageData parent) { this.parent = parent; }
        public void markDirty() { if (parent != null) parent.setDirty(); }

        public long getTotalItemCount() { return storedItems.values().stream().mapToLong(Long::longValue).sum(); }
        public long getTotalFluidAmount() { return storedFluids.values().stream().mapToLong(Long::longValue).sum(); }
        public int getItemTypeCount() { return storedItems.size(); }
        public int getFluidTypeCount() { return storedFluids.size(); }
        /**
         * Item and fluid kinds share the single maxTypes budget.
         */
        public int getTotalTypes() { return getItemTypeCount() + getFluidTypeCount(); }

        /**
         * All or nothing: the stack size is ignored and amount alone is stored. With maxItems
         * 256000 and 255990 already stored, adding 20 gives 256010, so it is refused and nothing
         * is added. A new kind also needs a free type slot, and fluid kinds count toward that too.
         */
        public boolean addItem(ItemStack stack, long amount) {
            if (stack.isEmpty() || amount <= 0) return false;
            ItemKey key = new ItemKey(stack);
            long currentTotal = getTotalItemCount();
            if (storedItems.containsKey(key)) {
                if (currentTotal + amount <= maxItems) {
                    storedItems.put(key, storedItems.get(key) + amount);
                    markDirty(); return true;
                }
            } else {
                if (getTotalTypes() < maxTypes && currentTotal + amount <= maxItems) {
                    storedItems.put(key, amount);
                    markDirty(); return true;
                }
            }
            return false;
        }

        /**
         * Takes what is there, up to the amount asked for. With 5 stored and 8 requested it
         * returns 5 and removes the key, so an empty entry never stays in the map.
         */
        public long extractItem(ItemStack stack, long amount) {
            if (stack.isEmpty() || amount <= 0) return 0;
            ItemKey key = new ItemKey(stack);
            if (!storedItems.containsKey(key)) return 0;
            long stored = storedItems.get(key);
            long extracted = Math.min(stored, amount);
            long remaining = stored - extracted;
            if (remaining <= 0) storedItems.remove(key);
            else storedItems.put(key, remaining);
            markDirty();
            return extracted;
        }

        /**
         * The lookup matches on item and components only, so stacks with the same item but
         * different components are counted apart.
         */
        public long getItemCount(ItemStack stack) {
            if (stack.isEmpty()) return 0;
            ItemKey key = new ItemKey(stack);
            return storedItems.getOrDefault(key, 0L);
        }

        /**
         * The fluid total is capped at maxItems times 1000, so with the default 256000 it is
         * 256,000,000, checked apart from the item total. The rule for new kinds is the same as
         * for items.
         */
        public boolean addFluid(ResourceLocation fluidId, long amount) {
            if (amount <= 0) return false;
            long maxTotal = maxItems * 1000L;
            long currentTotal = getTotalFluidAmount();
            if (storedFluids.containsKey(fluidId)) {
                if (currentTotal + amount <= maxTotal) {
                    storedFluids.put(fluidId, storedFluids.get(fluidId) + amount);
                    markDirty(); return true;
                }
            } else {
                if (getTotalTypes() < maxTypes && currentTotal + amount <= maxTotal) {
                    storedFluids.put(fluidId, amount);
                    markDirty(); return true;
                }
            }
            return false;
        }

        /**
         * An unknown fluid or an amount of zero or less returns 0 and leaves the saved state
         * unflagged.
         */
        public long extractFluid(ResourceLocation fluidId, long amount) {
            if (amount <= 0 || !storedFluids.containsKey(fluidId)) return 0;
            long stored = storedFluids.get(fluidId);
            long extracted = Math.min(stored, amount);
            long remaining = stored - extracted;
            if (remaining <= 0) storedFluids.remove(fluidId);
            else storedFluids.put(fluidId, remaining);
            markDirty();
            return extracted;
        }
    }

    /**
     * A map key standing for one kind of item, with its components.
     */
    public static class ItemKey {
        private final ItemStack stack;
        private final int hashCode;
        public ItemKey(ItemStack stack) {
            // Storing a copy of size one makes keys for a stack of 1 and a stack of 64 equal, and
            // later changes to the caller's stack cannot alter the key. The hash is worked out
            // once here.
            this.stack = stack.copyWithCount(1);
            this.hashCode = computeHashCode(this.stack);
        }
        private static int computeHashCode(ItemStack stack) {
            // The hash joins the item's registry id with the component patch, so two keys that are
            // equal under equals also hash the same.
            int h = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode();
            if (stack.getComponentsPatch() != null) h = 31 * h + stack.getComponentsPatch().hashCode();
            return h;
        }
        public ItemStack getStack() { return stack; }
        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemKey other = (ItemKey) o;
            // Counts are never compared, since both sides hold stacks of one.
            return ItemStack.isSameItemSameComponents(stack, other.stack);
        }
        @Override public int hashCode() { return hashCode; }
    }
}
