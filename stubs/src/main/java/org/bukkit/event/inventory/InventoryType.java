// Bukkit API stand-in, written for this project.
package org.bukkit.event.inventory;

public class InventoryType {
	public enum SlotType { ARMOR, CONTAINER }
}
