// Bukkit API stand-in, written for this project.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
	private final String id;

	/**
	 * Unlike Bukkit, the key is not lowercased first, so uppercase throws.
	 */
	public NamespacedKey(Plugin p, String key) { this(p.getName().toLowerCase(Locale.ROOT), key); }

	private NamespacedKey(String ns, String key) {
		if (!key.matches("[a-z0-9/._-]+")) throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
		id = ns + ":" + key;
	}

	public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
	public boolean equals(Object o) { return o instanceof NamespacedKey k && k.id.equals(id); }
	public int hashCode() { return id.hashCode(); }
	public String toString() { return id; }
}
