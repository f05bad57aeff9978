// Stand-in for Minecraft's DataComponentType: a named stack component, written to and read from a tag.
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    final String name;
    final Function<T, Tag> writer;
    final Function<Tag, T> reader;

    DataComponentType(String name, Function<T, Tag> writer, Function<Tag, T> reader) {
        this.name = name;
        this.writer = writer;
        this.reader = reader;
    }
}
