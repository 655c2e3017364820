/*
 * Mutable 3D vector; add and mul change this object and return it for chaining, e.g.
 * (1,2,2).mul(2) turns it into (2,4,4), whose length is 6.
 */
package de.cybetix.soccer.tools.math;

public class Vector {

    public double x;
    public double y;
    public double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Vector mul(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }
}
