// Bukkit API stand-in, written for this project.
package org.bukkit.configuration;

public class MemorySection extends ConfigurationSection {
}
