// Bukkit API stand-in, written for this project.
package org.bukkit.inventory;

public interface Recipe {
}
