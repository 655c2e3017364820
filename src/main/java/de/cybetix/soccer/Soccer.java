/*
 * Plugin entry point. onEnable fills the static fields that other classes reach through the
 * getters, loads config, messages and saved games, wires the soccer command and both listeners,
 * and starts a timer that runs every tick; onDisable drops every ball and then saves game data.
 * loadConfig can run again later and rebuilds the ball recipe each time. Until onEnable runs,
 * every static getter returns null.
 */
package de.cybetix.soccer;

import de.cybetix.soccer.ball.BallsContainer;
import de.cybetix.soccer.game.GameManager;
import de.cybetix.soccer.skin.SkinChanger;
import de.cybetix.soccer.skin.SkullsContainer;

import java.io.File;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class Soccer extends JavaPlugin {

    private static Soccer instance;
    private static GameManager gameManager;
    private static BallsContainer ballsContainer;
    private static SkullsContainer skullsContainer;
    private static TcContainer tcContainer;
    private static NamespacedKey ballKey;
    private static NamespacedKey ballRandomKey;
    private static NamespacedKey teamHatKey;
    private static NamespacedKey recipeKey;

    private long tick;

    @Override
    public void onEnable() {
        // Set first because loadConfig and the static getters read instance, so nothing below may
        // run before it.
        instance = this;
        ballKey = new NamespacedKey(this, "ball");
        ballRandomKey = new NamespacedKey(this, "ball-random");
        teamHatKey = new NamespacedKey(this, "team-hat");
        recipeKey = new NamespacedKey(this, "ball-recipe");

        gameManager = new GameManager();
        ballsContainer = new BallsContainer();
        skullsContainer = new SkullsContainer();
        tcContainer = new TcContainer();

        // loadConfig reads skullsContainer and recipeKey, so it must come after both are created.
        loadConfig();
        Messages.load();
        gameManager.loadData();

        CommandListener commandListener = new CommandListener();
        // getCommand gives null when plugin.yml declares no soccer command, so the setExecutor
        // call depends on that declaration.
        PluginCommand command = getCommand("soccer");
        command.setExecutor(commandListener);
        command.setTabCompleter(commandListener);

        Bukkit.getPluginManager().registerEvents(new EventListener(), this);
        Bukkit.getPluginManager().registerEvents(new SkinChanger(), this);

        // Moves the balls, charges the throws and draws the fields, every tick
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            ballsContainer.update();
            tcContainer.update();
            // tick++ hands over the current count and then advances it, so the first three runs
            // pass 0, 1 and 2.
            gameManager.renderGoalMarkers(tick++);
        }, 1L, 1L);
    }

    @Override
    public void onDisable() {
        ballsContainer.dropAllBalls();
        gameManager.saveData();
    }

    /**
     * Static so it can run again after startup, but it reads instance and skullsContainer, which
     * onEnable must have set. config.yml is copied only when absent, so an edited file is kept.
     */
    public static void loadConfig() {
        if (!new File(instance.getDataFolder(), "config.yml").exists())
            instance.saveResource("config.yml", false);

        SkinChanger.loadConfig();
        skullsContainer.load();
        // Config.init must come before the recipe code below, which reads the BALL_RECIPE and
        // DEFAULT_SKULLSKIN values.
        Config.init();

        // The ball recipe is overwritten on each reload
        Bukkit.removeRecipe(recipeKey);
        if (!Config.BALL_RECIPE_ENABLED)
            return;
        ShapedRecipe recipe = new ShapedRecipe(recipeKey, skullsContainer.getSkull(Config.DEFAULT_SKULLSKIN).getItem());
        // Each configured string becomes one grid row; Bukkit accepts one to three rows of one to
        // three characters, and each character is mapped to a material below.
        recipe.shape(Config.BALL_RECIPE_SHAPE.toArray(new String[0]));
        for (Map.Entry<Character, Material> ingredient : Config.BALL_RECIPE_INGREDIENTS.entrySet())
            recipe.setIngredient(ingredient.getKey(), ingredient.getValue());
        Bukkit.addRecipe(recipe);
    }

    public static Soccer getInstance() {
        return instance;
    }

    public static GameManager getGameManager() {
        return gameManager;
    }

    public static BallsContainer getBallsContainer() {
        return ballsContainer;
    }

    public static SkullsContainer getSkullsContainer() {
        return skullsContainer;
    }

    public static TcContainer getTcContainer() {
        return tcContainer;
    }

    public static NamespacedKey getBallKey() {
        return ballKey;
    }

    public static NamespacedKey getBallRandomKey() {
        return ballRandomKey;
    }

    public static NamespacedKey getTeamHatKey() {
        return teamHatKey;
    }
}
