// Stand-in for Minecraft's DataComponentPatch: the components set on a stack, equal by content.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;

public record DataComponentPatch(Map<DataComponentType<?>, Object> values) {
    public DataComponentPatch {
        // Only set values are held, so the removals a Minecraft patch can record have no form
        // here.
        values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        values.forEach((type, value) -> tag.put(type.name, ((DataComponentType<Object>) type).writer.apply(value)));
        return tag;
    }

    public static DataComponentPatch fromTag(CompoundTag tag) {
        Map<DataComponentType<?>, Object> values = new HashMap<>();
        for (String name : tag.getAllKeys()) {
            DataComponentType<?> type = DataComponents.byName(name);
            if (type != null) values.put(type, type.reader.apply(tag.getCompound(name)));
        }
        return new DataComponentPatch(values);
    }
}
