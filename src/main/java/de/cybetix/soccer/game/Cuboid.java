/*
 * Stores a block box as a world name plus min and max block coordinates, so contains needs only
 * integer comparisons. The Location constructor floors both corners to block coordinates and sorts
 * each axis, so the corners can come in any order. The raw constructor keeps values as given, so a
 * min above its max on any axis makes contains false everywhere.
 */
package de.cybetix.soccer.game;

import org.bukkit.Location;

/*
    A box of blocks in one world, both corner blocks included.
*/
public class Cuboid {

    private final String worldName;
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    public Cuboid(Location first, Location second) {
        // The world comes from the first corner only; for example, (5.7, 64, -2.3) and (1, 70.9,
        // -8) give x 1..5, y 64..70 and z -8..-3.
        this(first.getWorld().getName(),
                Math.min(first.getBlockX(), second.getBlockX()),
                Math.min(first.getBlockY(), second.getBlockY()),
                Math.min(first.getBlockZ(), second.getBlockZ()),
                Math.max(first.getBlockX(), second.getBlockX()),
                Math.max(first.getBlockY(), second.getBlockY()),
                Math.max(first.getBlockZ(), second.getBlockZ()));
    }

    public Cuboid(String worldName, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.worldName = worldName;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public boolean contains(Location location) {
        // The world is matched by name, not by object, and a location without a world never
        // matches; a y of 70.9 floors to 70, so it still counts as inside a box whose maxY is 70.
        return location.getWorld() != null && location.getWorld().getName().equals(worldName)
                && location.getBlockX() >= minX && location.getBlockX() <= maxX
                && location.getBlockY() >= minY && location.getBlockY() <= maxY
                && location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public int getMaxZ() {
        return maxZ;
    }
}
