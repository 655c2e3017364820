/*
 * Holds every plugin setting in public static fields that other code reads directly, with built-in
 * values from the field initializers until init() runs. init() re-reads config.yml from the plugin
 * data folder and overwrites those fields in place. Speed-like values are written in the file in a
 * per-second form and stored divided by 20 and by IPT. A changed IPT therefore rescales any of
 * those values whose key is absent. The last step checks DEFAULT_SKULLSKIN against Soccer's skulls
 * container, so that container must already be populated when init() is called.
 */
package de.cybetix.soccer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.YamlConfiguration;

/*
    This class contains all configuration options for the plugin.
*/
public class Config {

    /**
     * Looked up through Soccer.getInstance() on every call, so it can only be used once the plugin
     * instance exists.
     */
    private static Logger logger() {
        return Soccer.getInstance().getLogger();
    }

    /**
     * These four wrappers return def when the path is absent. Passing the current field value as
     * def keeps that field unchanged across a reload.
     */
    private static String getStringOrDefault(YamlConfiguration cfg, String path, String def) {
        return cfg.getString(path, def);
    }

    private static int getIntOrDefault(YamlConfiguration cfg, String path, int def) {
        return cfg.getInt(path, def);
    }

    private static double getDoubleOrDefault(YamlConfiguration cfg, String path, double def) {
        return cfg.getDouble(path, def);
    }

    private static boolean getBoolOrDefault(YamlConfiguration cfg, String path, boolean def) {
        return cfg.getBoolean(path, def);
    }

    /**
     * May be called again to reload. Lists and maps are cleared and refilled, and plain fields are
     * reassigned.
     */
    @SuppressWarnings("unchecked")
    public static void init() {
        // Load Config File
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(Soccer.getInstance().getDataFolder(), "config.yml"));

        // Default skull skin
        DEFAULT_SKULLSKIN = getStringOrDefault(config, "DEFAULT_SKULLSKIN", DEFAULT_SKULLSKIN);

        // Ball item appearance
        BALL_NAME = ChatColor.translateAlternateColorCodes('&', getStringOrDefault(config, "BALL_ITEM.NAME", "&aSoccer Ball"));
        // Lore is rebuilt in place. With no LORE key, getStringList yields an empty list and the
        // ball ends up with no lore.
        BALL_LORE.clear();
        for (String line : config.getStringList("BALL_ITEM.LORE"))
            BALL_LORE.add(ChatColor.translateAlternateColorCodes('&', line));

        // Ball crafting recipe (overwritten on each reload)
        BALL_RECIPE_ENABLED = getBoolOrDefault(config, "BALL_RECIPE.ENABLED", true);
        // The shape list replaces the field object instead of being filled in place, and it
        // becomes empty when SHAPE is missing.
        BALL_RECIPE_SHAPE = config.getStringList("BALL_RECIPE.SHAPE");
        BALL_RECIPE_INGREDIENTS.clear();
        // Only single-character keys whose value is a known material name are kept. For example,
        // "L: LEATHER" is kept, while a key "LL" or an unknown material name is dropped without
        // any warning.
        if (config.isConfigurationSection("BALL_RECIPE.INGREDIENTS")) {
            var section = config.getConfigurationSection("BALL_RECIPE.INGREDIENTS");
            for (String key : section.getKeys(false)) {
                Material mat = Material.getMaterial(config.getString("BALL_RECIPE.INGREDIENTS." + key));
                if (mat != null && key.length() == 1)
                    BALL_RECIPE_INGREDIENTS.put(key.charAt(0), mat);
            }
        }
        // IPT (the speed-based values below are scaled by it)
        int oldIpt = IPT;
        // The old IPT is captured first because the scaled fields below turn their current value
        // back into file units with oldIpt before dividing by the new IPT.
        IPT = getIntOrDefault(config, "IPT", IPT);

        // "Game object" options
        ENABLE_KICK_BY_WALK = getBoolOrDefault(config, "ENABLE_KICK_BY_WALK", ENABLE_KICK_BY_WALK);
        ENABLE_KICK_BY_SHIFT = getBoolOrDefault(config, "ENABLE_KICK_BY_SHIFT", ENABLE_KICK_BY_SHIFT);
        ENABLE_HAND_INTERACTION = getBoolOrDefault(config, "ENABLE_HAND_INTERACTION", ENABLE_HAND_INTERACTION);

