// Stand-in for AE2's AEItemKey: an item with its components, equal by value.
package appeng.api.stacks;

import java.util.Objects;
import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;

    private AEItemKey(ItemStack stack) { this.stack = stack.copyWithCount(1); }

    public static AEItemKey of(ItemStack stack) { return stack.isEmpty() ? null : new AEItemKey(stack); }

    public ItemStack toStack() { return stack.copy(); }

    @Override public boolean equals(Object o) { return o instanceof AEItemKey other && ItemStack.isSameItemSameComponents(stack, other.stack); }

    @Override public int hashCode() { return Objects.hash(stack.getItem(), stack.getComponentsPatch()); }
}
