// Bukkit API stand-in, written for this project.
package org.bukkit;

public final class Color {
	private final int rgb;
	private Color(int rgb) { this.rgb = rgb; }

	public static Color fromRGB(int r, int g, int b) {
		if (((r | g | b) & ~255) != 0) throw new IllegalArgumentException("RGB " + r + "," + g + "," + b + " is not between 0-255");
		return new Color(r << 16 | g << 8 | b);
	}
}
