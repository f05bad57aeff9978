// Stand-in for AE2's StorageCellTooltipComponent: the stacks a cell's tooltip image shows.
package appeng.items.storage;

import appeng.api.stacks.GenericStack;
import java.util.List;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public record StorageCellTooltipComponent(List<ItemStack> upgrades, List<GenericStack> content, boolean hasMoreContent, boolean showAmounts) implements TooltipComponent {}
