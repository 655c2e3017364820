// Bukkit API stand-in, written for this project.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;
import standin.Host;

public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean sneaking, sprinting;

	public Player(String name) {
		this.name = name;
		id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public String getName() { return name; }
	/**
	 * Fixed 1.62 eye height even while sneaking, unlike Bukkit, where the eye height drops when
	 * sneaking.
	 */
	public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
	public boolean isSneaking() { return sneaking; }
	public void setSneaking(boolean b) { sneaking = b; }
	public boolean isSprinting() { return sprinting; }
	public void setSprinting(boolean b) { sprinting = b; }
	/**
	 * Always false in this stub.
	 */
	public boolean isFlying() { return false; }
	public boolean isOp() { return Host.h.ops.contains(name); }
	public boolean hasPermission(String node) { return isOp() || Host.h.perms.contains(name + " " + node); }
	public void sendMessage(String m) { Host.h.print("[" + name + "] " + m); }
	public PlayerInventory getInventory() { return inventory; }
	public void playSound(Location l, Sound s, float volume, float pitch) { sendMessage("sound " + s); }

	public void openInventory(Inventory i) {
		closeInventory();
		Host.h.open.put(this, i);
		sendMessage("opens " + i);
	}

	public void closeInventory() {
		Inventory i = Host.h.open.remove(this);
		if (i != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(i));
	}
}
