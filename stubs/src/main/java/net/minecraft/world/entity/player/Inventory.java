// Stand-in for Minecraft's player Inventory: 36 slots (0 to 8 the hotbar) whose items tick with the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    public Inventory(Player player) { this.player = player; }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            // The selected flag is always false here, while Minecraft passes true for the held
            // hotbar slot.
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, player.level(), player, i, false);
        }
    }
}
