/*
 * Mod entry point that wires this mod into AE2 and Refined Storage. The constructor registers
 * content through ModRegistry, then adds three mod-bus listeners. The first adds the singularity
 * cell handler to AE2's cell registry. The second exposes the bridge block entity as a Refined
 * Storage network node provider, and the third lists three items in the functional blocks creative
 * tab.
 */
package com.example.rs2ae2bridge;

import appeng.api.storage.StorageCells;

import com.refinedmods.refinedstorage.common.api.support.network.NetworkNodeContainerProvider;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod("rs2ae2bridge")
public class Rs2Ae2Bridge {
    // Refined Storage network node capability
    public static final BlockCapability<NetworkNodeContainerProvider, Direction> RS_NETWORK_NODE_CAPABILITY = 
            BlockCapability.createSided(
                    ResourceLocation.fromNamespaceAndPath("refinedstorage", "network_node_container_provider"),
                    NetworkNodeContainerProvider.class
            );

    public Rs2Ae2Bridge(IEventBus modEventBus) {
        // Runs first so the deferred registrations exist before the listeners below call get() on
        // them.
        ModRegistry.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::onBuildCreativeTabContents);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the cell handler registration on the main thread after the parallel
        // setup phase.
        event.enqueueWork(() -> {
            try {
                StorageCells.addCellHandler(new SingularityCellHandler());
            } catch (Throwable t) {
                // Registration failures are ignored
            }
        });
    }

    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Returns the block entity itself for every side, so the bridge block entity must
        // implement NetworkNodeContainerProvider.
        event.registerBlockEntity(RS_NETWORK_NODE_CAPABILITY, ModRegistry.NETWORK_BRIDGE_BE.get(), (be, dir) -> be);
    }

    private void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        // Other tabs are left unchanged.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModRegistry.NETWORK_BRIDGE_ITEM.get());
            event.accept(ModRegistry.SINGULARITY_CELL_ITEM.get());
            event.accept(ModRegistry.GUIDE_PAD_ITEM.get());
        }
    }
}
