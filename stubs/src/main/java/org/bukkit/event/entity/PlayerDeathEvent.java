// Bukkit API stand-in, written for this project.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Extends Event directly, not EntityDeathEvent as in Bukkit.
 */
public class PlayerDeathEvent extends Event {
	private final Player player;
	private final List<ItemStack> drops;

	public PlayerDeathEvent(Player p, List<ItemStack> drops) {
		player = p;
		this.drops = drops;
	}

	public Player getEntity() { return player; }
	public List<ItemStack> getDrops() { return drops; }
}
