// Bukkit API stand-in, written for this project.
package org.bukkit.util;

/**
 * Unlike Bukkit's Vector, this one offers no getY.
 */
public class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getZ() { return z; }

	public Vector normalize() {
		double l = Math.sqrt(x * x + y * y + z * z);
		x /= l;
		y /= l;
		z /= l;
		return this;
	}
}
