// Bukkit API stand-in, written for this project.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
	boolean isOp();
	boolean hasPermission(String name);
}
