/*
 * Tracks named soccer games and connects players, goal regions and balls to them. Games are kept
 * in a concurrent map keyed by lower-cased name, and only their goal cuboids are written to
 * games.yml. Team membership, points, ball assignments, goal selections and stored helmets live
 * only in memory, and loadData clears them. Goals are defined through a two-click selection
 * session. Balls are linked to a game by the token stored on the held ball item. Each ball update
 * then checks goal entry, scores and notifies members, while renderGoalMarkers draws a particle
 * border around both goals.
 */
package de.cybetix.soccer.game;

import de.cybetix.soccer.Config;
import de.cybetix.soccer.Messages;
import de.cybetix.soccer.Soccer;
import de.cybetix.soccer.ball.Ball;
import de.cybetix.soccer.skin.SkullSkin;
import de.cybetix.soccer.tools.EffectUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class GameManager {

    /**
     * Every key is the output of normalize, so lookups must lower-case the name first.
     */
    private final Map<String, GameSession> games = new ConcurrentHashMap<>();
    /**
     * Maps the random token stored on a ball item to the normalized name of the game that ball
     * plays for.
     */
    private final Map<Long, String> ballAssignments = new ConcurrentHashMap<>();
    /**
     * At most one pending goal selection per player; starting a new one replaces the old one.
     */
    private final Map<UUID, GoalSelectionSession> selections = new ConcurrentHashMap<>();
    /**
     * Helmets players wore before joining, kept so they can be given back when they leave.
     */
    private final Map<UUID, ItemStack> storedHelmets = new ConcurrentHashMap<>();

    /**
     * Texture URLs handed to SkullSkin.createDecorativeHead by createTeamHat, the first for team 1
     * and the second for team 2.
     */
    private final String team1HatUrl = "http://textures.minecraft.net/texture/d2d4a69937e0beadc38426c0994b50d950406fd8da9f31c582d46f3b9bfc4c5b";
    private final String team2HatUrl = "http://textures.minecraft.net/texture/30a6c7a0d658bb90e27b5934f62a5e15cc9c11c87ae1464a4e79ea66523ba361";

    /**
     * Returns a sorted copy, so callers can change it without touching the map; saveData also
     * relies on this to write games in alphabetical order.
     */
    public List<String> getGameNames() {
        List<String> names = new ArrayList<>(games.keySet());
        names.sort(Comparator.naturalOrder());
        return names;
    }

    /**
     * Clears every in-memory map before reading, so teams, points, ball links, selections and
     * stored helmets do not survive a reload.
     */
    public synchronized void loadData() {
        games.clear();
        ballAssignments.clear();
        selections.clear();
        storedHelmets.clear();

        File file = getDataFile();
        // With no file yet, an empty games.yml is written straight away and nothing is loaded.
        if (!file.exists()) {
            saveData();
            return;
        }

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection gamesSection = cfg.getConfigurationSection("games");
        if (gamesSection != null) {
            for (String gameName : gamesSection.getKeys(false)) {
                // File keys are normalized, so "Arena" and "arena" in the file end up as one game,
                // and the later key wins.
                String key = normalize(gameName);
                GameSession game = new GameSession(key);
                ConfigurationSection gameSection = gamesSection.getConfigurationSection(gameName);
                if (gameSection != null) {
                    loadGoal(game, gameSection, 1);
                    loadGoal(game, gameSection, 2);
                }
                games.put(key, game);
            }
        }
    }

    /**
     * Builds a fresh document from the map and overwrites the file, so any game no longer in the
     * map disappears from disk.
     */
    public synchronized void saveData() {
        File file = getDataFile();
        YamlConfiguration cfg = new YamlConfiguration();

        for (String gameName : getGameNames()) {
            GameSession game = games.get(gameName);
            if (game == null) {
                continue;
            }

            String base = "games." + gameName;
            // The section is created even when neither goal is set, so a game with no goals still
            // keeps its name across reloads.
            ConfigurationSection gameSection = cfg.createSection(base);
            writeGoal(gameSection, "goal1", game.getGoal(1));
            writeGoal(gameSection, "goal2", game.getGoal(2));
        }

        try {
            cfg.save(file);
        } catch (IOException e) {
            Soccer.getInstance().getLogger().warning("Failed to save games.yml: " + e.getMessage());
        }
    }

    /**
     * Joins team 1 and ignores the result.
     */
    public void joinGame(Player player, String gameName) {
        joinGame(player, gameName, 1);
    }

    /**
     * Returns false when the player is already on a team in any game, so a player is in at most
     * one game through this path.
     */
    public boolean joinGame(Player player, String gameName, int team) {
        if (getAnyGameForPlayer(player.getUniqueId()) != null) {
            return false;
        }

        String key = normalize(gameName);
        GameSession game = getOrCreateGame(key);
        if (game == null) {
            return false;
        }

        // The helmet is stored before the hat is equipped, because setHelmet replaces whatever was
        // in the slot.
        storeHelmetIfNeeded(player);
        game.joinTeam(player.getUniqueId(), team);
        equipTeamHat(player, team);
        saveData();
        return true;
    }

    /**
     * Returns the name of the game left, or null when the player was in none.
     */
    public String leaveGame(Player player) {
        GameSession game = getAnyGameForPlayer(player.getUniqueId());
        if (game == null) {
            return null;
        }

        if (game.getPlayerTeam(player.getUniqueId()) != null) {
            game.leave(player.getUniqueId());
        }
        // Also clears the helmet slot, which removes the team hat even when no helmet was stored.
        restoreStoredHelmet(player);
        return game.getName();
    }

    public boolean hasBothGoals(String gameName) {
        GameSession game = games.get(normalize(gameName));
        return game != null && game.hasBothGoals();
    }

    /**
     * Returns false only for an unknown game; removing a goal that was never set still saves and
     * returns true.
     */
    public boolean removeGoal(String gameName, int goalIndex) {
        GameSession game = games.get(normalize(gameName));
        if (game == null) {
            return false;
        }

        game.removeGoal(goalIndex);
        saveData();
        return true;
    }

    /**
     * The game is created and saved at once, so it exists on disk before any corner is clicked.
     */
    public void startGoalSelection(Player player, String gameName, int goalIndex) {
        String key = normalize(gameName);
        GameSession game = getOrCreateGame(key);
        if (game != null) {
            saveData();
        }
        selections.put(player.getUniqueId(), new GoalSelectionSession(key, goalIndex));
    }

    public boolean hasGoalSelection(Player player) {
        return selections.containsKey(player.getUniqueId());
    }

    public GoalSelectionSession getSelection(Player player) {
        return selections.get(player.getUniqueId());
    }

    public void cancelSelection(Player player) {
        selections.remove(player.getUniqueId());
    }

    /**
     * Returns true whenever the player has a selection, even if the click only set one corner.
     * Left click sets the first corner and any other click sets the second.
     */
    public boolean handleSelectionClick(Player player, Location location, boolean leftClick) {
        GoalSelectionSession session = selections.get(player.getUniqueId());
        if (session == null) {
            return false;
        }

        if (leftClick) {
            session.setFirst(location);
            player.sendMessage(Messages.get("prefix") + Messages.get("goal-pos1-set"));
        } else {
            session.setSecond(location);
            player.sendMessage(Messages.get("prefix") + Messages.get("goal-pos2-set"));
        }

        // Once both corners are set, the goal is stored, the main-hand item is replaced with air,
        // the session ends and the data is saved.
        if (session.isComplete()) {
            GameSession game = getOrCreateGame(session.getGameName());
            if (game == null) {
                return true;
            }
            game.setGoal(session.getGoalIndex(), new Cuboid(session.getFirst(), session.getSecond()));
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
            selections.remove(player.getUniqueId());
            saveData();
            player.sendMessage(Messages.get("prefix") + Messages.get("goal-created", Map.of(
                    "%goal%", String.valueOf(session.getGoalIndex()),
                    "%game%", game.getName()
            )));
        }

        return true;
    }

    /**
     * Succeeds only when the game exists with both goals and the held item is a SkullSkin ball
     * carrying a long token. Activating the same ball again for another game moves it to that
     * game.
     */
    public boolean activateHeldBall(Player player, String gameName) {
        String key = normalize(gameName);
        GameSession game = games.get(key);
        if (game == null || !game.hasBothGoals()) {
            return false;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (SkullSkin.getSkin(item) == null) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        PersistentDataContainer container = meta.getPersistentDataContainer();
        Long token = container.get(Soccer.getBallRandomKey(), PersistentDataType.LONG);
        if (token == null) {
            return false;
        }

        ballAssignments.put(token, key);
        return true;
    }

    /**
     * Runs on every ball update. It scores only when the ball enters a goal, not while it stays
     * inside. Example: a ball in goal 1 for three updates gives team 2 one point, then leaving
     * both goals resets the marker for the next entry.
     */
    public void handleBallUpdate(Ball ball) {
        Long token = ball.getBallToken();
        if (token == null) {
            return;
        }

        String gameName = ballAssignments.get(token);
        if (gameName == null) {
            return;
        }

        GameSession game = games.get(gameName);
        if (game == null || !game.hasBothGoals()) {
            return;
        }

        Location loc = ball.getLocation();
        int enteredGoal = 0;
        // Goal 1 is tested first, so if the cuboids overlap a location inside both counts as goal
        // 1.
        if (game.getGoal(1).contains(loc)) {
            enteredGoal = 1;
        } else if (game.getGoal(2).contains(loc)) {
            enteredGoal = 2;
        }

        // Clearing the last goal here is what allows the same goal to score again after the ball
        // has left it.
        if (enteredGoal == 0) {
            ball.setLastGoalIndex(0);
            ball.setLastGoalGame(null);
            return;
        }

        if (enteredGoal == ball.getLastGoalIndex() && gameName.equals(ball.getLastGoalGame())) {
            return;
        }

        ball.setLastGoalIndex(enteredGoal);
        ball.setLastGoalGame(gameName);
        // A ball in goal 1 scores for team 2 and vice versa
        game.addPoint(enteredGoal == 1 ? 2 : 1);
        sendGoalMessages(game, ball, enteredGoal);
        // Particles burst at the ball and take the colour configured for the goal that was
        // entered.
        EffectUtils.spawnParticle(loc.getWorld(), loc, Config.GOAL_PARTICLE, Config.EFFECTS_FALLBACK_PARTICLE,
                25, 0.35, 0.35, 0.35, 0.01,
                enteredGoal == 1
                        ? Color.fromRGB(Config.GOAL_COLOR_1_R, Config.GOAL_COLOR_1_G, Config.GOAL_COLOR_1_B)
                        : Color.fromRGB(Config.GOAL_COLOR_2_R, Config.GOAL_COLOR_2_G, Config.GOAL_COLOR_2_B));
    }

    /**
     * Returns an empty list for an unknown game; otherwise a game line and one block per team,
     * with "- none" for an empty team.
     */
    public List<String> getStats(String gameName) {
        GameSession game = games.get(normalize(gameName));
        if (game == null) {
            return List.of();
        }

        List<String> lines = new ArrayList<>();
        lines.add("game: " + game.getName());
        lines.add("team 1 - points: " + game.getPoints(1));
        appendTeamMembers(lines, game.getTeamPlayers(1));
        lines.add("team 2 - points: " + game.getPoints(2));
        appendTeamMembers(lines, game.getTeamPlayers(2));
        return lines;
    }

    /**
     * tick drives both the vertical sweep and the pulse of the border particles.
     */
    public void renderGoalMarkers(long tick) {
        if (games.isEmpty()) {
            return;
        }

        // sin ranges from -1 to 1, so pulse moves between 0.03 and 0.09 blocks, one cycle about
        // every 50 ticks (2π·8).
        double pulse = 0.03
                + ((Math.sin(tick / 8.0) + 1.0)
                * 0.03);

        for (GameSession game : games.values()) {
            renderFieldMarker(game, tick, pulse);
        }
    }

    /**
     * The scorer falls back to "Unknown" when there is no last toucher or that player is offline;
     * only online members receive the broadcast and sound.
     */
    private void sendGoalMessages(GameSession game, Ball ball, int goal) {
        String scorer = "Unknown";
        UUID toucher = ball.getLastToucher();
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("%game%", game.getName());
        placeholders.put("%goal%", String.valueOf(goal));

        if (toucher != null) {
            Player lastPlayer = Bukkit.getPlayer(toucher);
            if (lastPlayer != null) {
                scorer = lastPlayer.getName();
            }
            // The personal scorer message is sent only if the toucher is on a team in this game;
            // outsiders are only named in the broadcast.
            if (lastPlayer != null && isPlayerInGame(game.getName(), toucher)) {
                lastPlayer.sendMessage(Messages.get("prefix")
                        + Messages.get("goal-scorer", Map.of("%game%", game.getName())));
            }
        }
        placeholders.put("%player%", scorer);
        // Uses the bounce sound when the goal sound cannot be resolved, and plays nothing when
        // neither resolves.
        Sound goalSound = EffectUtils.resolveSound(Config.GOAL_SOUND, Config.BOUNCE_SOUND);

        for (UUID member : getPlayersInGame(game.getName())) {
            Player online = Bukkit.getPlayer(member);
            if (online != null) {
                online.sendMessage(Messages.get("prefix") + Messages.get("goal-broadcast", placeholders));
                if (goalSound != null) {
                    online.playSound(online.getLocation(), goalSound, 1.0f, 1.0f);
                }
            }
        }
    }

    public boolean isPlayerInGame(String gameName, UUID playerId) {
        GameSession game = games.get(normalize(gameName));
        return game != null && game.getPlayerTeam(playerId) != null;
    }

    /**
     * Returns a new mutable set with the members of both teams, or an immutable empty set for an
     * unknown game.
     */
    public Set<UUID> getPlayersInGame(String gameName) {
        GameSession game = games.get(normalize(gameName));
        if (game == null) {
            return Set.of();
        }

        Set<UUID> players = new HashSet<>();
        players.addAll(game.getTeamPlayers(1));
        players.addAll(game.getTeamPlayers(2));
        return players;
    }

    /**
     * Uses String.toLowerCase with the default locale; a null name throws.
     */
    private static String normalize(String gameName) {
        return gameName.toLowerCase();
    }

    /**
     * computeIfAbsent gives a non-null session, creating and storing one under the normalized key
     * when none exists.
     */
    public GameSession getOrCreateGame(String gameName) {
        String key = normalize(gameName);
        return games.computeIfAbsent(key, GameSession::new);
    }

    public GameSession getGame(String gameName) {
        return games.get(normalize(gameName));
    }

    /**
     * A goal is loaded only when its world and all six coordinates exist; otherwise it stays null
     * and the game lacks that goal.
     */
    private void loadGoal(GameSession game, ConfigurationSection gameSection, int goalIndex) {
        ConfigurationSection goalSection = gameSection.getConfigurationSection("goal" + goalIndex);
        if (goalSection == null) {
            return;
        }

        String world = goalSection.getString("world");
        if (world == null) {
            return;
        }

        if (!goalSection.contains("minX") || !goalSection.contains("minY") || !goalSection.contains("minZ")
                || !goalSection.contains("maxX") || !goalSection.contains("maxY") || !goalSection.contains("maxZ")) {
            return;
        }

        game.setGoal(goalIndex, new Cuboid(world,
                goalSection.getInt("minX"), goalSection.getInt("minY"), goalSection.getInt("minZ"),
                goalSection.getInt("maxX"), goalSection.getInt("maxY"), goalSection.getInt("maxZ")));
    }

    /**
     * A null goal writes no section, so on load loadGoal leaves it unset.
     */
    private void writeGoal(ConfigurationSection gameSection, String path, Cuboid goal) {
        if (goal == null) {
            return;
        }

        ConfigurationSection goalSection = gameSection.createSection(path);
        goalSection.set("world", goal.getWorldName());
        goalSection.set("minX", goal.getMinX());
        goalSection.set("minY", goal.getMinY());
        goalSection.set("minZ", goal.getMinZ());
        goalSection.set("maxX", goal.getMaxX());
        goalSection.set("maxY", goal.getMaxY());
        goalSection.set("maxZ", goal.getMaxZ());
    }

    private File getDataFile() {
        return new File(Soccer.getInstance().getDataFolder(), "games.yml");
    }

    @SuppressWarnings("unused")
    private void returnHelmetToInventory(Player player) {
        ItemStack helmet = player.getInventory().getHelmet();
        if (helmet == null || helmet.getType() == Material.AIR) {
            return;
        }

        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(helmet);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
        player.getInventory().setHelmet(new ItemStack(Material.AIR));
    }

    /**
     * Team numbers other than 1 and 2 leave the helmet slot untouched.
     */
    private void equipTeamHat(Player player, int team) {
        if (team != 1 && team != 2) {
            return;
        }

        player.getInventory().setHelmet(createTeamHat(team));
    }

    /**
     * Recognizes a hat by the integer createTeamHat stores under the team-hat key, whatever the
     * item looks like.
     */
    public boolean isTeamHat(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return false;
        }

        PersistentDataContainer container = meta.getPersistentDataContainer();
        return container.has(Soccer.getTeamHatKey(), PersistentDataType.INTEGER);
    }

    public boolean isPlayerInAnyGame(UUID playerId) {
        return getAnyGameForPlayer(playerId) != null;
    }

    public Integer getPlayerTeamInAnyGame(UUID playerId) {
        GameSession game = getAnyGameForPlayer(playerId);
        return game != null ? game.getPlayerTeam(playerId) : null;
    }

    /**
     * Does nothing for players not on a team; otherwise puts their team's hat back on.
     */
    public void refreshTeamHat(Player player) {
        Integer team = getPlayerTeamInAnyGame(player.getUniqueId());
        if (team == null) {
            return;
        }

        equipTeamHat(player, team);
    }

    /**
     * Scans every game and returns the first one where the player has a team, or null.
     */
    private GameSession getAnyGameForPlayer(UUID playerId) {
        for (GameSession game : games.values()) {
            if (game.getPlayerTeam(playerId) != null) {
                return game;
            }
        }
        return null;
    }

    /**
     * Empty slots, air and team hats are not stored, so a rejoin never saves a team hat as the
     * player's own helmet.
     */
    private void storeHelmetIfNeeded(Player player) {
        ItemStack helmet = player.getInventory().getHelmet();
        if (helmet == null || helmet.getType() == Material.AIR || isTeamHat(helmet)) {
            return;
        }

        // putIfAbsent keeps the first stored helmet. The clone keeps later changes to the worn
        // item from affecting the stored copy.
        storedHelmets.putIfAbsent(player.getUniqueId(), helmet.clone());
    }

    /**
     * The helmet slot is always emptied. The stored helmet goes into the inventory rather than the
     * slot, and whatever does not fit is dropped at the player's location.
     */
    private void restoreStoredHelmet(Player player) {
        ItemStack stored = storedHelmets.remove(player.getUniqueId());
        if (stored == null) {
            player.getInventory().setHelmet(new ItemStack(Material.AIR));
            return;
        }

        player.getInventory().setHelmet(new ItemStack(Material.AIR));
        Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stored);
        for (ItemStack leftover : leftovers.values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }

    /**
     * Team 1 gets the first URL and the name "&aTeam 1"; any other number gets team 2's. The team
     * number is written into the item's data so isTeamHat can detect it.
     */
    private ItemStack createTeamHat(int team) {
        String url = team == 1 ? team1HatUrl : team2HatUrl;
        String name = team == 1 ? "&aTeam 1" : "&cTeam 2";
        ItemStack hat = SkullSkin.createDecorativeHead(url, name);
        ItemMeta meta = hat.getItemMeta();
        if (meta != null) {
            meta.getPersistentDataContainer().set(Soccer.getTeamHatKey(), PersistentDataType.INTEGER, team);
            hat.setItemMeta(meta);
        }
        return hat;
    }

    /**
     * Online members appear by name; offline members appear as their UUID string.
     */
    private void appendTeamMembers(List<String> lines, Set<UUID> members) {
        if (members.isEmpty()) {
            lines.add("- none");
            return;
        }

        for (UUID member : members) {
            Player player = Bukkit.getPlayer(member);
            lines.add("- " + (player != null ? player.getName() : member.toString()));
        }
    }

    /**
     * Draws nothing unless both goals exist in the same loaded world. The border is the bounding
     * box of both goals widened by one block on X and Z.
     */
    private void renderFieldMarker(GameSession game, long tick, double pulse) {
        Cuboid goal1 = game.getGoal(1);
        Cuboid goal2 = game.getGoal(2);
        if (goal1 == null || goal2 == null || !goal1.getWorldName().equals(goal2.getWorldName())) {
            return;
        }

        World world = Bukkit.getWorld(goal1.getWorldName());
        if (world == null) {
            return;
        }

        int minX = Math.min(goal1.getMinX(), goal2.getMinX()) - 1;
        int maxX = Math.max(goal1.getMaxX(), goal2.getMaxX()) + 1;
        int minZ = Math.min(goal1.getMinZ(), goal2.getMinZ()) - 1;
        int maxZ = Math.max(goal1.getMaxZ(), goal2.getMaxZ()) + 1;
        int minY = Math.min(goal1.getMinY(), goal2.getMinY());
        int maxY = Math.max(goal1.getMaxY(), goal2.getMaxY());
        // Height is clamped to 2..6 layers. Example: goals at Y 64 to 66 give 3 layers; tick 7
        // picks layer 1, so y = 64 + 0.15 + 0.22 + pulse.
        int layers = Math.clamp(maxY - minY + 1, 2, 6);
        int movingLayer = (int) (tick % layers);
        double y = minY + 0.15
                + (movingLayer * 0.22)
                + pulse;

        // The first two calls run along X at the two Z edges, the last two run along Z at the two
        // X edges.
        spawnFieldEdge(world, minX, maxX, minZ, y);
        spawnFieldEdge(world, minX, maxX, maxZ, y);
        spawnFieldEdge(world, minZ, maxZ, minX, y, true);
        spawnFieldEdge(world, minZ, maxZ, maxX, y, true);
    }

    private void spawnFieldEdge(World world, double start, double end, double fixed, double y) {
        spawnFieldEdge(world, start, end, fixed, y, false);
    }

    /**
     * Places one particle every 3 blocks at block centres. Example: start 10, end 20 places
     * particles at 10.5, 13.5, 16.5 and 19.5, so the far end can be skipped.
     */
    private void spawnFieldEdge(World world, double start, double end, double fixed, double y, boolean zAxis) {
        for (double value = start; value <= end; value += 3.0) {
            double x = zAxis ? fixed + 0.5 : value + 0.5;
            double z = zAxis ? value + 0.5 : fixed + 0.5;
            EffectUtils.spawnParticle(world, new Location(world, x, y, z), Config.FIELD_PARTICLE,
                    Config.EFFECTS_FALLBACK_PARTICLE, 1, 0, 0, 0, 0,
                    Color.fromRGB(Config.FIELD_COLOR_R, Config.FIELD_COLOR_G, Config.FIELD_COLOR_B));
        }
    }
}
