/*
 * Handles the "soccer" command and its tab completion: onCommand lowercases the first argument and
 * dispatches to subcommands for reloading, giving a ball, changing a held ball's skin, listing
 * games, showing stats, joining or leaving a game, activating a ball and creating or removing
 * goals. Each branch checks sender type, permission and argument count in turn, then delegates to
 * the GameManager, the skull and ball containers, SkinChanger or Messages. Every reply is the
 * "prefix" message followed by a keyed message. Permission checks all go through hasPermission,
 * and onTabComplete offers suggestions behind the same permission nodes.
 */
package de.cybetix.soccer;

import de.cybetix.soccer.game.GameManager;
import de.cybetix.soccer.skin.SkinChanger;
import de.cybetix.soccer.skin.SkullSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CommandListener implements CommandExecutor, TabCompleter {

    /**
     * Root of every permission node checked here, so node "skin.url" becomes "soccer.skin.url".
     */
    private static final String PERMISSION_PREFIX = "soccer";

    /**
     * Returns false only when the command name is not "soccer"; every other path returns true,
     * including unknown subcommands, which get no reply.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("soccer")) {
            return false;
        }

        // The "use" node gates every subcommand; the later checks add narrower nodes on top of it.
        if (!hasPermission(sender, "use")) {
            sender.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
            return true;
        }

        // With no arguments, each configured usage line is sent separately, each with the prefix.
        if (args.length == 0) {
            for (String line : Messages.getList("usage")) {
                sender.sendMessage(Messages.get("prefix") + line);
            }
            return true;
        }

        // Lowercased so "RELOAD" and "reload" match the same case; arguments after the first keep
        // their case.
        String sub = args[0].toLowerCase();
        GameManager gameManager = Soccer.getGameManager();

        switch (sub) {
            case "reload" -> {
                if (!hasPermission(sender, "reload")) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
                    return true;
                }
                // Balls are dropped first, then the config and messages are reloaded in that
                // order; the confirmation goes only to online ops, so a console sender sees
                // nothing.
                Soccer.getBallsContainer().dropAllBalls();
                Soccer.loadConfig();
                Messages.load();
                sendMsgToOps(Messages.get("prefix") + Messages.get("config-reloaded"));
            }
            case "give" -> {
                if (!hasPermission(sender, "give")) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
                    return true;
                }

                // Only used in the notice to the recipient; non-player senders show as "Console".
                String senderName = (sender instanceof Player p) ? p.getName() : "Console";
                Player target;
                // An explicit name wins; without one the sender receives the ball, and a console
                // sender without a name is rejected.
                if (args.length >= 2)
                    target = Bukkit.getPlayerExact(args[1]);
                else if (sender instanceof Player p)
                    target = p;
                else {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("only-players"));
                    return true;
                }

                // getPlayerExact yields null when no online player has that exact name.
                if (target == null) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("player-not-found"));
                    return true;
                }

                // The ball is always the item of the default skull skin from the config.
                ItemStack ball = Soccer.getSkullsContainer().getSkull(Config.DEFAULT_SKULLSKIN).getItem();
                // addItem returns the stacks that did not fit, keyed by argument index; they are
                // dropped at the target's feet so a full inventory still gets the ball.
                Map<Integer, ItemStack> leftovers = target.getInventory().addItem(ball);
                for (ItemStack item : leftovers.values())
                    target.getWorld().dropItemNaturally(target.getLocation(), item);

                sender.sendMessage(Messages.get("prefix") + Messages.get("give-success", Map.of("%player%", target.getName())));
                // Reference comparison: giving to yourself sends only the success message, not a
                // received notice.
                if (target != sender)
                    target.sendMessage(Messages.get("prefix") + Messages.get("give-received", Map.of("%sender%", senderName)));
                return true;
            }
            case "skin" -> {
                // Player-only because the skin is applied to the item in the sender's main hand.
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("only-players"));
                    return true;
                }

                if (!hasPermission(player, "skin")) {
                    player.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
                    return true;
                }

                ItemStack inHand = player.getInventory().getItemInMainHand();
                // A null skin means the held item is not a ball, and the command stops with
                // must-hold-ball.
                SkullSkin current = SkullSkin.getSkin(inHand);
                if (current == null) {
                    player.sendMessage(Messages.get("prefix") + Messages.get("must-hold-ball"));
                    return true;
                }

                // "menu" is checked before the argument count so "/soccer skin menu" opens the
                // chooser instead of being read as a URL.
                if (args.length >= 2 && args[1].equalsIgnoreCase("menu")) {
                    if (!hasPermission(player, "skin.menu")) {
                        player.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
                        return true;
                    }
                    SkinChanger.openMenu(player, current);
                    return true;
                }

                // "/soccer skin" alone replaces the held ball with a fresh default-skin ball.
                if (args.length == 1) {
                    ItemStack def = Soccer.getSkullsContainer().getSkull(Config.DEFAULT_SKULLSKIN).getItem();
                    player.getInventory().setItemInMainHand(def);
                    player.sendMessage(Messages.get("prefix") + Messages.get("skin-reset"));
                    return true;
                }

                String arg = args[1];
                if (arg.startsWith("http://") || arg.startsWith("https://")) {
                    if (!hasPermission(player, "skin.url")) {
                        player.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
                        return true;
                    }

                    if (!URL_PATTERN.matcher(arg).matches()) {
                        Messages.send(player, "invalid-url", new HashMap<>());
                        return true;
                    }

                    // The optional third argument names the skin; as arguments are split on spaces
                    // it is one word, defaulting to "CustomSkin".
                    String displayName = args.length >= 3 ? args[2] : "CustomSkin";
                    // A random UUID keeps each URL skin's id distinct even when the same URL is
                    // used twice.
                    String id = "customUrl_" + UUID.randomUUID();
                    SkullSkin skin = new SkullSkin(id, arg, displayName, "", "");
                    player.getInventory().setItemInMainHand(skin.getItem());
                    Messages.send(player, "skin-url", new HashMap<>());
                } else
                    Messages.send(player, "invalid-url", new HashMap<>());
            }
            case "games" -> {
                // An empty list is shown as "-" rather than a blank.
                List<String> names = gameManager.getGameNames();
                String joined = names.isEmpty() ? "-" : String.join(", ", names);
                sender.sendMessage(Messages.get("prefix") + Messages.get("games-list", Map.of("%games%", joined)));
            }
            case "stats" -> {
                if (args.length < 2) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("stats-usage"));
                    return true;
                }
                String name = args[1];
                // The game must exist before stats are read; its name is echoed lowercased in the
                // error.
                if (gameManager.getGame(name) == null) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("game-not-found", Map.of("%game%", name.toLowerCase())));
                    return true;
                }
                // Copied so the first line can be replaced without writing into the list getStats
                // returned.
                List<String> stats = new ArrayList<>(gameManager.getStats(name));
                // The first stats line is replaced with "game: " and the name as typed; an empty
                // list prints nothing.
                if (!stats.isEmpty())
                    stats.set(0, "game: " + name);
                for (String line : stats)
                    sender.sendMessage(Messages.get("prefix") + line);
                return true;
            }
            case "game" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("only-players"));
                    return true;
                }

                if (args.length < 2) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("game-usage"));
                    return true;
                }

                String action = args[1].toLowerCase();
                if (action.equals("join")) {
                    // Join needs four arguments: "game join <name> <team>".
                    if (args.length < 4) {
                        sender.sendMessage(Messages.get("prefix") + Messages.get("game-usage"));
                        return true;
                    }

                    String name = args[2];
                    int team;
                    try {
                        team = Integer.parseInt(args[3]);
                    } catch (NumberFormatException e) {
                        sender.sendMessage(Messages.get("prefix") + Messages.get("team-invalid"));
                        return true;
                    }

                    // Only teams 1 and 2 exist; other integers get the same team-invalid message
                    // as non-numbers.
                    if (team != 1 && team != 2) {
                        sender.sendMessage(Messages.get("prefix") + Messages.get("team-invalid"));
                        return true;
                    }

                    // Any false result from joinGame is reported as already-in-game.
                    boolean joined = gameManager.joinGame(player, name, team);
                    if (!joined) {
                        sender.sendMessage(Messages.get("prefix") + Messages.get("already-in-game"));
                        return true;
                    }

                    sender.sendMessage(Messages.get("prefix") + Messages.get("game-joined-team", Map.of("%game%", name.toLowerCase(), "%team%", String.valueOf(team))));
                    // Everyone in the game is told except the joiner, who got their own message;
                    // players no longer online give null and are skipped.
                    for (UUID uuid : gameManager.getPlayersInGame(name)) {
                        Player target = Bukkit.getPlayer(uuid);
                        if (target != null && !target.equals(player))
                            target.sendMessage(Messages.get("prefix") + Messages.get("player-joined-game", Map.of("%player%", player.getName(), "%game%", name.toLowerCase())));
                    }
                    return true;
                }

                if (action.equals("leave")) {
                    // leaveGame returns the name of the left game, or null when the player was in
                    // none; that name is shown as returned, not lowercased.
                    String name = gameManager.leaveGame(player);
                    if (name == null) {
                        sender.sendMessage(Messages.get("prefix") + Messages.get("not-in-game"));
                        return true;
                    }
                    sender.sendMessage(Messages.get("prefix") + Messages.get("game-left", Map.of("%game%", name)));
                    // Offline players in the game's list are skipped.
                    for (UUID uuid : gameManager.getPlayersInGame(name)) {
                        Player target = Bukkit.getPlayer(uuid);
                        if (target != null)
                            target.sendMessage(Messages.get("prefix") + Messages.get("player-left-game", Map.of("%player%", player.getName(), "%game%", name)));
                    }
                    return true;
                }

                // Any action other than join or leave falls back to the usage message.
                sender.sendMessage(Messages.get("prefix") + Messages.get("game-usage"));
                return true;
            }
            case "activate" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("only-players"));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("activate-usage"));
                    return true;
                }
                String name = args[1];
                // A ball can be activated only for a game with both goals set.
                if (!gameManager.hasBothGoals(name)) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("activate-needs-goals", Map.of("%game%", name.toLowerCase())));
                    return true;
                }
                // A false result is reported as must-hold-ball.
                if (!gameManager.activateHeldBall(player, name)) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("must-hold-ball"));
                    return true;
                }
                sender.sendMessage(Messages.get("prefix") + Messages.get("activate-success", Map.of("%game%", name.toLowerCase())));
                return true;
            }
            case "goal" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("only-players"));
                    return true;
                }

                if (!hasPermission(player, "goal")) {
                    player.sendMessage(Messages.get("prefix") + Messages.get("no-permission"));
                    return true;
                }

                // Goal needs four arguments: "goal create|remove <1|2> <game>"; the index is
                // checked before the action, so an unknown action with a valid index reaches the
                // usage message at the end.
                if (args.length < 4) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("goal-usage"));
                    return true;
                }

                String action = args[1].toLowerCase();
                int goalIndex;
                try {
                    goalIndex = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("goal-invalid-index"));
                    return true;
                }
                if (goalIndex != 1 && goalIndex != 2) {
                    sender.sendMessage(Messages.get("prefix") + Messages.get("goal-invalid-index"));
                    return true;
                }

                String name = args[3];
                if (action.equals("create")) {
                    // Creation starts goal selection for this player, game and index, and hands
                    // out an iron axe.
                    gameManager.startGoalSelection(player, name, goalIndex);
                    player.getInventory().addItem(new ItemStack(Material.IRON_AXE));
                    sender.sendMessage(Messages.get("prefix") + Messages.get("goal-tool-given", Map.of("%goal%", String.valueOf(goalIndex), "%game%", name.toLowerCase())));
                    return true;
                }

                if (action.equals("remove")) {
                    // A false result from removeGoal is reported as game-not-found.
                    boolean removed = gameManager.removeGoal(name, goalIndex);
                    if (!removed) {
                        sender.sendMessage(Messages.get("prefix") + Messages.get("game-not-found", Map.of("%game%", name.toLowerCase())));
                        return true;
                    }
                    sender.sendMessage(Messages.get("prefix") + Messages.get("goal-removed", Map.of("%goal%", String.valueOf(goalIndex), "%game%", name.toLowerCase())));
                    return true;
                }

                sender.sendMessage(Messages.get("prefix") + Messages.get("goal-usage"));
                return true;
            }
        }
        // Reached by unknown subcommands and by the reload, skin URL and games branches, which do
        // not return themselves.
        return true;
    }

    /**
     * Sends only to online players who are op; the console is not included.
     */
    private void sendMsgToOps(String msg) {
        for (Player player : Bukkit.getOnlinePlayers())
            if (player.isOp())
                player.sendMessage(msg);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
        List<String> list = new ArrayList<>();
        if (!hasPermission(sender, "use"))
            return list;

        // The reload, give, skin and goal suggestions use the same nodes as onCommand; games,
        // game, stats and activate are always offered.
        if (args.length == 1) {
            if (hasPermission(sender, "reload"))
                list.add("reload");
            if (hasPermission(sender, "give"))
                list.add("give");
            if (hasPermission(sender, "skin"))
                list.add("skin");
            list.add("games");
            list.add("game");
            if (hasPermission(sender, "goal"))
                list.add("goal");
            list.add("stats");
            list.add("activate");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give") && hasPermission(sender, "give")) {
            // Suggests every online player's name as the give target.
            for (Player player : Bukkit.getOnlinePlayers())
                list.add(player.getName());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("skin") && hasPermission(sender, "skin")) {
            if (hasPermission(sender, "skin.menu"))
                list.add("menu");
            // "<url>" is a hint shown to the player, not a usable value.
            if (hasPermission(sender, "skin.url"))
                list.add("<url>");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("game")) {
            list.add("join");
            list.add("leave");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("goal")) {
            list.add("create");
            list.add("remove");
        } else if (args.length == 3 && args[0].equalsIgnoreCase("goal")) {
            // Goal indices, the only values onCommand accepts.
            list.add("1");
            list.add("2");
        } else if (args.length == 4 && args[0].equalsIgnoreCase("game") && args[1].equalsIgnoreCase("join")) {
            // Team numbers, the only values onCommand accepts.
            list.add("1");
            list.add("2");
        } else if ((args.length == 2 && args[0].equalsIgnoreCase("activate")) || (args.length == 2 && args[0].equalsIgnoreCase("stats")) || (args.length == 3 && args[0].equalsIgnoreCase("game")) || (args.length == 4 && args[0].equalsIgnoreCase("goal"))) {
            list.addAll(Soccer.getGameManager().getGameNames());
        }

        return list;
    }

    /**
     * Accepts only texture URLs on textures.minecraft.net whose last segment is ASCII letters and
     * digits; the host part is case-sensitive.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^https?://textures\\.minecraft\\.net/texture/[a-zA-Z0-9]+$");

    /**
     * Non-players such as the console pass every node; ops pass every node; anyone else needs
     * "soccer." plus the node, e.g. "soccer.skin.menu".
     */
    private boolean hasPermission(CommandSender sender, String node) {
        if (!(sender instanceof Player)) {
            return true;
        }
        return sender.isOp() || sender.hasPermission(PERMISSION_PREFIX + "." + node);
    }
}
