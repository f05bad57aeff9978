/*
 * Checks how SingularityStorageData merges two saved-data entries: the current
 * rs2ae2bridge_singularity_storage and the legacy ae2singularitycell_storage, both written here in
 * the old per-cell Items map form. The test expects a legacy cell to be copied in only when the
 * current data lacks its id or holds no items for it. Fluids already on the current cell must
 * survive the copy. The legacy entry must be read once per world load: changes made to it
 * afterwards take effect only after stopServer forces a fresh load.
 */
package com.example.rs2ae2bridge;

import static com.example.rs2ae2bridge.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class LegacyImportTest {
    private final UUID oldForm = UUID.randomUUID();
    private final UUID missing = UUID.randomUUID();
    private final UUID emptyHere = UUID.randomUUID();
    private final UUID fullHere = UUID.randomUUID();

    /** Saved data holding one cell per id, its items in the old Items map form. */
    private static CompoundTag saved(Object... idItemCount) {
        ListTag cells = new ListTag();
        // Arguments come in triples of id, item key and count, and a count of 0 leaves the Items
        // map empty, which is how an itemless cell is written. For example, saved(a, "stone", 5)
        // yields one cell with Items {stone: 5}, MaxItems 256000 and MaxTypes 128.
        for (int i = 0; i < idItemCount.length; i += 3) {
            CompoundTag items = new CompoundTag();
            if ((int) idItemCount[i + 2] > 0) items.putLong((String) idItemCount[i + 1], (int) idItemCount[i + 2]);
            CompoundTag cell = new CompoundTag();
            cell.putUUID("Id", (UUID) idItemCount[i]);
            cell.putLong("MaxItems", 256000);
            cell.putInt("MaxTypes", 128);
            cell.put("Items", items);
            cells.add(cell);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Cells", cells);
        return tag;
    }

    private long count(UUID id, String item) throws Exception {
        return SingularityStorageData.get(level()).getOrCreate(id).getItemCount(stack(item, 1));
    }

    @Test
    void oldFormLoadsAndLegacyDataFillsOnlyMissingOrItemlessCellsOncePerWorldLoad() throws Exception {
        CompoundTag current = saved(oldForm, "minecraft:stone", 5, emptyHere, "", 0, fullHere, "diamond", 2, UUID.randomUUID(), "gone:item", 4);
        CompoundTag fluids = new CompoundTag();
        fluids.putLong("water", 500);
        // Fluids go on cell index 1, the itemless emptyHere cell, so the water assertion shows
        // that importing its legacy items does not drop them.
        current.getList("Cells", Tag.TAG_COMPOUND).getCompound(1).put("Fluids", fluids);
        SAVE.put("rs2ae2bridge_singularity_storage", current);
        SAVE.put("ae2singularitycell_storage", saved(missing, "stone", 7, emptyHere, "stone", 9, fullHere, "stone", 11));
        // oldForm exists only in current data and keeps 5. missing exists only in legacy data and
        // gets 7. emptyHere had no items and takes the legacy 9. fullHere already held diamond, so
        // the legacy 11 stone are not merged and stone stays 0.
        assertEquals(5, count(oldForm, "stone"));
        assertEquals(7, count(missing, "stone"));
        assertEquals(9, count(emptyHere, "stone"));
        assertEquals(500, SingularityStorageData.get(level()).getOrCreate(emptyHere).storedFluids.get(ResourceLocation.parse("water")));
        assertEquals(2, count(fullHere, "diamond"));
        assertEquals(0, count(fullHere, "stone"));

        // Draining missing and then swapping in a new legacy entry shows the import does not rerun
        // within this load: missing stays at 0.
        SingularityStorageData.get(level()).getOrCreate(missing).extractItem(stack("stone", 1), 7);
        UUID later = UUID.randomUUID();
        SAVE.put("ae2singularitycell_storage", saved(later, "stone", 3));
        assertEquals(0, count(missing, "stone"));
        // After the restart the data is loaded afresh. emptyHere keeps the 9 it already has, and
        // later, present only in the new legacy entry, is imported with 3.
        stopServer();
        assertEquals(9, count(emptyHere, "stone"));
        assertEquals(3, count(later, "stone"));
    }
}
