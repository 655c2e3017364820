// Bukkit API stand-in, written for this project.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

/**
 * equals is not overridden here, unlike Bukkit, so stacks compare by identity.
 */
public class ItemStack {
	private final Material type;
	private final int amount;
	private ItemMeta meta;

	public ItemStack(Material type) { this(type, 1); }

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() { return type; }
	public boolean hasItemMeta() { return meta != null; }

	public ItemMeta getItemMeta() {
		if (meta != null) return meta.clone();
		return type == Material.AIR ? null : type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta m) {
		meta = m == null ? null : m.clone();
		return true;
	}

	public ItemStack clone() {
		ItemStack c = new ItemStack(type, amount);
		c.setItemMeta(meta);
		return c;
	}

	public String toString() { return type + " x" + amount + (meta == null ? "" : meta); }
}
