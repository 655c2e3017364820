// Bukkit API stand-in, written for this project.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
	private final Inventory inventory;
	public InventoryCloseEvent(Inventory i) { inventory = i; }
	public Inventory getInventory() { return inventory; }
}
