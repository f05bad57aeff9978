/*
 * Exercises the singularity cell item from the Refined Storage side and its behaviour on the
 * stack. resolve yields an RS storage over the same SingularityStorageData the AE2 handler uses,
 * so one cell serves both networks. getInfo, the tooltip and the tooltip image read live data on
 * the server thread, and read the stack mirror from another thread or once the server is stopped.
 * Crafting on a server assigns the cell id once, and an inventory tick on every twentieth game
 * tick copies stored data onto the mirror. The constructor brings the level up before fetching the
 * registered item.
 */
package com.example.rs2ae2bridge;

import static com.example.rs2ae2bridge.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.config.Actionable;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.StorageCell;
import appeng.items.storage.StorageCellTooltipComponent;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.limited.LimitedStorage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.api.storage.SerializableStorage;
import com.refinedmods.refinedstorage.common.api.storage.StorageInfo;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class SingularityCellItemTest {
    private final SingularityCellItem item;

    /**
     * level() runs first so the registry holder has resolved by the time get is called.
     */
    SingularityCellItemTest() throws Exception {
        level();
        item = ModRegistry.SINGULARITY_CELL_ITEM.get();
    }
    private final ItemResource stone = ItemResource.ofItemStack(stack("stone", 1));
    private final ItemResource named = ItemResource.ofItemStack(namedStone(1));
    private final ItemResource diamond = ItemResource.ofItemStack(stack("diamond", 1));

    /**
     * Resolves with a null level, and orElseThrow fails the test when no storage comes back.
     */
    private SerializableStorage rs(ItemStack cell) {
        return item.resolve(null, cell).orElseThrow();
    }

    @Test
    void rs2DriveStoresItemsWithTheirComponentsWithinTheLimits() throws Exception {
        ItemStack cell = cell();
        SerializableStorage storage = rs(cell);
        // The simulated insert of 30 named stone reports 30 but stores nothing.
        assertEquals(30, storage.insert(named, 30, Action.SIMULATE, null));
        assertEquals(0, storage.getStored());
        storage.insert(stone, 50, Action.EXECUTE, null);
        storage.insert(named, 30, Action.EXECUTE, null);
        // Of 30 named stone, 20 are extracted, and a simulated extract asking for 99 reports the
        // remaining 10. getAll then shows stone 50 and named 10, 60 in total, and the mirror also
        // reports 60.
        assertEquals(20, storage.extract(named, 20, Action.EXECUTE, null));
        assertEquals(10, storage.extract(named, 99, Action.SIMULATE, null));
        assertEquals(Set.of(new ResourceAmount(stone, 50), new ResourceAmount(named, 10)), Set.copyOf(storage.getAll()));
        assertEquals(60, storage.getStored());
        // Capacity is the default maxItems of 256000, and the type is RS's item storage type.
        assertEquals(256000, ((LimitedStorage) storage).getCapacity());
        assertSame(RefinedStorageApi.INSTANCE.getItemStorageType(), storage.getType());
        assertEquals(60, mirror(cell).getLong("CurrentStored"));

        // With maxItems lowered to 100 and 60 held, only 40 of 99 stone fit. With maxTypes 2
        // already used by the two stone keys, diamond is refused, and a zero insert returns 0.
        data(cell).maxItems = 100;
        data(cell).maxTypes = 2;
        assertEquals(40, storage.insert(stone, 99, Action.EXECUTE, null));
        assertEquals(0, storage.insert(diamond, 1, Action.EXECUTE, null));
        assertEquals(0, storage.insert(stone, 0, Action.EXECUTE, null));
        stopServer();
        // With no server, resolve returns no storage.
        assertTrue(item.resolve(null, cell).isEmpty());
    }

    @Test
    void infoIsLiveOnTheServerThreadAndMirroredOtherwise() throws Exception {
        ItemStack cell = cell();
        rs(cell).insert(stone, 12, Action.EXECUTE, null);
        data(cell).maxItems = 500;
        // On the server thread, info shows the live maxItems of 500. From another thread it shows
        // 256000 from the mirror, which the direct field change did not update.
        assertEquals(new StorageInfo(12, 500), item.getInfo(null, cell).orElseThrow());
        assertEquals(new StorageInfo(12, 256000), CompletableFuture.supplyAsync(() -> item.getInfo(null, cell).orElseThrow()).get());
        stopServer();
        assertEquals(new StorageInfo(12, 256000), item.getInfo(null, cell).orElseThrow());
        // A fresh stack reports 0 stored of the default 256000.
        assertEquals(new StorageInfo(0, 256000), item.getInfo(null, new ItemStack(item)).orElseThrow());
    }

    @Test
    void oneCellServesBothNetworks() throws Exception {
        ItemStack cell = cell();
        // AE2 inserts show up in RS and RS inserts show up in AE2. RS lists only the 8 stone
        // because the water is invisible to it, while AE2 counts 3 keys: stone, water and diamond.
        StorageCell ae2 = StorageCells.getCellInventory(cell, null);
        ae2.insert(AEItemKey.of(stack("stone", 1)), 8, Actionable.MODULATE, null);
        ae2.insert(AEFluidKey.of(fluid("water")), 1000, Actionable.MODULATE, null);
        assertEquals(List.of(new ResourceAmount(stone, 8)), List.copyOf(rs(cell).getAll()));
        rs(cell).insert(diamond, 3, Action.EXECUTE, null);
        KeyCounter held = new KeyCounter();
        ae2.getAvailableStacks(held);
        assertEquals(3, held.get(AEItemKey.of(stack("diamond", 1))));
        assertEquals(3, held.size());
    }

    @Test
    void craftingOnTheServerNamesTheCellOnce() throws Exception {
        ServerLevel level = level();
        ItemStack cell = cell();
        // Crafting on a server level assigns an id and writes MaxItems and MaxTypes to the mirror,
        // and a second craft keeps the same id.
        item.onCraftedBy(cell, level, new Player(level));
        UUID id = SingularityCellItem.getExistingUUID(cell).orElseThrow();
        assertEquals(256000, mirror(cell).getLong("MaxItems"));
        assertEquals(128, mirror(cell).getInt("MaxTypes"));
        item.onCraftedBy(cell, level, new Player(level));
        assertEquals(id, SingularityCellItem.getExistingUUID(cell).orElseThrow());

        ItemStack client = cell();
        // On a client level, Level(true), the stack gets no id.
        item.onCraftedBy(client, new Level(true), null);
        assertTrue(SingularityCellItem.getExistingUUID(client).isEmpty());
    }

    @Test
    void everyTwentiethTickMirrorsTheSavedDataOntoTheStackInAnInventory() throws Exception {
        ServerLevel level = level();
        ItemStack cell = cell();
        SingularityStorageData.CellStorage data = data(cell);
        data.maxTypes = 64;
        data.disksConsumed = 3;
        data.singularitiesConsumed = 10;
        // Seven named stones hold 10 to 16, which is 91; adding 50 diamond and 1 redstone gives
        // 142 items. Fluids are 3000 + 2 = 3002, and types are 7 + 2 + 2 = 11.
        for (int i = 0; i < 7; i++) data.addItem(namedStone(i), 10 + i);
        data.addItem(stack("diamond", 1), 50);
        data.addItem(stack("redstone", 1), 1);
        data.addFluid(ResourceLocation.parse("water"), 3000);
        data.addFluid(ResourceLocation.parse("lava"), 2);
        Player player = new Player(level);
        player.getInventory().setItem(5, cell);

        while (level.getGameTime() % 20 != 19) level.tick();
        // The loop stops with game time at 19 modulo 20, where the inventory tick must not write
        // the mirror. One more level tick reaches a multiple of 20, and the next inventory tick
        // writes it.
        player.getInventory().tick();
        assertFalse(mirror(cell).contains("CurrentStored"));
        level.tick();
        player.getInventory().tick();
        CompoundTag mirror = mirror(cell);
        assertEquals(64, mirror.getInt("MaxTypes"));
        assertEquals(3, mirror.getInt("DisksConsumed"));
        assertTrue(mirror.getBoolean("NullProtocol"));
        assertEquals(142, mirror.getLong("CurrentStored"));
        assertEquals(3002, mirror.getLong("CurrentStoredFluids"));
        assertEquals(11, mirror.getInt("CurrentTypes"));
        // TopStacks keeps the 8 largest of 11 entries, largest first: water 3000, diamond 50, then
        // named stones 16 down to 11. Lava, redstone and the named stone holding 10 are left out.
        ListTag top = mirror.getList("TopStacks", Tag.TAG_COMPOUND);
        assertEquals(8, top.size());
        assertTrue(top.getCompound(0).getBoolean("fluid"));
        assertEquals(50, top.getCompound(1).getLong("amount"));
        assertEquals(11, top.getCompound(7).getLong("amount"));
    }

    /**
     * Collects the hover lines with a null context and flag, then joins their text so the tests
     * can check substrings.
     */
    private String tooltip(ItemStack cell) {
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(cell, null, lines, null);
        return lines.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    @Test
    void tooltipReadsLiveDataOnTheServerThreadAndTheMirrorOtherwise() throws Exception {
        ItemStack cell = cell();
        SingularityStorageData.CellStorage data = data(cell);
        data.addItem(stack("stone", 1), 1234);
        data.addFluid(ResourceLocation.parse("water"), 2500);
        data.disksConsumed = 2;
        data.nullProtocol = true;
        // On the server thread the tooltip reads live data: 1,234 stone, 2,500 mB with the whole
        // buckets shown as 2 B, 2 of the default 128 types, 2 consumed disks and an active null
        // protocol.
        String live = tooltip(cell);
        assertTrue(live.contains("Item Capacity: 256,000 Items"), live);
        assertTrue(live.contains("Stored Items: 1,234"), live);
        assertTrue(live.contains("Stored Fluids: 2,500 mB (2 B)"), live);
        assertTrue(live.contains("Types: 2 of 128 Used"), live);
        assertTrue(live.contains("Consumed Disks: 2"), live);
        assertTrue(live.contains("NullProtocol: ACTIVE"), live);
        // Off the server thread the tooltip uses the mirror, which the direct data changes did not
        // update, so it shows 0 stored items.
        String client = CompletableFuture.supplyAsync(() -> tooltip(cell)).get();
        assertTrue(client.contains("Stored Items: 0"), client);

        stopServer();
        // After stopServer the mirror still has no fluids, so the fluid line is left out, and the
        // null protocol line shows the searching text with 0 of 10 singularities.
        String mirrored = tooltip(cell);
        assertTrue(mirrored.contains("Stored Items: 0"), mirrored);
        assertFalse(mirrored.contains("Stored Fluids"), mirrored);
        assertTrue(mirrored.contains("NullProtocol: SEARCHING DIRECTORY... §8[0/10 Singularities]"), mirrored);
    }

    @Test
    void tooltipImageListsTheMirroredEntriesItemsOnlyWithTheServer() throws Exception {
        // A fresh cell has nothing mirrored, so it gives no tooltip image.
        assertTrue(item.getTooltipImage(cell()).isEmpty());
        ItemStack cell = cell();
        StorageCell ae2 = StorageCells.getCellInventory(cell, null);
        ae2.insert(AEItemKey.of(stack("stone", 1)), 5, Actionable.MODULATE, null);
        ae2.insert(AEFluidKey.of(fluid("water")), 1000, Actionable.MODULATE, null);
        GenericStack water = new GenericStack(AEFluidKey.of(fluid("water")), 1000);
        // With the server running, the image lists water 1000 before stone 5. After stopServer
        // only the fluid entry remains, so item entries in the image need the server.
        assertEquals(List.of(water, new GenericStack(AEItemKey.of(stack("stone", 1)), 5)),
                ((StorageCellTooltipComponent) item.getTooltipImage(cell).orElseThrow()).content());
        stopServer();
        assertEquals(List.of(water), ((StorageCellTooltipComponent) item.getTooltipImage(cell).orElseThrow()).content());
    }
}
