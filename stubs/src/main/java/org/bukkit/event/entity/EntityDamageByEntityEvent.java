// Bukkit API stand-in, written for this project.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	private final Entity damager;

	public EntityDamageByEntityEvent(Entity damager, Entity e) {
		super(e);
		this.damager = damager;
	}

	public Entity getDamager() { return damager; }
}
