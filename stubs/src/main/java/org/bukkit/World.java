// Bukkit API stand-in, written for this project.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import standin.Host;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<>();

	public World(String name) { this.name = name; }
	public String getName() { return name; }
	public Block getBlockAt(int x, int y, int z) { return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z)); }

	public <T extends Entity> T spawn(Location l, Class<T> c) {
		try {
			return add(c.getConstructor().newInstance(), l);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot spawn an entity for " + c.getName());
		}
	}

	/**
	 * The item is placed exactly at the location here, while Bukkit's dropItemNaturally offsets it
	 * randomly.
	 */
	public Item dropItemNaturally(Location l, ItemStack s) { return add(new Item(s.clone()), l); }

	private <T extends Entity> T add(T e, Location l) {
		e.teleport(l);
		Host.h.entities.add(e);
		return e;
	}

	public void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, double extra) {
		spawnParticle(p, l, count, dx, dy, dz, extra, null);
	}

	public <T> void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, double extra, T data) {
		if (data == null ? p.getDataType() != Void.class : !p.getDataType().isInstance(data))
			throw new IllegalArgumentException("data should be " + p.getDataType() + " got " + (data == null ? null : data.getClass()));
		Host.h.particles.merge(p.name(), count, Integer::sum);
	}

	public void playSound(Location l, Sound s, float volume, float pitch) { Host.h.print("sound " + s + " at " + Host.xyz(" ", l.getX(), l.getY(), l.getZ())); }
}
