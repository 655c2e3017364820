package de.cybetix.soccer.tools.math;

import org.bukkit.Location;

public class Ray {

    private final Angle angle;
    private Location offset;


    /**
     * Von Origin aus eine ray
     * mit value theta
     *
     * @param loc      Location
     * @param useOffset  Soll vom origin aus ein Vector kreiert werden
     */
    public Ray(Location loc, boolean useOffset) {
        this.angle = new Angle(loc);

        if (useOffset) {
            // This stores the reference, so later changes to loc move the ray's points.
            offset = loc;
        }
    }

    /**
     * Pitch and yaw go into Math.sin and cos, so they are radians; distance 5 at pitch 0 and yaw 0
     * gives (0, 0, 5).
     */
    public Vector getPoint(double distance) {
        double horizontal = distance * Math.cos(this.angle.pitch);
        Vector point = new Vector(
            horizontal * Math.sin(this.angle.yaw),
            distance * Math.sin(this.angle.pitch),
            horizontal * Math.cos(this.angle.yaw)
        );

        if (this.offset != null) {
            point.x += this.offset.getX();
            point.y += this.offset.getY();
            point.z += this.offset.getZ();
        }

        return point;
    }
}
