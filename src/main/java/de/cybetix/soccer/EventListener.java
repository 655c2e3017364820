/*
 * Routes Bukkit player and entity events to the plugin's balls, throw controllers, goal selection
 * and team-hat rules. Balls are found through their armor stands by scanning the stand's chunk in
 * the balls container. Walking, sneaking and hits punch nearby balls with fixed or computed power,
 * and clicks place or throw a held ball item. A per-player timestamp map debounces right-click
 * placement and is cleared on quit together with the player's throw controller. Team hats cannot
 * be moved, dropped or lost on death while a player is in a game, and they are refreshed a tick
 * after join and respawn.
 */
package de.cybetix.soccer;

import de.cybetix.soccer.ball.Ball;
import de.cybetix.soccer.game.GoalSelectionSession;
import de.cybetix.soccer.skin.SkullSkin;
import de.cybetix.soccer.tools.math.Ray;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class EventListener implements Listener {

    /**
     * Stores the last accepted right-click placement time per player, in milliseconds. Entries are
     * removed in onLeave.
     */
    private final Map<Player, Long> timer = new HashMap<>();



    /**
     * Sneaking with an empty main hand while right-clicking a ball's stand picks the ball up. The
     * ball item goes into the hand and the ball is then removed.
     */
    @EventHandler
    public void onBallRightClick(PlayerInteractAtEntityEvent event){
        if (!(event.getRightClicked() instanceof ArmorStand stand))
            return;

        Ball ball = getBall(stand);
        if (ball == null)
            return;

        Player player = event.getPlayer();
        if (!player.isSneaking())
            return;
        if (player.getInventory().getItemInMainHand().getType() != Material.AIR)
            return;
        // Cancelling stops the default interaction with the armor stand.
        event.setCancelled(true);

        player.getInventory().setItemInMainHand(ball.getBallItem());
        ball.remove(false);
    }


    /**
     * This is only the pre-filter radius; the actual hit test below is a box around the player.
     */
    private static final double WALK_KICK_RADIUS = 1.2;

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!Config.ENABLE_KICK_BY_WALK) return;

        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to == null) return;

        // A move that only turns the head or changes height has unchanged X and Z and never kicks.
        if (from.getX() == to.getX() && from.getZ() == to.getZ()) return;
        if (player.isFlying()) return;

        for (Ball ball : Soccer.getBallsContainer().getNearbyBalls(player.getLocation(), WALK_KICK_RADIUS)) {
            Location pLoc = player.getLocation();
            Location bLoc = ball.getLocation();
            // Hit box: at most 0.8 horizontally on each axis and 1 vertically from the player's
            // position.
            if (Math.abs(pLoc.getX() - bLoc.getX()) <= 0.8 && Math.abs(pLoc.getZ() - bLoc.getZ()) <= 0.8 && Math.abs(pLoc.getY() - bLoc.getY()) <= 1) {
                // The direction includes pitch, so looking down shrinks the horizontal part of the
                // kick. Looking straight ahead gives about 0.04 horizontally, plus 0.0025 upward
                // when sprinting or 0.0017 otherwise.
                Vector dir = pLoc.getDirection().normalize();
                de.cybetix.soccer.tools.math.Vector power = new de.cybetix.soccer.tools.math.Vector(
                        dir.getX() * 0.04,
                        (player.isSprinting() ? 0.0025 : 0.0017),
                        dir.getZ() * 0.04
                );
                ball.setLastToucher(player);
                ball.punch(power);
                // At most one ball is kicked per move event.
                break;
            }
        }
    }

    private static final double SHIFT_KICK_RADIUS = 1.6;

    /**
     * Only the start of sneaking counts. This handler and onSneak both receive the same toggle
     * event.
     */
    @EventHandler
    public void onShiftKick(PlayerToggleSneakEvent event) {
        if (!Config.ENABLE_KICK_BY_SHIFT) return;
        if (!event.isSneaking()) return;

        Player player = event.getPlayer();
        for (Ball ball : Soccer.getBallsContainer().getNearbyBalls(player.getLocation(), SHIFT_KICK_RADIUS)) {
            // The real test is a 1.5 distance, tighter than the 1.6 pre-filter.
            if (ball.getLocation().distance(player.getLocation()) <= 1.5) {
                Vector dir = player.getLocation().getDirection().normalize();
                var power = new de.cybetix.soccer.tools.math.Vector(
                        dir.getX() * 0.04,
                        0.02,
                        dir.getZ() * 0.04
                );
                // Sprinting calls mul(1.3) on the power vector before the punch.
                if (player.isSprinting()) power.mul(1.3);
                ball.setLastToucher(player);
                ball.punch(power);
                break;
            }
        }
    }

    /**
     * Every kind of damage to a ball's stand is cancelled, but only a hit by a player punches the
     * ball.
     */
    @EventHandler()
    public void onDamage(EntityDamageEvent event) {
        if (!Config.ENABLE_HAND_INTERACTION)
            return;
        if (!(event.getEntity() instanceof ArmorStand stand))
            return;

        Ball ball = getBall(stand);
        if (ball == null)
            return;
        event.setCancelled(true);
        if (!(event instanceof EntityDamageByEntityEvent damageByEntity))
            return;
        if (!(damageByEntity.getDamager() instanceof Player player))
            return;
        Location loc = player.getLocation();
        ball.setLastToucher(player);
        // The punch vector is the point of a Ray built from the player's location, taken at
        // getPunchPower(player).
        ball.punch(new Ray(loc, false).getPoint(getPunchPower(player)));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {

        Player player = event.getPlayer();

        /* ── Iron-axe goal selection ─────────────────────────────────── */
        if ((event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.RIGHT_CLICK_BLOCK)
                && player.getInventory().getItemInMainHand().getType() == Material.IRON_AXE
                && Soccer.getGameManager().hasGoalSelection(player)
                && event.getClickedBlock() != null) {

            // Reached only for block clicks made with an iron axe while a goal selection is
            // active; other interactions skip this branch.
            GoalSelectionSession session = Soccer.getGameManager().getSelection(player);

            Location clicked = event.getClickedBlock().getLocation();
            boolean isLeftClick = event.getAction() == Action.LEFT_CLICK_BLOCK;

            // When both corners are already set, the selection is cancelled before the new click
            // is handled.
            if (session.getFirst() != null && session.getSecond() != null)
                Soccer.getGameManager().cancelSelection(player);

            Soccer.getGameManager().handleSelectionClick(player, clicked, isLeftClick);
            event.setCancelled(true);
            // Returning here keeps the axe click from also being treated as a ball placement or
            // throw.
            return;
        }

        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {

            if (SkullSkin.getSkin(player.getInventory().getItemInMainHand()) == null)
                return;
            long nowTime = System.currentTimeMillis();
            Long oldTime = timer.get(player);
            if (oldTime != null) {
                // A second event arriving within 5 ms of the last accepted one is ignored.
                if (nowTime - oldTime < 5)
                    return;
            }

            timer.put(player, nowTime);

            Location loc = event.getClickedBlock().getLocation();
            // Adding 0.5 on X and Z moves the position from the block corner to the centre of the
            // block.
            loc.setX(loc.getX() + 0.5D);
            loc.setZ(loc.getZ() + 0.5D);
            ThrowController.throwBall(player, loc, 0.0D);
            event.setCancelled(true);
        } else if (event.getAction() == Action.LEFT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_AIR) {
            if (!Config.ENABLE_HAND_INTERACTION)
                return;

            // A player holding a throw controller (created by sneaking) throws through it.
            // Otherwise the static throw is used, and its boolean result decides whether the click
            // is cancelled.
            ThrowController controller = Soccer.getTcContainer().getController(player);
            if (controller != null) {
                controller.throwBall();
                return;
            }
            event.setCancelled(ThrowController.throwBall(player, getPunchPower(player)));
        }
    }


    @EventHandler
    public void onSneak(PlayerToggleSneakEvent event) {

        if (!Config.ENABLE_HAND_INTERACTION)
            return;

        if (!event.isSneaking())
            return;

        Player player = event.getPlayer();

        // An existing controller is never replaced, so sneaking again has no effect until that
        // controller is gone.
        if (Soccer.getTcContainer().getController(player) != null)
            return;

        ItemStack item = player.getInventory().getItemInMainHand();
        SkullSkin skin = SkullSkin.getSkin(item);

        if (skin == null)
            return;
        new ThrowController(skin, player);
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent event) {

        Player player = event.getPlayer();

        // Both per-player entries are dropped so that nothing keeps the departed Player.
        timer.remove(player);
        Soccer.getTcContainer().removeController(player);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (!Soccer.getGameManager().isPlayerInAnyGame(player.getUniqueId()))
            return;

        boolean wearingTeamHat = Soccer.getGameManager().isTeamHat(player.getInventory().getHelmet());
        if (!wearingTeamHat) return;

        // Raw or inventory slot 39 is the player inventory's helmet slot. Any ARMOR slot type also
        // counts.
        boolean helmetSlotClicked = event.getSlotType() == InventoryType.SlotType.ARMOR
                || event.getSlot() == 39
                || event.getRawSlot() == 39;

        // Clicks that carry a team hat on the cursor or touch one in a slot are blocked as well,
        // even outside the helmet slot.
        boolean teamHatTouched = Soccer.getGameManager().isTeamHat(event.getCurrentItem())
                || Soccer.getGameManager().isTeamHat(event.getCursor());

        if (helmetSlotClicked || teamHatTouched) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {

        if (!(event.getWhoClicked() instanceof Player player)) return;

        if (!Soccer.getGameManager().isPlayerInAnyGame(player.getUniqueId())) return;

        boolean wearingTeamHat = Soccer.getGameManager().isTeamHat(player.getInventory().getHelmet());
        if (!wearingTeamHat) return;

        // A drag is blocked only when it covers slot 39; other slots are not checked.
        if (event.getInventorySlots().contains(39) || event.getRawSlots().contains(39)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {

        Player player = event.getPlayer();

        if (!Soccer.getGameManager().isPlayerInAnyGame(player.getUniqueId())) return;

        boolean wearingTeamHat = Soccer.getGameManager().isTeamHat(player.getInventory().getHelmet());
        if (!wearingTeamHat) return;

        // Only the team hat itself is blocked from dropping; any other item can still be dropped.
        if (Soccer.getGameManager().isTeamHat(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {

        Player player = event.getPlayer();

        if (!Soccer.getGameManager().isPlayerInAnyGame(player.getUniqueId())) return;

        // Deferred to the next server tick, so the refresh runs after this event has been handled.
        Bukkit.getScheduler().runTask(Soccer.getInstance(), () ->
                Soccer.getGameManager().refreshTeamHat(player));
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {

        Player player = event.getEntity();

        if (!Soccer.getGameManager().isPlayerInAnyGame(player.getUniqueId())) return;

        // Team hats are removed from the death drops so they do not fall to the ground.
        event.getDrops().removeIf(Soccer.getGameManager()::isTeamHat);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {

        Player player = event.getPlayer();

        if (!Soccer.getGameManager().isPlayerInAnyGame(player.getUniqueId())) return;

        Bukkit.getScheduler().runTask(Soccer.getInstance(), () ->
                Soccer.getGameManager().refreshTeamHat(player));
    }


    /**
     * Only the stand's own chunk is searched; null means no ball in that chunk owns this stand.
     */
    private Ball getBall(LivingEntity stand){

        for (Ball ball : Soccer.getBallsContainer().getBalls(stand.getLocation().getChunk())){
            if (ball.isStand(stand))
                return ball;
        }
        return null;
    }

    private double getPunchPower(Player player){
        Location loc = player.getLocation();
        // The base power is the midpoint of the range, and each bonus is a quarter of the range
        // plus the minimum. With MIN 0.005 and MAX 0.05, the base is 0.0275 and a bonus is
        // 0.01625. A sprinting player above air gets 0.06, which is more than MAX_THROW_POWER.
        double power = (Config.MAX_THROW_POWER -  Config.MIN_THROW_POWER) / 2.0d +  Config.MIN_THROW_POWER;
        double fragment = (Config.MAX_THROW_POWER -  Config.MIN_THROW_POWER) / 4.0d +  Config.MIN_THROW_POWER;

        // Extra power when the block below the player is air
        if ((loc.getWorld().getBlockAt(loc.getBlockX(), loc.getBlockY() - 1, loc.getBlockZ()).getType() == Material.AIR))
            power += fragment;
        // The bonus for air below and the bonus for sprinting add up, each adding one full
        // fragment.
        if (player.isSprinting())
            power += fragment;
        return power;
    }

}
