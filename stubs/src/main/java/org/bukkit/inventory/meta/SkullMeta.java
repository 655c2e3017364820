// Bukkit API stand-in, written for this project.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
	private PlayerProfile profile;
	public PlayerProfile getOwnerProfile() { return profile; }
	public void setOwnerProfile(PlayerProfile p) { profile = p; }
}
