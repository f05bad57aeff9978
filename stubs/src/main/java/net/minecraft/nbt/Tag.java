// Stand-in for Minecraft's NBT Tag: a compound or list value that copies deeply.
package net.minecraft.nbt;

public interface Tag {
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    Tag copy();
}
