// Stand-in for Minecraft's DataFixTypes: the data-fix type a SavedData factory names (none is used).
package net.minecraft.util.datafix;

public enum DataFixTypes {}
