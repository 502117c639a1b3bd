// Stand-in for the Bukkit API (the Minecraft server is not rebuilt): who typed a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String permission);
}
