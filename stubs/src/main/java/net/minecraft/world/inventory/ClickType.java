// Stand-in for Minecraft's ClickType: the two kinds of slot click the host handles here.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
