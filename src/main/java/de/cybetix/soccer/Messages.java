/*
 * Loads messages.yml from the plugin's data folder into one static configuration that every getter
 * reads, first copying the bundled default there if the file is missing. get falls back to the key
 * itself when no entry exists, substitutes placeholders and then turns '&' codes into section-sign
 * color codes. send puts the translated "prefix" entry in front of the message.
 */
package de.cybetix.soccer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/*
    This class reads the plugin's messages from messages.yml.
*/
public class Messages {

    /**
     * Starts empty, so until load runs get returns each key unchanged and getList gives an empty
     * list.
     */
    private static YamlConfiguration messages = new YamlConfiguration();

    public static void load() {
        File file = new File(Soccer.getInstance().getDataFolder(), "messages.yml");
        if (!file.exists())
            Soccer.getInstance().saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public static String get(String key) {
        return get(key, Map.of());
    }

    public static String get(String key, Map<String, String> placeholders) {
        String message = messages.getString(key, key);
        // Plain text replacement, done in the map's iteration order; with the entry "%n" to "3",
        // "Goals: %n" becomes "Goals: 3".
        for (Map.Entry<String, String> placeholder : placeholders.entrySet())
            message = message.replace(placeholder.getKey(), placeholder.getValue());
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public static List<String> getList(String key) {
        List<String> lines = new ArrayList<>();
        for (String line : messages.getStringList(key))
            lines.add(ChatColor.translateAlternateColorCodes('&', line));
        return lines;
    }

    public static void send(Player player, String key, Map<String, String> placeholders) {
        player.sendMessage(get("prefix") + get(key, placeholders));
    }
}
