// Bukkit API stand-in, written for this project.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import standin.Host;

public class Entity {
	protected UUID id = UUID.randomUUID();
	private Location location;

	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }
	public UUID getUniqueId() { return id; }

	/**
	 * Always returns true here; Bukkit can refuse a teleport.
	 */
	public boolean teleport(Location l) {
		location = l.clone();
		return true;
	}

	public void remove() {
		Host.h.entities.remove(this);
	}
}
