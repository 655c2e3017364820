// Bukkit API stand-in, written for this project.
package org.bukkit.block;

import org.bukkit.*;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type;

	public Block(World w, int x, int y, int z) {
		world = w;
		this.x = x;
		this.y = y;
		this.z = z;
		// Stub terrain: grass through y 63, air above.
		type = y <= 63 ? Material.GRASS_BLOCK : Material.AIR;
	}

	public Material getType() { return type; }
	public void setType(Material m) { type = m; }
	public Location getLocation() { return new Location(world, x, y, z); }
}
