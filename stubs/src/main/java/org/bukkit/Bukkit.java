// Bukkit API stand-in, written for this project.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import standin.Host;

public final class Bukkit {
	public static PluginManager getPluginManager() { return Host.h.pluginManager; }
	public static BukkitScheduler getScheduler() { return Host.h.scheduler; }

	public static boolean addRecipe(Recipe r) {
		// Any recipe that isn't a ShapedRecipe throws ClassCastException in this stub, unlike
		// Bukkit, which accepts every recipe kind.
		NamespacedKey k = ((ShapedRecipe) r).getKey();
		if (Host.h.recipes.putIfAbsent(k, r) != null) throw new IllegalStateException("Duplicate recipe ignored with ID " + k);
		return true;
	}

	public static boolean removeRecipe(NamespacedKey k) { return Host.h.recipes.remove(k) != null; }
	public static Inventory createInventory(InventoryHolder h, int size, String title) { return new Inventory(h, size, title); }
	public static PlayerProfile createPlayerProfile(UUID id) { return new PlayerProfile(id); }

	public static Player getPlayer(UUID id) {
		for (Player p : Host.h.players.values()) if (p.getUniqueId().equals(id)) return p;
		return null;
	}

	public static Player getPlayerExact(String name) {
		for (Player p : Host.h.players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public static Collection<? extends Player> getOnlinePlayers() { return List.copyOf(Host.h.players.values()); }
	public static World getWorld(String name) { return Host.h.world.getName().equalsIgnoreCase(name) ? Host.h.world : null; }
}