        // A file value of 40 with IPT 20 gives 40 / 20 / 20 = 0.1. If the key is absent and IPT
        // changes from 20 to 10, the result is 0.1 * 20 * 20 / 20 / 10 = 0.2. An IPT of 0 makes
        // these divisions give infinite or NaN values.
        MAX_SPEED = getDoubleOrDefault(config, "MAX_SPEED", MAX_SPEED * 20 * oldIpt) / 20 / IPT;
        MAX_ROT_SPEED = getDoubleOrDefault(config, "MAX_ROT_SPEED", MAX_ROT_SPEED * 20 * oldIpt) / 20 / IPT;
        // This is a plain ratio and is not scaled by IPT.
        ROT_SPEED_PROPORTION = getDoubleOrDefault(config, "ROT_SPEED_PROPORTION", ROT_SPEED_PROPORTION);
        ROT_BREAKING_SPEED = getDoubleOrDefault(config, "ROT_BREAKING_SPEED", ROT_BREAKING_SPEED * 20 * oldIpt) / 20 / IPT;
        GRAVITY = getDoubleOrDefault(config, "GRAVITY", GRAVITY * 20 * oldIpt) / 20 / IPT;

        // Ball-throw options
        MAX_THROW_POWER = getDoubleOrDefault(config, "MAX_THROW_POWER", MAX_THROW_POWER * 20 * oldIpt) / 20 / IPT;
        MIN_THROW_POWER = getDoubleOrDefault(config, "MIN_THROW_POWER", MIN_THROW_POWER * 20 * oldIpt) / 20 / IPT;
        // The file holds a multiple of π. A file value of 0.06 is stored as 0.06π, and the default
        // divides by π first so that an absent key keeps the current value.
        THROW_CHECKING_SPEED = getDoubleOrDefault(config, "THROW_CHECKING_SPEED", THROW_CHECKING_SPEED / Math.PI) * Math.PI;

        // Miscellaneous
        DEFAULT_BOUNCE_ENERGY_LOSS = getDoubleOrDefault(config, "DEFAULT_BOUNCE_ENERGY_LOSS", DEFAULT_BOUNCE_ENERGY_LOSS);
        // Used as read, with no IPT scaling.
        DESPAWN_TIME = getIntOrDefault(config, "DESPAWN_TIME", DESPAWN_TIME);
        BOUNCE_SOUND = getStringOrDefault(config, "BOUNCE_SOUND", BOUNCE_SOUND);

        // Visual effects (particle + sound)
        GOAL_PARTICLE = getStringOrDefault(config, "effects.goal.particle", "DUST");
        GOAL_SOUND = getStringOrDefault(config, "effects.goal.sound", "ENTITY_FIREWORK_ROCKET_BLAST");
        FIELD_PARTICLE = getStringOrDefault(config, "effects.field.particle", "CLOUD");
        BALL_PUNCH_PARTICLE = getStringOrDefault(config, "effects.ball.punch_particle", "SWEEP_ATTACK");
        EFFECTS_FALLBACK_PARTICLE = getStringOrDefault(config, "effects.fallback_particle", "CLOUD");
        EFFECTS_COMPATIBILITY_MODE = getBoolOrDefault(config, "effects.compatibility_mode", false);
        // The colour components are taken as read, with no range check on 0 to 255.
        GOAL_COLOR_1_R = getIntOrDefault(config, "effects.goal.color1.r", 255);
        GOAL_COLOR_1_G = getIntOrDefault(config, "effects.goal.color1.g", 50);
        GOAL_COLOR_1_B = getIntOrDefault(config, "effects.goal.color1.b", 50);
        GOAL_COLOR_2_R = getIntOrDefault(config, "effects.goal.color2.r", 0);
        GOAL_COLOR_2_G = getIntOrDefault(config, "effects.goal.color2.g", 150);
        GOAL_COLOR_2_B = getIntOrDefault(config, "effects.goal.color2.b", 255);
        FIELD_COLOR_R = getIntOrDefault(config, "effects.field.color.r", 255);
        FIELD_COLOR_G = getIntOrDefault(config, "effects.field.color.g", 0);
        FIELD_COLOR_B = getIntOrDefault(config, "effects.field.color.b", 0);
        BALL_PUNCH_COLOR_R = getIntOrDefault(config, "effects.ball.color.r", 255);
        BALL_PUNCH_COLOR_G = getIntOrDefault(config, "effects.ball.color.g", 255);
        BALL_PUNCH_COLOR_B = getIntOrDefault(config, "effects.ball.color.b", 255);

        // Transparent blocks
        TRANSPARENT_MATERIALS.clear();
        // Material names that do not resolve are skipped without any warning.
        for (String name : config.getStringList("TRANSPARENT_BLOCKS")) {
            Material material = Material.getMaterial(name);
            if (material != null)
                TRANSPARENT_MATERIALS.add(material);
        }

