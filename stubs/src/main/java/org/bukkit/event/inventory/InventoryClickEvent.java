// Bukkit API stand-in, written for this project.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends Event {
	private final HumanEntity who;
	private final Inventory inventory, clicked;
	private final InventoryType.SlotType type;
	private final int slot, raw;
	private final ItemStack current, cursor;
	private boolean cancelled;

	public InventoryClickEvent(HumanEntity who, Inventory inv, Inventory clicked, InventoryType.SlotType type, int slot, int raw, ItemStack current, ItemStack cursor) {
		this.who = who;
		inventory = inv;
		this.clicked = clicked;
		this.type = type;
		this.slot = slot;
		this.raw = raw;
		this.current = current;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() { return who; }
	public Inventory getInventory() { return inventory; }
	/**
	 * The clicked inventory is passed in here, while Bukkit derives it from the raw slot.
	 */
	public Inventory getClickedInventory() { return clicked; }
	public InventoryType.SlotType getSlotType() { return type; }
	public int getSlot() { return slot; }
	public int getRawSlot() { return raw; }
	public ItemStack getCurrentItem() { return current; }
	public ItemStack getCursor() { return cursor; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean c) { cancelled = c; }
}
