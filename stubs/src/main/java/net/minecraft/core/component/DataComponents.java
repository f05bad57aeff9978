// Stand-in for Minecraft's DataComponents: the custom data component.
package net.minecraft.core.component;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            new DataComponentType<>("minecraft:custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));

    /**
     * Only custom data is known; any other name gives null.
     */
    static DataComponentType<?> byName(String name) {
        return CUSTOM_DATA.name.equals(name) ? CUSTOM_DATA : null;
    }
}
