// Bukkit API stand-in, written for this project.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import standin.Host;

public class Entity {
	protected UUID id = UUID.randomUUID();
	private Location location;
	private boolean valid = true;

	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location.getWorld(); }
	public UUID getUniqueId() { return id; }
	public boolean isValid() { return valid; }

	public boolean teleport(Location l) {
		location = l.clone();
		return true;
	}

	public void remove() {
		valid = false;
		Host.h.entities.remove(this);
	}
}
