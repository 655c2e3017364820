// Bukkit API stand-in, written for this project.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent {
	private final Action action;
	private final Block block;
	/**
	 * Stored only; no getter reads it back, unlike Bukkit.
	 */
	private boolean cancelled;

	public PlayerInteractEvent(Player p, Action a, Block b) {
		super(p);
		action = a;
		block = b;
	}

	public Action getAction() { return action; }
	public Block getClickedBlock() { return block; }
	public void setCancelled(boolean c) { cancelled = c; }
}
