package de.cybetix.soccer.tools.math;

import de.cybetix.soccer.Config;

import org.bukkit.Location;

public class Angle {

    // Radians
    public double yaw;
    public double pitch;

    public Angle() {
    }

    /**
     * Minecraft's yaw (0 faces +z, 90 faces -x) and pitch (90 looks down) in degrees,
     * turned into the radians with which a Ray points where the location looks
     */
    public Angle(Location loc) {
        this.yaw = -loc.getYaw() / Config.RADIAN;
        this.pitch = -loc.getPitch() / Config.RADIAN;
    }
}
