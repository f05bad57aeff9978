/*
 * Checks what mod loading leaves behind: registry entries under the rs2ae2bridge namespace, the
 * cell handler known to AE2, the Refined Storage network node capability on the bridge block
 * entity, and creative tab contents. Three of the four tests call level() before reading
 * registries or loaded. The holders in ModRegistry are compared by identity against the registry
 * entries.
 */
package com.example.rs2ae2bridge;

import static com.example.rs2ae2bridge.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import appeng.api.storage.StorageCells;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    /**
     * Builds ids in the mod namespace, the same string as ModRegistry.MOD_ID.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("rs2ae2bridge", path);
    }

    @Test
    void loadingRegistersBlockItemsBlockEntityTypeAndMenuType() throws Exception {
        level();
        assertEquals("rs2ae2bridge", loaded.modId());
        assertInstanceOf(NetworkBridgeBlock.class, BuiltInRegistries.BLOCK.get(id("network_bridge")));
        assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.get(id("network_bridge")));
        assertInstanceOf(SingularityCellItem.class, BuiltInRegistries.ITEM.get(id("singularity_cell")));
        assertNotNull(BuiltInRegistries.ITEM.get(id("guide_pad")));
        // assertSame, not equality, checks that the registry holds the exact object behind the
        // holder.
        assertSame(ModRegistry.NETWORK_BRIDGE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("network_bridge")));
        assertSame(ModRegistry.NETWORK_BRIDGE_MENU.get(), BuiltInRegistries.MENU.get(id("network_bridge")));
    }

    @Test
    void commonSetupRegistersTheCellHandlerWithAe2() throws Exception {
        assertNotNull(StorageCells.getCellInventory(cell(), null));
        // A plain stone stack yields null, showing the handler claims only the singularity cell.
        assertNull(StorageCells.getCellInventory(stack("stone", 1), null));
    }

    @Test
    void bridgeBlockEntityAnswersTheRsNetworkNodeCapability() throws Exception {
        ServerLevel level = level();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(pos, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState());
        assertInstanceOf(NetworkBridgeBlockEntity.class, level.getBlockEntity(pos));
        // Looked up from the north side, the capability is expected to be the block entity itself,
        // which implements NetworkNodeContainerProvider.
        assertSame(level.getBlockEntity(pos), Rs2Ae2Bridge.RS_NETWORK_NODE_CAPABILITY.getCapability(level, pos, null, null, Direction.NORTH));
    }

    @Test
    void onlyTheFunctionalBlocksTabReceivesTheModItems() throws Exception {
        level();
        List<Item> functional = loaded.tabs().get(CreativeModeTabs.FUNCTIONAL_BLOCKS).stream().map(ItemStack::getItem).toList();
        // List equality checks both the order (bridge, cell, guide pad) and that nothing else was
        // added, and building blocks must get an empty list.
        assertEquals(List.of(ModRegistry.NETWORK_BRIDGE_ITEM.get(), ModRegistry.SINGULARITY_CELL_ITEM.get(), ModRegistry.GUIDE_PAD_ITEM.get()), functional);
        assertEquals(List.of(), loaded.tabs().get(CreativeModeTabs.BUILDING_BLOCKS));
    }
}
