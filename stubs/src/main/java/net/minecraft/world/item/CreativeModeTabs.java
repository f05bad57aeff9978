// Stand-in for Minecraft's CreativeModeTabs: the keys of two vanilla tabs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceLocation BUILDING_BLOCKS = ResourceLocation.parse("building_blocks");
    public static final ResourceLocation FUNCTIONAL_BLOCKS = ResourceLocation.parse("functional_blocks");
}
