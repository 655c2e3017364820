// Bukkit API stand-in, written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerToggleSneakEvent extends PlayerEvent implements Cancellable {
	private final boolean sneaking;
	private boolean cancelled;

	public PlayerToggleSneakEvent(Player p, boolean sneaking) {
		super(p);
		this.sneaking = sneaking;
	}

	public boolean isSneaking() { return sneaking; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean c) { cancelled = c; }
}
