/*
 * Declares the mod's deferred registers for blocks, items, block entity types and menu types,
 * along with holders for the network bridge block, its block item, the singularity cell, the guide
 * pad, the bridge block entity type and the bridge menu type. Each holder's supplier runs only
 * once its register has been hooked onto the mod event bus by register and the registry event
 * fires. That is why the suppliers below can call NETWORK_BRIDGE_BLOCK.get() without ordering
 * problems.
 */
package com.example.rs2ae2bridge;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModRegistry {
    public static final String MOD_ID = "rs2ae2bridge";

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, MOD_ID);

    public static final DeferredHolder<Block, NetworkBridgeBlock> NETWORK_BRIDGE_BLOCK = BLOCKS.register("network_bridge", NetworkBridgeBlock::new);
    /**
     * The block item shares the id network_bridge in the item registry. The block is fetched
     * inside the supplier because it exists only after the block register has run.
     */
    public static final DeferredHolder<Item, BlockItem> NETWORK_BRIDGE_ITEM =
            ITEMS.register("network_bridge", () -> new BlockItem(NETWORK_BRIDGE_BLOCK.get(), new Item.Properties()));
    public static final DeferredHolder<Item, SingularityCellItem> SINGULARITY_CELL_ITEM = ITEMS.register("singularity_cell", SingularityCellItem::new);
    public static final DeferredHolder<Item, Item> GUIDE_PAD_ITEM = ITEMS.register("guide_pad", () -> new Item(new Item.Properties()));
    /**
     * build(null) passes no data fixer type. The type accepts only the bridge block as a valid
     * host.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NetworkBridgeBlockEntity>> NETWORK_BRIDGE_BE =
            BLOCK_ENTITIES.register("network_bridge", () -> BlockEntityType.Builder.of(NetworkBridgeBlockEntity::new, NETWORK_BRIDGE_BLOCK.get()).build(null));
    /**
     * The client factory built here receives the container id, the player inventory and an extra
     * data buffer, so NetworkBridgeMenu needs a constructor of that shape besides the
     * five-argument one used by the block entity.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<NetworkBridgeMenu>> NETWORK_BRIDGE_MENU =
            MENUS.register("network_bridge", () -> IMenuTypeExtension.create(NetworkBridgeMenu::new));

    /**
     * Must run with the mod event bus before registration events fire; a register left unhooked
     * leaves its holders unresolved, and their get() then fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
    }
}
