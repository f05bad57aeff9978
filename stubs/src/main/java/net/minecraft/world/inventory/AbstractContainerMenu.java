// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack, and the host's left and shift clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    /**
     * The type and id are dropped here; the game's menu keeps both.
     */
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {}

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    // Data slots are only sent to a client, which is not rebuilt.
    protected void addDataSlots(ContainerData data) {}

    /**
     * Empty here; the game sends changed slots and data to watching clients.
     */
    public void broadcastChanges() {}

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * The button is ignored, so every pickup click acts as a left click; in the game a right click
     * takes half a stack or places one item.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) slot.set(split(carried, slot.getMaxStackSize(carried)));
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = inSlot.copy();
                slot.set(ItemStack.EMPTY);
            } else if (slot.mayPlace(carried) && ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int room = slot.getMaxStackSize(inSlot) - inSlot.getCount();
                if (room > 0) slot.set(inSlot.copyWithCount(inSlot.getCount() + split(carried, room).getCount()));
            } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        // The first pass tops up stacks of the same item, the second fills empty slots.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverse ? end - 1 - i : start + i);
                ItemStack there = slot.getItem();
                boolean fits = pass == 0 ? !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there) : there.isEmpty() && slot.mayPlace(stack);
                int room = fits ? slot.getMaxStackSize(stack) - there.getCount() : 0;
                if (room > 0) {
                    slot.set(stack.copyWithCount(there.getCount() + split(stack, room).getCount()));
                    moved = true;
                }
            }
        }
        return moved;
    }

    private static ItemStack split(ItemStack stack, int most) {
        ItemStack part = stack.copyWithCount(Math.min(most, stack.getCount()));
        stack.shrink(part.getCount());
        return part;
    }
}
