// Bukkit API stand-in, written for this project.
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Metas compare by identity here; Bukkit compares their contents.
 */
public class ItemMeta implements Cloneable {
	private String name;
	private List<String> lore;
	private PersistentDataContainer data = new PersistentDataContainer();

	public boolean hasDisplayName() { return name != null; }
	public String getDisplayName() { return name == null ? "" : name; }
	public void setDisplayName(String n) { name = n; }
	public boolean hasLore() { return lore != null; }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> l) { lore = l == null || l.isEmpty() ? null : new ArrayList<>(l); }
	public PersistentDataContainer getPersistentDataContainer() { return data; }

	public ItemMeta clone() {
		try {
			ItemMeta c = (ItemMeta) super.clone();
			c.data = new PersistentDataContainer();
			data.copyTo(c.data, true);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		var skin = this instanceof SkullMeta s && s.getOwnerProfile() != null ? s.getOwnerProfile().getTextures().getSkin() : null;
		return (name == null ? "" : " \"" + name + "\"") + (lore == null ? "" : " lore=[" + String.join(" | ", lore) + "]")
				+ (skin == null ? "" : " skin=" + skin) + (data.isEmpty() ? "" : " data=" + data);
	}
}
