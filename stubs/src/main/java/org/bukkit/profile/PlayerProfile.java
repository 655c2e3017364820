// Bukkit API stand-in, written for this project.
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
	private final UUID id;
	private PlayerTextures textures = new PlayerTextures();

	public PlayerProfile(UUID id) { this.id = id; }
	public PlayerTextures getTextures() { return textures; }
	public void setTextures(PlayerTextures t) { textures = t; }
}
