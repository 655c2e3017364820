// Bukkit API stand-in, written for this project.
package org.bukkit;

public enum Sound {
	BLOCK_BAMBOO_BREAK("block.bamboo.break"), ENTITY_FIREWORK_ROCKET_BLAST("entity.firework_rocket.blast");

	final NamespacedKey key;
	Sound(String k) { key = NamespacedKey.minecraft(k); }
}
