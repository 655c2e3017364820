/*
 * Simulates one ball with its own physics and shows it through a small, invisible armor stand that
 * has gravity turned off and wears the ball item on its head. The constructor spawns the stand and
 * registers the ball in the balls container. Each update runs Config.IPT steps of move: gravity,
 * the speed cap, collision axis by axis, rolling friction, bounce loss and spin. It then poses and
 * teleports the stand, hands the ball to the game manager, and despawns it after DESPAWN_TIME
 * updates without a punch. position holds the ball's centre, and the stand's place is derived from
 * it.
 */
package de.cybetix.soccer.ball;

import de.cybetix.soccer.Config;
import de.cybetix.soccer.Soccer;
import de.cybetix.soccer.tools.EffectUtils;
import de.cybetix.soccer.tools.math.ObjectPool;
import de.cybetix.soccer.tools.math.Vector;

import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.EulerAngle;

/*
    A ball: an invisible armor stand wearing the ball item, moved by the plugin's own physics.
*/
public class Ball {

    // Share of the gravity by which a ball rolling on the ground slows down
    private static final double ROLL_FRICTION = 0.3;
    // A small armor stand's head rests this far above its feet
    private static final double HEAD_HEIGHT = 0.49;

    /**
     * The entity that shows the ball; both at spawn and on each update, its place comes from
     * position through standLocation.
     */
    private final ArmorStand stand;
    private final ItemStack item;
    private final World world;
    /**
     * Centre of the ball in world coordinates, changed in place by move.
     */
    private final Vector position;
    /**
     * Blocks per move step, not per update: an update adds it Config.IPT times.
     */
    private final Vector velocity = new Vector(0, 0, 0);

    private double rotSpeed;
    /**
     * rotation becomes the head pose's pitch and heading its yaw, both in radians.
     */
    private double rotation;
    private double heading;
    /**
     * Updates since the last punch, counted toward the despawn.
     */
    private long untouchedTicks;

    private UUID lastToucher;
    private int lastGoalIndex;
    private String lastGoalGame;

    public Ball(ItemStack item, Location location) {
        this.item = item;
        this.world = location.getWorld();
        this.position = new Vector(location.getX(), location.getY(), location.getZ());
        // position is set before this line because standLocation reads it.
        this.stand = world.spawn(standLocation(), ArmorStand.class);
        stand.setSmall(true);
        stand.setVisible(false);
        stand.setGravity(false);
        stand.getEquipment().setHelmet(item);
        Soccer.getBallsContainer().addBall(this);
    }

    public void update() {
        // Several small steps per update keep each move short, so collisions are checked at every
        // step.
        for (int i = 0; i < Config.IPT; i++)
            move();

        stand.setHeadPose(new EulerAngle(rotation, heading, 0));
        // The stand has no gravity, so this teleport is what moves it.
        stand.teleport(standLocation());

        // Called before the despawn check, so the game manager still sees a ball on its last
        // update.
        Soccer.getGameManager().handleBallUpdate(this);
        // Pre-increment: punch sets 0, so with DESPAWN_TIME 100, updates 1 to 99 keep the ball and
        // the 100th drops it as an item.
        if (++untouchedTicks >= Config.DESPAWN_TIME)
            remove(true);
    }

    // One iteration: gravity, the speed limit, then the move, axis by axis, turning back from solid blocks
    private void move() {
        velocity.y += Config.GRAVITY;
        double speed = velocity.length();
        // Scales the whole vector and keeps its direction: (3, 0, 4) has length 5, and with
        // MAX_SPEED 2 it becomes (1.2, 0, 1.6).
        if (speed > Config.MAX_SPEED)
            velocity.mul(Config.MAX_SPEED / speed);

        // Axes are tried in turn, x, then z, then y, each starting from the components already
        // accepted, so a blocked axis undoes and reverses only its own component and the ball
        // slides along the others.
        Vector next = ObjectPool.acquireVector(position.x + velocity.x, position.y, position.z);
        Material wall = solidAt(next);
        if (wall != null) {
            next.x = position.x;
            velocity.x = -velocity.x;
        }
        next.z += velocity.z;
        Material side = solidAt(next);
        if (side != null) {
            next.z = position.z;
            velocity.z = -velocity.z;
            // When both x and z are blocked, the z block's material decides the bounce loss.
            wall = side;
        }
        next.y += velocity.y;
        Material floor = solidAt(next);
        // A hit while rising counts here too, so a ceiling bounces like a floor.
        if (floor != null) {
            next.y = position.y;
            velocity.y = -velocity.y;
        }
        position.x = next.x;
        position.y = next.y;
        position.z = next.z;
        // next goes back to the pool and must not be used after this.
        ObjectPool.releaseVector(next);

        // A landing lower than one tick of gravity ends on the ground, where the ball rolls
        boolean resting = floor != null && velocity.y > 0 && velocity.y / lossOf(floor) < -Config.GRAVITY * Config.IPT;
        if (resting) {
            velocity.y = 0;
            roll();
        }
        // At most one bounce per step: a wall wins over the floor, and a wall bounce scales the
        // vertical speed as well.
        if (wall != null)
            bounce(wall);
        else if (floor != null && !resting)
            bounce(floor);

        double horizontal = Math.hypot(velocity.x, velocity.z);
        // Only a moving ball turns, so a stopped one keeps its last heading; moving toward +z
        // gives 0 and toward -x gives π/2.
        if (horizontal > 0)
            heading = Math.atan2(-velocity.x, velocity.z);
        // Spin follows the horizontal speed, but when that is lower it decays by division instead,
        // capped at MAX_ROT_SPEED: rotSpeed 0.4, ROT_BREAKING_SPEED 2 and a target of 0.1 give
        // 0.2.
        rotSpeed = Math.min(Config.MAX_ROT_SPEED, Math.max(horizontal * Config.ROT_SPEED_PROPORTION, rotSpeed / Config.ROT_BREAKING_SPEED));
        rotation = (rotation + rotSpeed) % (2 * Math.PI);
    }

