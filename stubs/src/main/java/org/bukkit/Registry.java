// Bukkit API stand-in, written for this project.
package org.bukkit;

public interface Registry<T> {
	Registry<Sound> SOUNDS = k -> {
		for (Sound s : Sound.values()) if (s.key.equals(k)) return s;
		return null;
	};

	T get(NamespacedKey key);
}
