// Bukkit API stand-in, written for this project.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private final ItemStack stack;
	public Item(ItemStack s) { stack = s; }
	public ItemStack getItemStack() { return stack; }
}
