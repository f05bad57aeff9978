// Stand-in for NeoForge's IItemHandler: numbered item slots with a size limit.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    ItemStack getStackInSlot(int slot);

    int getSlotLimit(int slot);
}
