// Bukkit API stand-in, written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.*;

public class PlayerDropItemEvent extends PlayerEvent {
	private final Item drop;
	private boolean cancelled;

	public PlayerDropItemEvent(Player p, Item drop) {
		super(p);
		this.drop = drop;
	}

	public Item getItemDrop() { return drop; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean c) { cancelled = c; }
}
