// Stand-in for Minecraft's BuiltInRegistries, with a few vanilla items and fluids.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.parse("air"));
    /**
     * An unknown fluid id gives null here, while Minecraft's fluid registry falls back to the
     * empty fluid.
     */
    public static final Registry<Fluid> FLUID = new Registry<>();
    public static final Registry<Block> BLOCK = new Registry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>();
    public static final Registry<MenuType<?>> MENU = new Registry<>();

    static {
        ITEM.register(ResourceLocation.parse("air"), Items.AIR);
        for (String id : new String[] {"stone", "diamond", "redstone"}) ITEM.register(ResourceLocation.parse(id), new Item(new Item.Properties()));
        for (String id : new String[] {"water", "lava"}) FLUID.register(ResourceLocation.parse(id), new Fluid());
    }
}
