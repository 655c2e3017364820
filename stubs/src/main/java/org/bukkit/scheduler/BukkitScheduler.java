// Bukkit API stand-in, written for this project.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import standin.Host;

/**
 * Ignores the plugin argument, which Bukkit checks.
 */
public class BukkitScheduler {
	public BukkitTask runTask(Plugin p, Runnable r) { return Host.h.schedule(r, 1, 0); }
	public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return Host.h.schedule(r, Math.max(delay, 1), Math.max(period, 1)); }
}
