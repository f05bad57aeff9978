// Stand-in for Minecraft's TooltipFlag: whether advanced tooltips are on (not read here).
package net.minecraft.world.item;

public interface TooltipFlag {}
