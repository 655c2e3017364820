/*
 * Lets callers reuse Vector and Angle objects through static pools: each acquire method takes an
 * instance from its pool and resets it, or creates one when the pool is empty, and each release
 * method puts it back.
 */
package de.cybetix.soccer.tools.math;

import java.util.ArrayDeque;
import java.util.Deque;

public class ObjectPool {

    private static final Deque<Vector> vectorPool = new ArrayDeque<>();
    private static final Deque<Angle> anglePool = new ArrayDeque<>();

    public static Vector acquireVector(double x, double y, double z) {
        Vector vector = vectorPool.poll();
        if (vector == null) {
            vector = new Vector(x, y, z);
        } else {
            vector.x = x;
            vector.y = y;
            vector.z = z;
        }
        return vector;
    }

    /**
     * Callers must stop using a released vector, since a later acquireVector returns that same
     * instance.
     */
    public static void releaseVector(Vector vector) {
        vectorPool.offer(vector);
    }

    public static Angle acquireAngle() {
        Angle angle = anglePool.poll();
        if (angle == null) {
            angle = new Angle();
        } else {
            // A reused angle is reset to zero yaw and pitch.
            angle.yaw = 0;
            angle.pitch = 0;
        }
        return angle;
    }

    public static void releaseAngle(Angle angle) {
        anglePool.offer(angle);
    }
}
