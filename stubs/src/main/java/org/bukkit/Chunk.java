// Bukkit API stand-in, written for this project.
package org.bukkit;

public class Chunk {
	private final String id;
	public Chunk(World w, int x, int z) { id = w.getName() + " " + x + " " + z; }
	public boolean equals(Object o) { return o instanceof Chunk c && c.id.equals(id); }
	public int hashCode() { return id.hashCode(); }
}
