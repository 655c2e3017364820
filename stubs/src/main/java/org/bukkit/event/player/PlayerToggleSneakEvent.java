// Bukkit API stand-in, written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {
	private final boolean sneaking;

	public PlayerToggleSneakEvent(Player p, boolean sneaking) {
		super(p);
		this.sneaking = sneaking;
	}

	public boolean isSneaking() { return sneaking; }
}
