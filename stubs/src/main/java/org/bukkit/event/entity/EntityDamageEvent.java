// Bukkit API stand-in, written for this project.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.*;

public class EntityDamageEvent extends Event {
	private final Entity entity;
	/**
	 * No isCancelled getter here, unlike Bukkit.
	 */
	private boolean cancelled;

	public EntityDamageEvent(Entity e) { entity = e; }
	public Entity getEntity() { return entity; }
	public void setCancelled(boolean c) { cancelled = c; }
}
