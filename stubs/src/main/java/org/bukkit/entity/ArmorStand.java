// Bukkit API stand-in, written for this project.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.util.EulerAngle;

public class ArmorStand extends LivingEntity {
	private final EntityEquipment equipment = new EntityEquipment();
	private EulerAngle head = new EulerAngle(0, 0, 0);
	/**
	 * Visibility and gravity are stored but cannot be read back, unlike Bukkit.
	 */
	private boolean visible = true, gravity = true, small;

	public void setVisible(boolean v) { visible = v; }
	public void setGravity(boolean g) { gravity = g; }
	public void setSmall(boolean s) { small = s; }
	public boolean isSmall() { return small; }
	public void setHeadPose(EulerAngle a) { head = a; }
	public EulerAngle getHeadPose() { return head; }
	public EntityEquipment getEquipment() { return equipment; }
}
