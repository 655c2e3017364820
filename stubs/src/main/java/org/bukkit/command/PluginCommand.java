// Bukkit API stand-in, written for this project.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name) { super(name); }
	public void setExecutor(CommandExecutor e) { executor = e; }
	public void setTabCompleter(TabCompleter t) { completer = t; }
	/**
	 * Skips Bukkit's permission check and its usage message on false.
	 */
	public boolean execute(CommandSender s, String label, String[] args) { return executor != null && executor.onCommand(s, this, label, args); }

	public List<String> tabComplete(CommandSender s, String alias, String[] args) {
		List<String> r = completer == null ? null : completer.onTabComplete(s, this, alias, args);
		return r == null ? List.of() : r;
	}
}
