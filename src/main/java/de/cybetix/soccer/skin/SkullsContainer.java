/*
 * Loads the ball skins from skins.yml in the plugin's data folder into a LinkedHashMap keyed by
 * id, so the id set follows the file's order; load can be called again to reload the skins.
 */
package de.cybetix.soccer.skin;

import de.cybetix.soccer.Soccer;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/*
	Holds the ball skins of skins.yml, in the file's order.
*/
public class SkullsContainer {

	private final Map<String, SkullSkin> skulls = new LinkedHashMap<>();

	public void load() {
		// Cleared first so that a reload drops skins that left the file; a missing skins section
		// leaves none.
		skulls.clear();
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(Soccer.getInstance().getDataFolder(), "skins.yml"));
		ConfigurationSection skins = config.getConfigurationSection("skins");
		if (skins == null)
			return;
		for (String id : skins.getKeys(false))
			skulls.put(id, new SkullSkin(id, skins.getString(id + ".texture"), skins.getString(id + ".name"),
					skins.getString(id + ".block_msg"), skins.getString(id + ".permission")));
	}

	public SkullSkin getSkull(String id) {
		return skulls.get(id);
	}

	public boolean containsId(String id) {
		return skulls.containsKey(id);
	}

	public Set<String> getAllSkinIds() {
		return skulls.keySet();
	}
}
