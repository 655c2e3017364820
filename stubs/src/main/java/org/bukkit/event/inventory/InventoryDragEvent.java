// Bukkit API stand-in, written for this project.
package org.bukkit.event.inventory;

import java.util.Set;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;

public class InventoryDragEvent extends Event {
	private final HumanEntity who;
	private final Set<Integer> slots;
	private boolean cancelled;

	public InventoryDragEvent(HumanEntity who, Set<Integer> slots) {
		this.who = who;
		this.slots = slots;
	}

	public HumanEntity getWhoClicked() { return who; }
	/**
	 * Same set as the raw slots here; Bukkit converts raw slots.
	 */
	public Set<Integer> getInventorySlots() { return slots; }
	public Set<Integer> getRawSlots() { return slots; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean c) { cancelled = c; }
}
