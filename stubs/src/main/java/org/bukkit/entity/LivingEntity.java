// Bukkit API stand-in, written for this project.
package org.bukkit.entity;

public class LivingEntity extends Entity {
}
