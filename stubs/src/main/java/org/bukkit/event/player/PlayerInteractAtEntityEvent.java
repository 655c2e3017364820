// Bukkit API stand-in, written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.*;

public class PlayerInteractAtEntityEvent extends PlayerEvent {
	private final Entity clicked;
	/**
	 * No isCancelled getter here, unlike Bukkit.
	 */
	private boolean cancelled;

	public PlayerInteractAtEntityEvent(Player p, Entity clicked) {
		super(p);
		this.clicked = clicked;
	}

	public Entity getRightClicked() { return clicked; }
	public void setCancelled(boolean c) { cancelled = c; }
}
