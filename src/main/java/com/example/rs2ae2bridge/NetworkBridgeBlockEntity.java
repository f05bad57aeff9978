/*
 * Holds the bridge's state: a one-slot upgrade inventory whose stack count is read as the speed
 * card count, a nine-slot filter inventory, and eight integers exposed as ContainerData.
 * createMenu hands the same handler and data objects to NetworkBridgeMenu, so menu edits land
 * directly in what this entity saves. Every inventory change and every ContainerData.set calls
 * setChanged, marking the chunk for saving. saveAdditional and loadAdditional write the two
 * inventories under Upgrades and Filters and the integers under Data0 to Data7.
 */
package com.example.rs2ae2bridge;

import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class NetworkBridgeBlockEntity extends BlockEntity implements NetworkNodeContainerProvider, MenuProvider {
    private final ItemStackHandler upgrades = createHandler(1);
    private final ItemStackHandler filterItems = createHandler(9);
    // 0 energy stored, 1 max energy, 2 speed cards, 3 current rate, 4 online, 5 filter mode, 6 routing mode, 7 type scavenger
    private final int[] values = new int[8];
    /**
     * An index outside 0 to 7 throws from the array. Because get answers index 2 from the upgrade
     * slot, a value set at index 2 stays in the array and is saved, but it is not what get
     * returns.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // The speed card count is whatever stands in the upgrade slot
            return index == 2 ? upgrades.getStackInSlot(0).getCount() : values[index];
        }

        @Override
        public void set(int index, int value) {
            values[index] = value;
            setChanged();
        }

        @Override
        public int getCount() {
            // Reports 8, the number of values the menu syncs.
            return values.length;
        }
    };

    public NetworkBridgeBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from the registry holder, so this constructor works only after
        // registration has run.
        super(ModRegistry.NETWORK_BRIDGE_BE.get(), pos, state);
    }

    // Slots whose changes mark the block entity changed
    private ItemStackHandler createHandler(int size) {
        return new ItemStackHandler(size) {
            @Override
            protected void onContentsChanged(int slot) {
                // Fires after any slot edit, including filter copies made through the menu, so the
                // entity is marked dirty and saved.
                setChanged();
            }
        };
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Network Bridge");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new NetworkBridgeMenu(containerId, inventory, upgrades, data, filterItems);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Upgrades", upgrades.serializeNBT(registries));
        tag.put("Filters", filterItems.serializeNBT(registries));
        // Each value is stored as its own int tag; for example, values {5, 0, …} become Data0 = 5,
        // Data1 = 0 and so on.
        for (int i = 0; i < values.length; i++) {
            tag.putInt("Data" + i, values[i]);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getInt yields 0 for an absent key, so values missing from an older tag load as 0.
        upgrades.deserializeNBT(registries, tag.getCompound("Upgrades"));
        filterItems.deserializeNBT(registries, tag.getCompound("Filters"));
        for (int i = 0; i < values.length; i++) {
            values[i] = tag.getInt("Data" + i);
        }
    }
}
