// Bukkit API stand-in, written for this project.
package org.bukkit;

public enum Material {
	/**
	 * Only these materials exist here; other names give null.
	 */
	AIR, GRASS_BLOCK, SHORT_GRASS, TALL_GRASS, WATER, TORCH, SLIME_BLOCK, HAY_BLOCK, WHITE_WOOL,
	IRON_AXE, PLAYER_HEAD, ARROW, BARRIER, LEATHER, SLIME_BALL;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
