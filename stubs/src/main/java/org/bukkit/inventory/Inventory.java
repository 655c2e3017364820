// Bukkit API stand-in, written for this project.
package org.bukkit.inventory;

import org.bukkit.Material;

public class Inventory {
	private final InventoryHolder holder;
	private final ItemStack[] items;
	private final String title;

	public Inventory(InventoryHolder holder, int size, String title) {
		this.holder = holder;
		items = new ItemStack[size];
		this.title = title;
	}

	public InventoryHolder getHolder() { return holder; }
	public int getSize() { return items.length; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack s) { items[slot] = s == null || s.getType() == Material.AIR ? null : s.clone(); }

	public String toString() {
		StringBuilder b = new StringBuilder("\"" + title + "\"");
		for (int i = 0; i < items.length; i++) if (items[i] != null) b.append("\n  ").append(i).append(": ").append(items[i]);
		return b.toString();
	}
}
