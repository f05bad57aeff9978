/*
 * A storage cell item whose contents live in server-side saved data keyed by a UUID kept in the
 * stack's custom data, and which Refined Storage reaches through resolve and getInfo. The stack's
 * custom data also mirrors limits, totals and the eight largest entries so the client can show
 * them. inventoryTick refreshes that mirror every 20 game ticks, and the SingularityRSStorage
 * adapter refreshes it after each executed insert or extract. Tooltip text and the AE2 tooltip
 * image read the mirror, and the text and getInfo prefer live saved data when called on the server
 * thread. Saved data is always looked up in the overworld, whatever dimension the cell is in.
 */
package com.example.rs2ae2bridge;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.items.storage.StorageCellTooltipComponent;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.limited.LimitedStorage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageContainerItem;
import com.refinedmods.refinedstorage.common.api.storage.StorageInfo;
import com.refinedmods.refinedstorage.common.api.storage.StorageRepository;
import com.refinedmods.refinedstorage.common.api.storage.StorageType;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Implements StorageContainerItem so Refined Storage drives can turn a stack into a storage via
 * resolve and ask for its fill level via getInfo.
 */
public class SingularityCellItem extends Item implements StorageContainerItem {

    public SingularityCellItem() {
        super(new Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());
    }

    /** Creates the cell id and default limits if missing. */
    public static UUID getOrCreateUUID(ItemStack stack) {
        // copyTag returns a copy, so nothing reaches the stack until the set call below.
        CompoundTag customTag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Defaults are written only alongside a new id; once an id exists the stored limits and
        // counters are left untouched and only the id is returned.
        if (!customTag.hasUUID("CellId")) {
            UUID newId = UUID.randomUUID();
            customTag.putUUID("CellId", newId);
            customTag.putLong("MaxItems", 256000L);
            customTag.putInt("MaxTypes", 128);
            customTag.putInt("DisksConsumed", 0);
            customTag.putInt("SingularitiesConsumed", 0);
            customTag.putBoolean("NullProtocol", false);
            // Required because customTag is a copy; without it the new id would be lost and every
            // call would generate another one.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(customTag));
            return newId;
        }
        return customTag.getUUID("CellId");
    }

    /** Read-only UUID check — no side effects. Use for display. */
    public static Optional<UUID> getExistingUUID(ItemStack stack) {
        // Unlike getOrCreateUUID this never writes to the stack, so it is usable on the client and
        // in tooltips.
        CompoundTag customTag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (customTag.hasUUID("CellId")) {
            return Optional.of(customTag.getUUID("CellId"));
        }
        return Optional.empty();
    }

    @Override
    public void onCraftedBy(ItemStack stack, Level level, Player player) {
        super.onCraftedBy(stack, level, player);
        // The id is created only on the logical server, where the saved data it keys lives.
        if (!level.isClientSide) {
            getOrCreateUUID(stack);
        }
    }

    @Override
    public Optional<SerializableStorage> resolve(StorageRepository storageRepository, ItemStack itemStack) {
        // With no running server (for example on a client joined to a remote server) no storage
        // can be resolved and empty is returned.
        net.minecraft.server.MinecraftServer server = net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer();
        if (server == null) return Optional.empty();

        ServerLevel serverLevel = server.overworld();
        // May write an id and default limits to the stack, which covers cells that never went
        // through onCraftedBy.
        UUID id = getOrCreateUUID(itemStack);
        SingularityStorageData.CellStorage data = SingularityStorageData.get(serverLevel).getOrCreate(id);
        // The adapter keeps a reference to this stack so executed changes can be mirrored back
        // onto it.
        return Optional.of(new SingularityRSStorage(data, itemStack, serverLevel.registryAccess()));
    }