        // Block-specific bounce energy losses (overwritten on each reload)
        BOUNCE_ENERGY_LOSSES.clear();
        // Only a mapping section is read; a scalar or a list under this key leaves the map empty.
        // For example, "STONE: 1.5" maps STONE to 1.5, and an unknown material name is skipped.
        Object energyConfig = config.get("BLOCKS_ENERGY_LOSSES");
        if (energyConfig instanceof MemorySection section) {
            for (String materialName : section.getKeys(false)) {
                Material mat = Material.getMaterial(materialName);
                if (mat != null)
                    BOUNCE_ENERGY_LOSSES.put(mat, section.getDouble(materialName));
            }
        }

        // Validate default skin; fall back to any registered skin, or use built-in default
        if (!Soccer.getSkullsContainer().containsId(DEFAULT_SKULLSKIN)) {
            logger().warning("Configured DEFAULT_SKULLSKIN '" + DEFAULT_SKULLSKIN + "' not found. Falling back to any available skin.");
            // The replacement is whichever id the set yields first, so which skin is picked
            // depends on that set's iteration order.
            Set<String> ids = Soccer.getSkullsContainer().getAllSkinIds();
            if (!ids.isEmpty()) {
                DEFAULT_SKULLSKIN = ids.iterator().next();
                logger().info("Switched DEFAULT_SKULLSKIN to '" + DEFAULT_SKULLSKIN);
            } else {
                logger().warning("No skins available in skins.yml — using built-in fallback 'ball'.");
                // This keeps the built-in id even though the container holds no skins at all.
                DEFAULT_SKULLSKIN = "ball";
            }
        }
    }

    public static String DEFAULT_SKULLSKIN = "ball";
    /**
     * Degrees per radian: multiplying an angle in radians by it gives degrees. init() never
     * changes it.
     */
    public static double RADIAN = 180 / Math.PI;

    public static int DESPAWN_TIME = 10000;
    /**
     * Together with 20, this is the divisor for the scaled speed fields.
     */
    public static int IPT = 20;
    /**
     * The built-in value is already in scaled units; with IPT 20 it matches a file value of
     * -0.0001 * 20 * 20 = -0.04.
     */
    public static double GRAVITY = -0.0001;

    public static String BALL_NAME = "Ball";
    public static List<String> BALL_LORE = new ArrayList<String>();
    public static List<String> BALL_RECIPE_SHAPE = new ArrayList<String>();
    public static Map<Character, Material> BALL_RECIPE_INGREDIENTS = new HashMap<Character, Material>();
    public static boolean BALL_RECIPE_ENABLED = true;

    public static double DEFAULT_BOUNCE_ENERGY_LOSS =  2.0D;

    public static boolean ENABLE_HAND_INTERACTION = true;
    /**
     * With IPT 20 this matches a file value of 0.1 * 20 * 20 = 40. The rotation, braking and
     * throw-power defaults convert the same way.
     */
    public static double MAX_SPEED = 0.1D;
    public static double MAX_ROT_SPEED = 0.3D;
    public static double ROT_SPEED_PROPORTION = 10.0D;
    public static double ROT_BREAKING_SPEED = 1.1D;
    public static boolean ENABLE_KICK_BY_WALK = true;
    public static boolean ENABLE_KICK_BY_SHIFT = true;
    public static double THROW_CHECKING_SPEED = 0.06 * Math.PI;
    public static double MAX_THROW_POWER = 0.05D;
    public static double MIN_THROW_POWER = 0.005D;

    /**
     * Declared final and refilled in place, so any reference held elsewhere sees each reload.
     */
    public final static List<Material> TRANSPARENT_MATERIALS = new ArrayList<Material>();
    public static final Map<Material, Double> BOUNCE_ENERGY_LOSSES = new HashMap<Material, Double>();

    public static String BOUNCE_SOUND = "BLOCK_BAMBOO_BREAK";

    public static String GOAL_PARTICLE = "DUST";
    public static String GOAL_SOUND = "ENTITY_FIREWORK_ROCKET_BLAST";
    public static String FIELD_PARTICLE = "CLOUD";
    public static String BALL_PUNCH_PARTICLE = "SWEEP_ATTACK";
    public static String EFFECTS_FALLBACK_PARTICLE = "CLOUD";
    public static boolean EFFECTS_COMPATIBILITY_MODE = false;

    public static int GOAL_COLOR_1_R = 255;
    public static int GOAL_COLOR_1_G = 50;
    public static int GOAL_COLOR_1_B = 50;

    public static int GOAL_COLOR_2_R = 0;
    public static int GOAL_COLOR_2_G = 150;
    public static int GOAL_COLOR_2_B = 255;

    public static int FIELD_COLOR_R = 255;
    public static int FIELD_COLOR_G = 0;
    public static int FIELD_COLOR_B = 0;

    public static int BALL_PUNCH_COLOR_R = 255;
    public static int BALL_PUNCH_COLOR_G = 255;
    public static int BALL_PUNCH_COLOR_B = 255;
}
