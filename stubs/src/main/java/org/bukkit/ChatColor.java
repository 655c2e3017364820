// Bukkit API stand-in, written for this project.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only two colors here; Bukkit's ChatColor has many more.
	 */
	RED('c'), WHITE('f');

	private final char code;
	ChatColor(char c) { code = c; }
	public String toString() { return "§" + code; }

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] b = text.toCharArray();
		for (int i = 0; i < b.length - 1; i++)
			if (b[i] == alt && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(b[i + 1]) > -1) {
				b[i] = '§';
				b[i + 1] = Character.toLowerCase(b[i + 1]);
			}
		return new String(b);
	}

	public static String stripColor(String s) { return s == null ? null : s.replaceAll("(?i)§[0-9A-FK-ORX]", ""); }
}
