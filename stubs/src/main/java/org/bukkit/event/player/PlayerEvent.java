// Bukkit API stand-in, written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
	private final Player player;
	public PlayerEvent(Player p) { player = p; }
	public final Player getPlayer() { return player; }
}
