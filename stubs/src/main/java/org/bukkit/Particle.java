// Bukkit API stand-in, written for this project.
package org.bukkit;

public enum Particle {
	DUST(DustOptions.class), CLOUD(Void.class), SWEEP_ATTACK(Void.class);

	private final Class<?> type;
	Particle(Class<?> t) { type = t; }
	public Class<?> getDataType() { return type; }

	/**
	 * Keeps its values without the getters Bukkit offers.
	 */
	public static class DustOptions {
		private final Color color;
		private final float size;

		public DustOptions(Color c, float s) {
			color = c;
			size = s;
		}
	}
}
