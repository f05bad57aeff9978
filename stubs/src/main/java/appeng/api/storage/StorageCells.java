// Stand-in for AE2's StorageCells: the registered cell handlers, asked by a drive for a stack's storage.
package appeng.api.storage;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new ArrayList<>();

    /**
     * Adds without checks; AE2 rejects a handler instance registered twice.
     */
    public static void addCellHandler(ICellHandler handler) { HANDLERS.add(handler); }

    public static List<ICellHandler> getCellHandlers() { return HANDLERS; }

    public static StorageCell getCellInventory(ItemStack stack, ISaveProvider saveProvider) {
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(stack)) return handler.getCellInventory(stack, saveProvider);
        }
        return null;
    }
}
