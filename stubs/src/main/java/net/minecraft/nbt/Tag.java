// Stand-in for Minecraft's NBT Tag: a compound or list value that copies deeply.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
