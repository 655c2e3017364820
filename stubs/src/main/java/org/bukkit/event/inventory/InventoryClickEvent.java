// Bukkit API stand-in, written for this project.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event {
	private final HumanEntity who;
	private final Inventory inventory;
	private final InventoryType.SlotType type;
	private final int slot;
	private final ItemStack current, cursor;
	private boolean cancelled;

	public InventoryClickEvent(HumanEntity who, Inventory inv, InventoryType.SlotType type, int slot, ItemStack current, ItemStack cursor) {
		this.who = who;
		inventory = inv;
		this.type = type;
		this.slot = slot;
		this.current = current;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	public InventoryType.SlotType getSlotType() { return type; }
	public int getSlot() { return slot; }
	public int getRawSlot() { return slot; }
	public ItemStack getCurrentItem() { return current; }
	public ItemStack getCursor() { return cursor; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean c) { cancelled = c; }
}
