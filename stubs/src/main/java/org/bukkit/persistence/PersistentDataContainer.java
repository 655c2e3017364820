// Bukkit API stand-in, written for this project.
package org.bukkit.persistence;

import java.util.*;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
	private final Map<NamespacedKey, Object> values = new HashMap<>();

	public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, type.type.cast(value)); }
	/**
	 * A stored value of another type throws ClassCastException here, where Bukkit throws
	 * IllegalArgumentException.
	 */
	public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return type.type.cast(values.get(key)); }
	public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return type.type.isInstance(values.get(key)); }
	public boolean isEmpty() { return values.isEmpty(); }

	public void copyTo(PersistentDataContainer other, boolean replace) {
		values.forEach((k, v) -> {
			if (replace || !other.values.containsKey(k)) other.values.put(k, v);
		});
	}

	public String toString() {
		Map<String, Object> sorted = new TreeMap<>();
		values.forEach((k, v) -> sorted.put(k.toString(), v));
		return sorted.toString();
	}
}
