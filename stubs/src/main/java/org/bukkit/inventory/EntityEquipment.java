// Bukkit API stand-in, written for this project.
package org.bukkit.inventory;

public class EntityEquipment {
	private ItemStack helmet;
	public void setHelmet(ItemStack s) { helmet = s == null ? null : s.clone(); }
	public ItemStack getHelmet() { return helmet; }
}
