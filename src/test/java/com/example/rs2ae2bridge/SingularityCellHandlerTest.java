/*
 * Exercises the singularity cell as an AE2 StorageCell obtained through
 * StorageCells.getCellInventory. Contents live in SingularityStorageData under the cell's id and
 * are reached here through data(cell), while a summary is mirrored onto the stack and read through
 * mirror(cell). The tests cover simulated and modulated inserts and extracts, the save callback
 * count, item, fluid and type limits with cell status, survival across stopServer, and refusal of
 * bad amounts, foreign key types, unparsable fluid ids, and use with no server.
 */
package com.example.rs2ae2bridge;

import static appeng.api.config.Actionable.MODULATE;
import static appeng.api.config.Actionable.SIMULATE;
import static com.example.rs2ae2bridge.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.StorageCell;
import java.util.UUID;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

class SingularityCellHandlerTest {
    private final AEItemKey stone = AEItemKey.of(stack("stone", 1));
    private final AEItemKey diamond = AEItemKey.of(stack("diamond", 1));
    private final AEFluidKey water = AEFluidKey.of(fluid("water"));
    private final AEFluidKey lava = AEFluidKey.of(fluid("lava"));

    @Test
    void ae2DriveStoresItemsAndFluidsAndMirrorsThemOntoTheStack() throws Exception {
        ItemStack cell = cell();
        int[] saves = {0};
        // The save callback counts modulated changes; saves is a one-element array so the lambda
        // can increment it.
        StorageCell storage = StorageCells.getCellInventory(cell, () -> saves[0]++);
        // The simulated insert reports the full 100, yet no stacks are available afterwards.
        assertEquals(100, storage.insert(stone, 100, SIMULATE, null));
        KeyCounter none = new KeyCounter();
        storage.getAvailableStacks(none);
        assertEquals(0, none.size());

        storage.insert(stone, 100, MODULATE, null);
        storage.insert(diamond, 5, MODULATE, null);
        storage.insert(water, 2500, MODULATE, null);
        // Four modulated calls, three inserts and one extract, give four saves; the simulated
        // diamond extract adds none.
        assertEquals(40, storage.extract(stone, 40, MODULATE, null));
        assertEquals(5, storage.extract(diamond, 5, SIMULATE, null));
        KeyCounter held = new KeyCounter();
        storage.getAvailableStacks(held);
        assertEquals(60, held.get(stone));
        assertEquals(5, held.get(diamond));
        assertEquals(2500, held.get(water));
        assertEquals(4, saves[0]);

        CompoundTag mirror = mirror(cell);
        // CurrentStored counts items only: 60 stone plus 5 diamond is 65. Water's 2500 goes to
        // CurrentStoredFluids, and CurrentTypes counts all 3 keys.
        assertEquals(65, mirror.getLong("CurrentStored"));
        assertEquals(2500, mirror.getLong("CurrentStoredFluids"));
        assertEquals(3, mirror.getInt("CurrentTypes"));
        // TopStacks lists entries largest first: water 2500, then stone 60, then diamond 5.
        ListTag top = mirror.getList("TopStacks", Tag.TAG_COMPOUND);
        assertEquals(3, top.size());
        assertEquals("minecraft:water", top.getCompound(0).getString("id"));
        assertEquals(60, top.getCompound(1).getLong("amount"));

        // Overwriting custom data with only CellId strips the mirror, and persist is expected to
        // rewrite it from stored data, giving 65 again.
        CompoundTag idOnly = new CompoundTag();
        idOnly.putUUID("CellId", SingularityCellItem.getOrCreateUUID(cell));
        cell.set(DataComponents.CUSTOM_DATA, CustomData.of(idOnly));
        storage.persist();
        assertEquals(65, mirror(cell).getLong("CurrentStored"));
    }

