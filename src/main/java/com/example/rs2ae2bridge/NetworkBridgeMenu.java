/*
 * Backs the network bridge screen with one upgrade slot, a 3x3 grid of ghost filter slots, the
 * player's inventory and hotbar, and eight synced integers in ContainerData. The client
 * constructor builds empty handlers of the same sizes so that slot ids and data indices line up
 * with the server's. Clicks on filter slots are intercepted to record a one-item copy of the
 * carried stack. Menu buttons toggle or cycle the modes held in data indices 5 to 7, gated by the
 * speed card count in index 2. The getters read these indices for the screen.
 */
package com.example.rs2ae2bridge;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class NetworkBridgeMenu extends AbstractContainerMenu {
    private final IItemHandler upgrades;
    /**
     * Indices read by the getters: 0 energy, 1 max energy, 2 speed cards, 3 current rate, 4 online
     * flag, 5 filter mode, 6 routing mode, 7 type scavenger flag.
     */
    private final ContainerData data;
    private final IItemHandler filterItems;

    /**
     * The buffer is not read; the placeholder handlers only give the client the same slot and data
     * layout, so the counts 1, 8 and 9 must match what the server side passes in.
     */
    public NetworkBridgeMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, new ItemStackHandler(1), new SimpleContainerData(8), new ItemStackHandler(9));
    }

    public NetworkBridgeMenu(int containerId, Inventory playerInventory, IItemHandler upgrades, ContainerData data, IItemHandler filterItems) {
        super(ModRegistry.NETWORK_BRIDGE_MENU.get(), containerId);
        this.upgrades = upgrades;
        this.data = data;
        this.filterItems = filterItems;
        // Registers the eight values as data slots so the server's numbers reach the client copy
        // and the getters show real state there.
        this.addDataSlots(data);

        // Upgrade slot: ID 0
        this.addSlot(new SlotItemHandler(upgrades, 0, 179, 26) {
            @Override
            public int getMaxStackSize() {
                // Caps the upgrade slot at four items, and the mode buttons below need one, two or
                // three of them.
                return 4;
            }
        });

        // Filter slots (ghost slots): ID 1-9
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                // Row-major order: row 1, col 2 gives handler index 5 at x 114, y 44, which
                // becomes menu slot id 6.
                final int fIndex = col + row * 3;
                final int x = 78 + col * 18;
                final int y = 26 + row * 18;
                this.addSlot(new SlotItemHandler(filterItems, fIndex, x, y) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return false; // Ghost slots handled by clicked()
                    }
                    @Override
                    public boolean mayPickup(Player playerIn) {
                        // Pickup is refused as well, so clearing a filter happens only through
                        // clicked() with an empty hand.
                        return false;
                    }
                });
            }
        }

        // Player inventory: IDs 10 - 36
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Adding 9 skips the hotbar's inventory slots 0 to 8; row 0, col 0 maps inventory
                // slot 9 to menu id 10 at y 115.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 28 + col * 18, 84 + 31 + row * 18));
            }
        }

        // Hotbar slots: IDs 37 - 45
        for (int col = 0; col < 9; ++col) {
            // Hotbar inventory slots 0 to 8 become menu ids 37 to 45, which quickMoveStack relies
            // on.
            this.addSlot(new Slot(playerInventory, col, 28 + col * 18, 173));
        }
    }

    // Ghost filter slots store a single copy of the carried item instead of taking it
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId >= 1 && slotId <= 9) {
            // Block ghost filter slots if no speed card is installed.
            if (getSpeedCardCount() < 1) return;
            
            // Menu ids 1 to 9 map to filter handler indices 0 to 8.
            int filterIndex = slotId - 1;
            ItemStack carried = this.getCarried();
            // Writing goes through ItemStackHandler because the plain IItemHandler interface
            // offers no setter.
            if (filterItems instanceof ItemStackHandler invHandler) {
                if (!carried.isEmpty()) {
                    // The carried stack is only copied, never consumed: holding 64 stone sets the
                    // filter to 1 stone and the hand keeps 64, while an empty hand clears the
                    // filter.
                    invHandler.setStackInSlot(filterIndex, carried.copyWithCount(1));
                } else {
                    invHandler.setStackInSlot(filterIndex, ItemStack.EMPTY);
                }
            }
            this.broadcastChanges();
            // Returning before super.clicked means vanilla never handles these slots, so their
            // mayPlace and mayPickup refusals never come into play, and shift-clicks on them never
            // reach quickMoveStack.
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // The card count is read once, and each button needs a larger count: one for id 0, two for
        // id 1, three for id 2.
        int cards = getSpeedCardCount();
        if (id == 0) {
            if (cards < 1) return false;
            int current = data.get(5);
            // Toggles index 5 between 0 and 1, and any nonzero value becomes 0.
            data.set(5, current == 0 ? 1 : 0);
            return true;
        } else if (id == 1) {
            if (cards < 2) return false;
            int current = data.get(6);
            // Cycles index 6 through 0, 1, 2, then back to 0.
            data.set(6, (current + 1) % 3);
            return true;
        } else if (id == 2) {
            if (cards < 3) return false;
            int current = data.get(7);
            data.set(7, current == 0 ? 1 : 0);
            return true;
        }
        // Ids other than 0 to 2 fall through to the default handling.
        return super.clickMenuButton(player, id);
    }

    // Data getters for the client screen UI
    public int getEnergyStored() {
        return data.get(0);
    }

    public int getMaxEnergy() {
        return data.get(1);
    }

    public int getSpeedCardCount() {
        return data.get(2);
    }

    public int getCurrentRate() {
        return data.get(3);
    }

    public boolean isOnline() {
        return data.get(4) == 1;
    }

    public int getFilterMode() {
        return data.get(5);
    }

    public int getRoutingMode() {
        return data.get(6);
    }

    public boolean isTypeScavengerEnabled() {
        return data.get(7) == 1;
    }

    /**
     * Handles shift-click by moving stacks between the upgrade slot and the player's slots, and
     * returns the pre-move copy, or EMPTY when nothing could move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack original = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);

        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            original = slotStack.copy();

            if (index == 0) {
                // Move upgrade cards from the block back to the player
                if (!this.moveItemStackTo(slotStack, 10, this.slots.size(), true)) {
                    return ItemStack.EMPTY;
                }
            } else if (index >= 10) {
                // Player items try the upgrade slot first; moveItemStackTo returns false only when
                // nothing moved, and only then does the stack swap between main inventory (10 to
                // 36) and hotbar (37 to 45).
                if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                    if (index < 37) {
                        if (!this.moveItemStackTo(slotStack, 37, 46, false)) {
                            return ItemStack.EMPTY;
                        }
                    } else if (!this.moveItemStackTo(slotStack, 10, 37, false)) {
                        return ItemStack.EMPTY;
                    }
                }
            }

            // A drained source slot is emptied; otherwise it is marked changed so the partial move
            // syncs.
            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }
        }
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu is never closed automatically
        return true;
    }
}
