/*
 * Exercises the bridge menu through a placed block. Setup places the bridge and uses it with an
 * empty hand, so the block opens its menu on the player, and then keeps that menu. Tests drive the
 * menu with pickup clicks, shift clicks and menu buttons, and read state back through its getters
 * or through a second menu built by createMenu on the same or a reloaded block entity. The clicks
 * show the layout: slot 0 takes speed cards, slots 2 and 3 act as filters, and menu slots 10 and
 * 38 map to player inventory slots 9 and 1, for 46 slots in all.
 */
package com.example.rs2ae2bridge;

import static com.example.rs2ae2bridge.TestHost.*;
import static net.minecraft.world.inventory.ClickType.PICKUP;
import static net.minecraft.world.inventory.ClickType.QUICK_MOVE;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NetworkBridgeTest {
    private final BlockPos pos = new BlockPos(1, 64, 1);
    private ServerLevel level;
    private Player player;
    private NetworkBridgeMenu menu;

    @BeforeEach
    void placeAndUseTheBridge() throws Exception {
        level = level();
        player = new Player(level);
        level.setBlockAndUpdate(pos, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState());
        // useWithoutItem routes to NetworkBridgeBlock, which opens the menu because this is a
        // server level; the cast below depends on that.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        menu = (NetworkBridgeMenu) player.containerMenu;
    }

    /**
     * Sets the carried stack first so the left pickup click places or swaps it.
     */
    private void click(int slot, ItemStack carried) {
        menu.setCarried(carried);
        menu.clicked(slot, 0, PICKUP, player);
    }

    /**
     * A fresh menu over the entity's handlers shows what the block entity itself holds, not just
     * what the open menu sees.
     */
    private NetworkBridgeMenu reopen(NetworkBridgeBlockEntity blockEntity) {
        return (NetworkBridgeMenu) blockEntity.createMenu(9, player.getInventory(), player);
    }

    @Test
    void usingThePlacedBridgeOpensAMenuBoundToItsBlockEntity() {
        assertEquals(46, menu.slots.size());
        // Two redstone placed in slot 0 read back as two speed cards through a new menu.
        click(0, stack("redstone", 2));
        assertEquals(2, reopen((NetworkBridgeBlockEntity) level.getBlockEntity(pos)).getSpeedCardCount());
    }

    @Test
    void upToFourSpeedCardsGoInAndShiftClickMovesThemBackOrAcrossTheInventory() {
        Inventory inventory = player.getInventory();
        inventory.setItem(9, stack("redstone", 6));
        // Shift-clicking six redstone from inventory slot 9 fills the card slot to its limit of 4.
        // The other 2 move to inventory slot 0, leaving slot 9 empty.
        menu.clicked(10, 0, QUICK_MOVE, player);
        assertEquals(4, menu.getSpeedCardCount());
        assertEquals(2, inventory.getItem(0).getCount());
        assertTrue(inventory.getItem(9).isEmpty());

        inventory.setItem(1, stack("diamond", 3));
        // A diamond is not a card: shift-clicked from the hotbar it moves to main slot 9, and from
        // main slot 9 it moves back to hotbar slot 1.
        menu.clicked(38, 0, QUICK_MOVE, player);
        assertEquals(3, inventory.getItem(9).getCount());
        inventory.setItem(9, stack("diamond", 3));
        menu.clicked(10, 0, QUICK_MOVE, player);
        assertEquals(3, inventory.getItem(1).getCount());

        // Shift-clicking the card slot returns all 4 cards to slot 0, where they join the 2
        // already there for 6. A pickup click with 6 then inserts 4 and leaves 2 carried.
        menu.clicked(0, 0, QUICK_MOVE, player);
        assertEquals(0, menu.getSpeedCardCount());
        assertEquals(6, inventory.getItem(0).getCount());
        click(0, stack("redstone", 6));
        assertEquals(4, menu.getSpeedCardCount());
        assertEquals(2, menu.getCarried().getCount());
    }

    @Test
    void ghostFiltersCopyOneOfTheCarriedStackOnlyWithACard() {
        // With no card installed, the filter slot stays empty. After one card it copies a single
        // diamond while the carried 5 stay carried, and a click with an empty hand clears it.
        click(3, stack("diamond", 5));
        assertTrue(menu.slots.get(3).getItem().isEmpty());
        click(0, stack("redstone", 1));
        click(3, stack("diamond", 5));
        assertEquals(1, menu.slots.get(3).getItem().getCount());
        assertEquals(5, menu.getCarried().getCount());
        click(3, ItemStack.EMPTY);
        assertTrue(menu.slots.get(3).getItem().isEmpty());
    }

    @Test
    void modeButtonsNeedOneTwoAndThreeCards() {
        // Button 0 toggles filter mode and needs 1 card. Button 1 cycles routing mode 0, 1, 2 and
        // back to 0 and needs 2. Button 2 enables the type scavenger and needs 3, while button 3
        // is refused; each refusal returns false.
        assertFalse(menu.clickMenuButton(player, 0));
        click(0, stack("redstone", 1));
        assertTrue(menu.clickMenuButton(player, 0));
        assertEquals(1, menu.getFilterMode());
        assertFalse(menu.clickMenuButton(player, 1));
        click(0, stack("redstone", 1));
        menu.clickMenuButton(player, 1);
        menu.clickMenuButton(player, 1);
        assertEquals(2, menu.getRoutingMode());
        assertTrue(menu.clickMenuButton(player, 1));
        assertEquals(0, menu.getRoutingMode());
        assertFalse(menu.clickMenuButton(player, 2));
        assertFalse(menu.isTypeScavengerEnabled());
        click(0, stack("redstone", 1));
        assertTrue(menu.clickMenuButton(player, 2));
        assertTrue(menu.isTypeScavengerEnabled());
        assertFalse(menu.clickMenuButton(player, 3));
    }

    @Test
    void cardsFiltersAndModesSurviveSavingAndLoadingTheBlockEntity() {
        click(0, stack("redstone", 3));
        click(2, stack("diamond", 1));
        menu.clickMenuButton(player, 0);
        menu.clickMenuButton(player, 1);
        menu.clickMenuButton(player, 2);
        var registries = level.registryAccess();
        // A new entity loaded from the placed one's saved tag shows that 3 cards, the slot 2
        // filter and all three modes round-trip through saveAdditional and loadAdditional.
        NetworkBridgeBlockEntity loaded = new NetworkBridgeBlockEntity(pos, level.getBlockState(pos));
        loaded.loadWithComponents(level.getBlockEntity(pos).saveWithoutMetadata(registries), registries);
        NetworkBridgeMenu again = reopen(loaded);
        assertEquals(3, again.getSpeedCardCount());
        assertTrue(again.slots.get(2).getItem().is(item("diamond")));
        assertEquals(1, again.getFilterMode());
        assertEquals(1, again.getRoutingMode());
        assertTrue(again.isTypeScavengerEnabled());
    }
}
