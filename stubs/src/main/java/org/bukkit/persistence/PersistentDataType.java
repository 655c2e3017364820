// Bukkit API stand-in, written for this project.
package org.bukkit.persistence;

/**
 * Only three types here, without Bukkit's conversion methods.
 */
public class PersistentDataType<P, C> {
	public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
	public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>(Long.class);
	public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);

	final Class<C> type;
	private PersistentDataType(Class<C> t) { type = t; }
}
