// Bukkit API stand-in, written for this project.
package org.bukkit.scheduler;

public interface BukkitTask {
}
