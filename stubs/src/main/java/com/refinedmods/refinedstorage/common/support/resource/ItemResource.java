// Stand-in for RS2's ItemResource: an item with its components, equal by value.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemResource(Item item, DataComponentPatch components) implements ResourceKey {
    public static ItemResource ofItemStack(ItemStack stack) { return new ItemResource(stack.getItem(), stack.getComponentsPatch()); }

    public ItemStack toItemStack() {
        ItemStack stack = new ItemStack(item);
        stack.applyComponents(components);
        return stack;
    }
}