    /**
     * Takes a fixed amount off the horizontal speed and keeps its direction: speed 0.5 with
     * friction 0.1 gives factor 0.8, so 0.4; a speed at or below the friction stops the ball, and
     * a speed of 0 never reaches the division.
     */
    private void roll() {
        double horizontal = Math.hypot(velocity.x, velocity.z);
        double friction = -Config.GRAVITY * ROLL_FRICTION;
        double factor = horizontal > friction ? (horizontal - friction) / horizontal : 0;
        velocity.x *= factor;
        velocity.z *= factor;
    }

    private void bounce(Material block) {
        // The loss is a divisor: a loss of 2 halves the speed on every axis.
        velocity.mul(1 / lossOf(block));
        EffectUtils.playSound(world, getLocation(), Config.BOUNCE_SOUND, Config.BOUNCE_SOUND, 1.0f, 1.0f);
    }

    private static double lossOf(Material block) {
        return Config.BOUNCE_ENERGY_LOSSES.getOrDefault(block, Config.DEFAULT_BOUNCE_ENERGY_LOSS);
    }

    // The block at the point, or null where the ball passes through
    private Material solidAt(Vector point) {
        // Math.floor rather than a plain cast, so -0.5 lands in block -1 instead of block 0.
        Material type = world.getBlockAt((int) Math.floor(point.x), (int) Math.floor(point.y), (int) Math.floor(point.z)).getType();
        return type == Material.AIR || Config.TRANSPARENT_MATERIALS.contains(type) ? null : type;
    }

    public void punch(Vector power) {
        // Replaces the velocity rather than adding to it, so a punch sets the new direction
        // whatever the ball was doing.
        velocity.mul(0).add(power);
        untouchedTicks = 0;
        EffectUtils.spawnParticle(world, getLocation(), Config.BALL_PUNCH_PARTICLE, Config.EFFECTS_FALLBACK_PARTICLE,
                5, 0.2, 0.2, 0.2, 0,
                Color.fromRGB(Config.BALL_PUNCH_COLOR_R, Config.BALL_PUNCH_COLOR_G, Config.BALL_PUNCH_COLOR_B));
    }

    public void remove(boolean drop) {
        // With drop false, nothing goes back into the world.
        if (drop)
            world.dropItemNaturally(getLocation(), item);
        stand.remove();
        Soccer.getBallsContainer().removeBall(this);
    }

    public ItemStack getBallItem() {
        return item;
    }

    public Location getLocation() {
        return new Location(world, position.x, position.y, position.z);
    }

    private Location standLocation() {
        // Lowers the stand so that its head, where the ball shows, sits at position.
        return getLocation().add(0, -HEAD_HEIGHT, 0);
    }

    public boolean isStand(LivingEntity entity) {
        return stand.equals(entity);
    }

    public Long getBallToken() {
        ItemMeta meta = item.getItemMeta();
        // null when the item has no meta or has no long stored under the ball-random key.
        return meta == null ? null : meta.getPersistentDataContainer().get(Soccer.getBallRandomKey(), PersistentDataType.LONG);
    }

    public void setLastToucher(Player player) {
        lastToucher = player.getUniqueId();
    }

    public UUID getLastToucher() {
        return lastToucher;
    }

    public int getLastGoalIndex() {
        return lastGoalIndex;
    }

    public void setLastGoalIndex(int lastGoalIndex) {
        this.lastGoalIndex = lastGoalIndex;
    }

    public String getLastGoalGame() {
        return lastGoalGame;
    }

    public void setLastGoalGame(String lastGoalGame) {
        this.lastGoalGame = lastGoalGame;
    }
}
