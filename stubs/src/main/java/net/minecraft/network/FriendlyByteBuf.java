// Stand-in for Minecraft's FriendlyByteBuf: the extra data a client's menu is opened with (none is sent here).
package net.minecraft.network;

public class FriendlyByteBuf {}
