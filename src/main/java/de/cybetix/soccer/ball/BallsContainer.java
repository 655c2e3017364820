/*
 * Keeps the live balls in a list and answers lookups by distance or by chunk by scanning all of
 * it. update and dropAllBalls loop over a copy, so balls added or removed while the loop runs
 * don't disturb it. The plugin timer calls update once per tick.
 */
package de.cybetix.soccer.ball;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;

/*
    Holds every ball that lies or flies in a world.
*/
public class BallsContainer {

    private final List<Ball> balls = new ArrayList<>();

    public void addBall(Ball ball) {
        balls.add(ball);
    }

    public void removeBall(Ball ball) {
        balls.remove(ball);
    }

    public List<Ball> getNearbyBalls(Location location, double radius) {
        List<Ball> nearby = new ArrayList<>();
        for (Ball ball : balls) {
            Location ballLocation = ball.getLocation();
            // The world check comes first because Bukkit's distance throws for locations in
            // different worlds; a ball exactly at the radius counts.
            if (ballLocation.getWorld() == location.getWorld() && ballLocation.distance(location) <= radius)
                nearby.add(ball);
        }
        return nearby;
    }

    public List<Ball> getBalls(Chunk chunk) {
        List<Ball> inChunk = new ArrayList<>();
        for (Ball ball : balls)
            if (ball.getLocation().getChunk().equals(chunk))
                inChunk.add(ball);
        return inChunk;
    }

    public void dropAllBalls() {
        for (Ball ball : new ArrayList<>(balls))
            ball.remove(true);
    }

    // Moves every ball by one tick
    public void update() {
        for (Ball ball : new ArrayList<>(balls))
            ball.update();
    }
}
