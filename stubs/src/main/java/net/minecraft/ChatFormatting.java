// Stand-in for Minecraft's ChatFormatting: the text formats the project uses.
package net.minecraft;

public enum ChatFormatting { LIGHT_PURPLE, ITALIC, GRAY, GOLD, YELLOW, AQUA, GREEN, DARK_GRAY, DARK_AQUA, DARK_PURPLE }