    @Test
    void limitsAndStatusFollowTheCodesOrder() throws Exception {
        ItemStack cell = cell();
        StorageCell storage = StorageCells.getCellInventory(cell, null);
        // Limits are set on the stored data directly, so the cell sees them without any other
        // call.
        SingularityStorageData.CellStorage data = data(cell);
        data.maxItems = 10;
        data.maxTypes = 3;
        assertEquals(CellState.EMPTY, storage.getStatus());
        storage.insert(stone, 4, MODULATE, null);
        assertEquals(CellState.NOT_EMPTY, storage.getStatus());
        // With maxItems 10 and 4 stone held, inserting 15 accepts only 6, and the cell reports
        // FULL.
        assertEquals(6, storage.insert(stone, 15, MODULATE, null));
        assertEquals(CellState.FULL, storage.getStatus());
        storage.insert(lava, 1, MODULATE, null);
        // With 1 mB of lava in, only 9,999 of 20,000 mB of water fit, making 10,000 mB of fluid.
        // Stone, lava and water then fill all 3 types, and TYPES_FULL is reported.
        assertEquals(9_999, storage.insert(water, 20_000, MODULATE, null));
        assertEquals(CellState.TYPES_FULL, storage.getStatus());

        // After 5 stone leave, there is room for items, but diamond is refused because all 3 types
        // are taken, while stone, already a type, gets in. Extracting 99 lava returns the 1 held,
        // which frees a type, so diamond then fits.
        storage.extract(stone, 5, MODULATE, null);
        assertEquals(0, storage.insert(diamond, 1, MODULATE, null));
        assertEquals(1, storage.insert(stone, 1, MODULATE, null));
        assertEquals(1, storage.extract(lava, 99, MODULATE, null));
        assertEquals(1, storage.insert(diamond, 1, MODULATE, null));
    }

    @Test
    void contentsSurviveAWorldSaveAndARestart() throws Exception {
        ItemStack cell = cell();
        StorageCell storage = StorageCells.getCellInventory(cell, null);
        // namedStone gives a key distinct from plain stone, so three keys end up held.
        AEItemKey named = AEItemKey.of(namedStone(1));
        storage.insert(named, 3, MODULATE, null);
        storage.insert(stone, 7, MODULATE, null);
        storage.insert(water, 500, MODULATE, null);
        // Fields changed here before stopServer must reach the saved form; after the restart
        // data(cell) returns a different object carrying the same values and contents.
        SingularityStorageData.CellStorage before = data(cell);
        before.maxTypes = 50;
        before.disksConsumed = 2;
        before.singularitiesConsumed = 4;
        before.nullProtocol = true;
        stopServer();

        SingularityStorageData.CellStorage after = data(cell);
        KeyCounter held = new KeyCounter();
        StorageCells.getCellInventory(cell, null).getAvailableStacks(held);
        assertEquals(3, held.size());
        assertEquals(3, held.get(named));
        assertEquals(7, held.get(stone));
        assertEquals(500, held.get(water));
        assertNotSame(before, after);
        // maxItems was not changed, so it keeps the default 256000.
        assertEquals(256000, after.maxItems);
        assertEquals(50, after.maxTypes);
        assertEquals(2, after.disksConsumed);
        assertEquals(4, after.singularitiesConsumed);
        assertTrue(after.nullProtocol);
    }

    @Test
    void badAmountsOtherKeysBadFluidIdsAndNoServerAreRefused() throws Exception {
        StorageCell storage = StorageCells.getCellInventory(cell(), null);
        // Zero or negative amounts, and keys that are neither item nor fluid keys, are refused
        // with 0.
        assertEquals(0, storage.insert(stone, 0, MODULATE, null));
        assertEquals(0, storage.extract(stone, -1, MODULATE, null));
        AEKey other = new AEKey() {};
        assertEquals(0, storage.insert(other, 5, MODULATE, null));
        assertEquals(0, storage.extract(other, 5, MODULATE, null));

        CompoundTag fluids = new CompoundTag();
        // On load, a fluid id that fails to parse is dropped, while a zero amount for a valid id
        // is kept, leaving one entry; minecraft:water and water parse to the same id.
        fluids.putLong("Not A Fluid!", 5);
        fluids.putLong("minecraft:water", 0);
        CompoundTag cellTag = new CompoundTag();
        UUID id = UUID.randomUUID();
        cellTag.putUUID("Id", id);
        cellTag.put("Fluids", fluids);
        ListTag cells = new ListTag();
        cells.add(cellTag);
        CompoundTag saved = new CompoundTag();
        saved.put("Cells", cells);
        SingularityStorageData.CellStorage loaded = SingularityStorageData.load(saved, null).getOrCreate(id);
        assertEquals(1, loaded.storedFluids.size());
        assertEquals(0, loaded.storedFluids.get(ResourceLocation.parse("water")));

        // After stopServer, the StorageCell obtained earlier refuses inserts and reports EMPTY.
        stopServer();
        assertEquals(0, storage.insert(stone, 5, MODULATE, null));
        assertEquals(CellState.EMPTY, storage.getStatus());
    }
}
