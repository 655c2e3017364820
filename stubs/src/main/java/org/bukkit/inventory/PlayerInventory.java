// Bukkit API stand-in, written for this project.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int held;

	public PlayerInventory() { super(null, 41, "Inventory"); }
	public void setHeldItemSlot(int slot) { held = slot; }
	public void setItemInMainHand(ItemStack s) { setItem(held, s); }
	public ItemStack getHelmet() { return getItem(39); }
	public void setHelmet(ItemStack s) { setItem(39, s); }

	public ItemStack getItemInMainHand() {
		ItemStack s = getItem(held);
		return s == null ? new ItemStack(Material.AIR) : s;
	}

	/**
	 * Fills only empty slots 0 to 35 and never tops up matching stacks, as Bukkit does.
	 */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = 0;
			while (slot < 36 && getItem(slot) != null) slot++;
			if (slot < 36) setItem(slot, stacks[i]);
			else left.put(i, stacks[i]);
		}
		return left;
	}
}
