// Bukkit API stand-in, written for this project.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
	private final World world;
	private double x, y, z;
	private final float yaw, pitch;

	public Location(World w, double x, double y, double z) { this(w, x, y, z, 0, 0); }

	public Location(World w, double x, double y, double z, float yaw, float pitch) {
		world = w;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public void setX(double v) { x = v; }
	public void setZ(double v) { z = v; }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public Chunk getChunk() { return new Chunk(world, getBlockX() >> 4, getBlockZ() >> 4); }
	public Location clone() { return new Location(world, x, y, z, yaw, pitch); }
	/**
	 * This stub measures across any worlds, unlike Bukkit, which throws when the two worlds differ
	 * or either is null.
	 */
	public double distance(Location o) { return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z)); }

	public Location add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	public Vector getDirection() {
		double r = Math.toRadians(yaw), p = Math.toRadians(pitch);
		return new Vector(-Math.cos(p) * Math.sin(r), -Math.sin(p), Math.cos(p) * Math.cos(r));
	}
}