    @Override
    public Optional<StorageInfo> getInfo(StorageRepository storageRepository, ItemStack itemStack) {
        // When the id and server data are reachable from the server thread, live totals are used.
        // Otherwise this falls back to the values mirrored on the stack.
        Optional<UUID> uuidOpt = getExistingUUID(itemStack);
        if (uuidOpt.isPresent()) {
            net.minecraft.server.MinecraftServer server = net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer();
            // Saved data is only touched on the server thread; any other caller, or any failure
            // inside the try, falls through to the mirrored tag values.
            if (server != null && server.isSameThread()) {
                try {
                    SingularityStorageData.CellStorage data = SingularityStorageData.get(server.overworld()).getOrCreate(uuidOpt.get());
                    return Optional.of(new StorageInfo(data.getTotalItemCount(), data.maxItems));
                } catch (Throwable ignored) {}
            }
        }

        CompoundTag tag = itemStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // These fallbacks match the defaults getOrCreateUUID writes, so a cell without data
        // reports 0 of 256,000.
        long maxItems = tag.contains("MaxItems") ? tag.getLong("MaxItems") : 256000L;
        long current  = tag.contains("CurrentStored") ? tag.getLong("CurrentStored") : 0L;
        return Optional.of(new StorageInfo(current, maxItems));
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (level instanceof ServerLevel serverLevel) {
            // Syncs once every 20 game ticks; game time 40 syncs, 41 to 59 skip, 60 syncs again.
            if (level.getGameTime() % 20 == 0) {
                // Also gives an id to a fresh stack as soon as it sits in a server-side inventory.
                UUID id = getOrCreateUUID(stack);
                SingularityStorageData.CellStorage data =
                        SingularityStorageData.get(serverLevel).getOrCreate(id);
                CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                tag.putLong("MaxItems", data.maxItems);
                tag.putInt("MaxTypes", data.maxTypes);
                tag.putInt("DisksConsumed", data.disksConsumed);
                tag.putInt("SingularitiesConsumed", data.singularitiesConsumed);
                // The mirrored flag is true once 10 singularities are consumed even if the stored
                // flag is false; 9 consumed with the flag false gives false.
                tag.putBoolean("NullProtocol", data.nullProtocol || data.singularitiesConsumed >= 10);
                tag.putLong("CurrentStored", data.getTotalItemCount());
                tag.putLong("CurrentStoredFluids", data.getTotalFluidAmount());
                tag.putInt("CurrentTypes", data.getTotalTypes());

                // Write TopStacks (includes fluids)
                List<EntryWrapper> allEntries = new ArrayList<>();
                for (Map.Entry<SingularityStorageData.ItemKey, Long> e : data.storedItems.entrySet()) {
                    allEntries.add(new EntryWrapper(e.getKey().getStack(), null, e.getValue(), false));
                }
                for (Map.Entry<ResourceLocation, Long> e : data.storedFluids.entrySet()) {
                    allEntries.add(new EntryWrapper(ItemStack.EMPTY, e.getKey(), e.getValue(), true));
                }
                // Sorts by amount, largest first; List.sort is stable, so equal amounts keep map
                // iteration order.
                allEntries.sort(Comparator.comparingLong((EntryWrapper p) -> p.amount).reversed());

                ListTag topStacks = new ListTag();
                // Keeps at most eight rows: 3 stored entries give 3 rows, 20 give the 8 largest.
                for (int i = 0; i < Math.min(8, allEntries.size()); i++) {
                    EntryWrapper e = allEntries.get(i);
                    CompoundTag entry = new CompoundTag();
                    if (e.isFluid) {
                        // Fluids are stored by registry id string, items as a full saved stack;
                        // getTooltipImage reads both forms back using the "fluid" flag.
                        entry.putString("id", e.fluidId.toString());
                    } else {
                        entry.put("item", e.stack.save(serverLevel.registryAccess()));
                    }
                    entry.putLong("amount", e.amount);
                    entry.putBoolean("fluid", e.isFluid);
                    topStacks.add(entry);
                }
                tag.put("TopStacks", topStacks);
                // The whole rebuilt tag replaces the stack's custom data, so any other keys in it
                // are carried over from the copy.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
        }
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing or wrongly typed TopStacks shows no tooltip image.
        if (!tag.contains("TopStacks", Tag.TAG_LIST)) return Optional.empty();
        // Entries are read as compounds by index, matching what inventoryTick and syncTag write.
        var list = tag.getList("TopStacks", Tag.TAG_COMPOUND);
        if (list.isEmpty()) return Optional.empty();

        List<GenericStack> stacks = new ArrayList<>();
        net.minecraft.server.MinecraftServer server =
                net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer();
        // Item entries need registry access to be parsed; when there is no server here, item rows
        // are skipped and only fluid rows can appear.
        var reg = server != null ? server.registryAccess() : null;

        for (int i = 0; i < list.size(); i++) {
            var entry = list.getCompound(i);
            long amount = entry.getLong("amount");
            boolean isFluid = entry.getBoolean("fluid");

            if (isFluid) {
                ResourceLocation fluidId = ResourceLocation.parse(entry.getString("id"));
                var fluid = net.minecraft.core.registries.BuiltInRegistries.FLUID.get(fluidId);
                if (fluid != null) {
                    stacks.add(new GenericStack(AEFluidKey.of(fluid), amount));
                }
            } else {
                if (reg != null && entry.contains("item", Tag.TAG_COMPOUND)) {
                    // parseOptional yields an empty stack when the saved item cannot be read, and
                    // such rows are dropped by the check below.
                    ItemStack s = ItemStack.parseOptional(reg, entry.getCompound("item"));
                    if (!s.isEmpty()) {
                        stacks.add(new GenericStack(AEItemKey.of(s), amount));
                    }
                }
            }
        }
        // If no row could be decoded, no image is shown rather than an empty one.
        if (stacks.isEmpty()) return Optional.empty();
        return Optional.of(new StorageCellTooltipComponent(List.of(), stacks, true, false));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Mirrored values with the same defaults used elsewhere; they are what a client normally
        // sees.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        long maxItems = tag.contains("MaxItems") ? tag.getLong("MaxItems") : 256000L;
        int maxTypes = tag.contains("MaxTypes") ? tag.getInt("MaxTypes") : 128;
        int disksConsumed = tag.contains("DisksConsumed") ? tag.getInt("DisksConsumed") : 0;
        int singularitiesConsumed = tag.contains("SingularitiesConsumed") ? tag.getInt("SingularitiesConsumed") : 0;
        // Either spelling of the flag key, or 10 or more consumed singularities, turns the
        // protocol line on.
        boolean nullProtocol = tag.getBoolean("NullProtocol") || tag.getBoolean("NullProtocoll") || singularitiesConsumed >= 10;
        long storedItems  = tag.contains("CurrentStored")       ? tag.getLong("CurrentStored")       : 0L;
        long storedFluids = tag.contains("CurrentStoredFluids") ? tag.getLong("CurrentStoredFluids") : 0L;
        int currentTypes  = tag.contains("CurrentTypes")        ? tag.getInt("CurrentTypes")         : 0;

        // Live server data, when reachable from the server thread, overrides every mirrored value
        // read above.
        Optional<UUID> uuidOpt = getExistingUUID(stack);
        // On the server thread, live saved data replaces every mirrored value, so the tooltip is
        // not up to 20 ticks stale there.
        if (uuidOpt.isPresent()) {
            net.minecraft.server.MinecraftServer server = net.neoforged.neoforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server != null && server.isSameThread()) {
                try {
                    SingularityStorageData.CellStorage data = SingularityStorageData.get(server.overworld()).getOrCreate(uuidOpt.get());
                    maxItems = data.maxItems;
                    maxTypes = data.maxTypes;
                    disksConsumed = data.disksConsumed;
                    singularitiesConsumed = data.singularitiesConsumed;
                    nullProtocol = data.nullProtocol || singularitiesConsumed >= 10;
                    storedItems = data.getTotalItemCount();
                    storedFluids = data.getTotalFluidAmount();
                    currentTypes = data.getTotalTypes();
                } catch (Throwable ignored) {}
            }
        }

        tooltip.add(Component.literal("Dual-Network Singularity Storage")
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("• Item Capacity: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.format("%,d Items", maxItems)).withStyle(ChatFormatting.GOLD)));
        tooltip.add(Component.literal("• Stored Items: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.format("%,d", storedItems)).withStyle(ChatFormatting.YELLOW)));
        if (storedFluids > 0) {
            // Integer division truncates: 2,500 mB shows as 2 B.
            long bu = storedFluids / 1000;
            tooltip.add(Component.literal("• Stored Fluids: ")
                    .withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(String.format("%,d mB (%s B)", storedFluids, String.format("%,d", bu)))
                            .withStyle(ChatFormatting.AQUA)));
        }
        tooltip.add(Component.literal("• Types: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(currentTypes + " of " + maxTypes + " Used").withStyle(ChatFormatting.AQUA)));
        tooltip.add(Component.literal("• Consumed Disks: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.valueOf(disksConsumed)).withStyle(ChatFormatting.GREEN)));
        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("• Type Hardcap: ")
                .withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal("32,768 Types (Max Limit)").withStyle(ChatFormatting.DARK_AQUA)));
        tooltip.add(Component.literal(""));

        // Example: 4 consumed with no flag shows "SEARCHING DIRECTORY... [4/10 Singularities]"
        // plus the warning line; reaching 10 switches to the ACTIVE line.
        if (nullProtocol) {
            // The section-sign codes apply color and italics inside the literal text itself
            // instead of through withStyle.
            tooltip.add(Component.literal("§b§oNullProtocol: ACTIVE // Void-touched. Spatial thresholds shattered."));
        } else {
            tooltip.add(Component.literal("§b§oNullProtocol: SEARCHING DIRECTORY... §8[" + singularitiesConsumed + "/10 Singularities]"));
            tooltip.add(Component.literal("§8§oConstructs exceeding 2048K fracture without protocol authorization."));
        }

        tooltip.add(Component.literal(""));
        tooltip.add(Component.literal("§5§oThe singularity core devours consumed storage media whole - assimilating all stored matter and fluids into its endless void."));
        tooltip.add(Component.literal("Drop near Storage Disks or Singularities to consume!")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.literal("Compatible with AE2 & RS2 Drives")
                .withStyle(ChatFormatting.DARK_AQUA));
        // Called last so any lines the base class adds come after this item's lines.
        super.appendHoverText(stack, context, tooltip, flag);
    }

    /**
     * One row for the top-stacks ranking: item rows carry a stack and a null fluidId, fluid rows
     * carry ItemStack.EMPTY and a fluid id, and isFluid says which field is meaningful.
     */
    public static class EntryWrapper {
        final ItemStack stack;
        final ResourceLocation fluidId;
        final long amount;
        final boolean isFluid;
        public EntryWrapper(ItemStack stack, ResourceLocation fluidId, long amount, boolean isFluid) {
            this.stack = stack;
            this.fluidId = fluidId;
            this.amount = amount;
            this.isFluid = isFluid;
        }
    }

    /**
     * Refined Storage view over one cell's saved data. It exposes only items; stored fluids count
     * toward nothing here and are not listed by getAll.
     */
    public static class SingularityRSStorage implements SerializableStorage, LimitedStorage {

        private final SingularityStorageData.CellStorage storage;
        private final ItemStack stack;
        private final HolderLookup.Provider registries;

        public SingularityRSStorage(SingularityStorageData.CellStorage storage, ItemStack stack, HolderLookup.Provider registries) {
            this.storage = storage; this.stack = stack; this.registries = registries;
        }

        /**
         * Rebuilds the same mirror as inventoryTick, but without the consumed counters or the
         * NullProtocol flag, so those only refresh on the tick sync.
         */
        private void syncTag() {
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            tag.putLong("CurrentStored", storage.getTotalItemCount());
            tag.putLong("CurrentStoredFluids", storage.getTotalFluidAmount());
            tag.putInt("CurrentTypes", storage.getTotalTypes());
            tag.putLong("MaxItems", storage.maxItems);
            tag.putInt("MaxTypes", storage.maxTypes);

            List<EntryWrapper> allEntries = new ArrayList<>();
            for (Map.Entry<SingularityStorageData.ItemKey, Long> e : storage.storedItems.entrySet()) {
                allEntries.add(new EntryWrapper(e.getKey().getStack(), null, e.getValue(), false));
            }
            for (Map.Entry<ResourceLocation, Long> e : storage.storedFluids.entrySet()) {
                allEntries.add(new EntryWrapper(ItemStack.EMPTY, e.getKey(), e.getValue(), true));
            }
            allEntries.sort(Comparator.comparingLong((EntryWrapper p) -> p.amount).reversed());

            ListTag topStacks = new ListTag();
            for (int i = 0; i < Math.min(8, allEntries.size()); i++) {
                EntryWrapper e = allEntries.get(i);
                CompoundTag entry = new CompoundTag();
                if (e.isFluid) {
                    entry.putString("id", e.fluidId.toString());
                } else if (registries != null) {
                    entry.put("item", e.stack.save(registries));
                }
                entry.putLong("amount", e.amount);
                entry.putBoolean("fluid", e.isFluid);
                topStacks.add(entry);
            }
            tag.put("TopStacks", topStacks);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }

        /**
         * Reports the item storage type, matching insert and extract, which accept only
         * ItemResource.
         */
        @Override public StorageType getType() { return RefinedStorageApi.INSTANCE.getItemStorageType(); }
        @Override public long getCapacity() { return storage.maxItems; }
        @Override public long getStored()   { return storage.getTotalItemCount(); }

        /**
         * Builds a fresh list on each call, leaving out empty stacks and non-positive counts.
         */
        @Override
        public Collection<ResourceAmount> getAll() {
            List<ResourceAmount> answer = new ArrayList<>();
            for (Map.Entry<SingularityStorageData.ItemKey, Long> e : storage.storedItems.entrySet()) {
                ItemStack s = e.getKey().getStack();
                if (!s.isEmpty() && e.getValue() > 0) {
                    answer.add(new ResourceAmount(ItemResource.ofItemStack(s), e.getValue()));
                }
            }
            return answer;
        }

        @Override
        public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
            // Zero or negative requests are refused before any lookup.
            if (amount <= 0) return 0;

            if (resource instanceof ItemResource itemResource) {
                ItemStack incoming = itemResource.toItemStack();
                // Clamps to free capacity: max 256,000, stored 255,900, request 500 gives 100. A
                // cell already at or over capacity yields 0 or less and inserts nothing.
                long toInsert = Math.min(storage.maxItems - storage.getTotalItemCount(), amount);
                if (toInsert <= 0) return 0;

                // Only an item not yet held needs a free type slot; with 128 of 128 types used a
                // new item is refused, while more of an existing item is still accepted.
                if (storage.getItemCount(incoming) <= 0) {
                    if (storage.getTotalTypes() >= storage.maxTypes) return 0;
                }

                // A simulated insert returns the same amount but changes neither the saved data
                // nor the stack's mirror.
                if (action == Action.EXECUTE) { storage.addItem(incoming, toInsert); syncTag(); }
                return toInsert;
            }
            // Any resource other than an item, such as a fluid, is refused here.
            return 0;
        }

        @Override
        public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
            if (amount <= 0) return 0;

            if (resource instanceof ItemResource itemResource) {
                ItemStack requested = itemResource.toItemStack();
                // Takes the smaller of the held count and the request: 40 held and 64 requested
                // gives 40; an item not held gives 0.
                long taken = Math.min(storage.getItemCount(requested), amount);
                if (taken <= 0) return 0;
                // The mirror is rewritten only when the extraction really happens, so a simulated
                // extract leaves the stack unchanged.
                if (action == Action.EXECUTE) { storage.extractItem(requested, taken); syncTag(); }
                return taken;
            }
            return 0;
        }
    }
}
