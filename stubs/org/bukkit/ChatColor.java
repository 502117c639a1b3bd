// Stand-in for the Bukkit API (the Minecraft server is not rebuilt): the chat colour codes the plug-in sends.
package org.bukkit;

public class ChatColor {
	public static final String BLUE = "\u00a79";
	public static final String RED = "\u00a7c";
}
