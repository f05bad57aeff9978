// Stand-in for Minecraft's Player: a 36-slot inventory, the open menu, and opening one.
package net.minecraft.world.entity.player;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    private int containerCounter;

    public Player(Level level) { super(level); }

    public Inventory getInventory() { return inventory; }

    /**
     * Ids here never wrap, unlike the game's, which cycle from 1 to 100.
     */
    public void openMenu(MenuProvider provider) { containerMenu = provider.createMenu(++containerCounter, inventory, this); }
}
