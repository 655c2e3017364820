package de.cybetix.soccer;

import de.cybetix.soccer.ball.Ball;
import de.cybetix.soccer.skin.SkullSkin;
import de.cybetix.soccer.tools.math.Ray;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/*
    Charges the throw of a player who sneaks while holding a ball.
*/
public class ThrowController {

    private final Player player;
    // Radians; the power swings with it between MIN_THROW_POWER and MAX_THROW_POWER
    private double phase;

    public ThrowController(SkullSkin skin, Player player) {
        this.player = player;
        Soccer.getTcContainer().addController(player, this);
    }

    public double getPower() {
        return Config.MIN_THROW_POWER + (Config.MAX_THROW_POWER - Config.MIN_THROW_POWER) * (1 - Math.cos(phase)) / 2;
    }

    // Charges one tick; false once the player stopped sneaking or no longer holds a ball
    public boolean update() {
        if (!player.isSneaking() || SkullSkin.getSkin(player.getInventory().getItemInMainHand()) == null)
            return false;
        phase += Config.THROW_CHECKING_SPEED;
        return true;
    }

    public void throwBall() {
        Soccer.getTcContainer().removeController(player);
        throwBall(player, getPower());
    }

    // Throws the held ball from the player's eyes along the view; false if the main hand holds no ball
    public static boolean throwBall(Player player, double power) {
        if (SkullSkin.getSkin(player.getInventory().getItemInMainHand()) == null)
            return false;
        Ball ball = new Ball(takeBall(player), player.getEyeLocation());
        ball.setLastToucher(player);
        ball.punch(new Ray(player.getEyeLocation(), false).getPoint(power));
        return true;
    }

    // Places the held ball on top of the given block, pushed along the view with the given power
    public static void throwBall(Player player, Location location, double power) {
        Ball ball = new Ball(takeBall(player), location.clone().add(0, 1, 0));
        ball.setLastToucher(player);
        if (power > 0)
            ball.punch(new Ray(player.getEyeLocation(), false).getPoint(power));
    }

    private static ItemStack takeBall(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        return item;
    }
}
