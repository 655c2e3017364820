package de.cybetix.soccer.skin;

import de.cybetix.soccer.Config;
import de.cybetix.soccer.Soccer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * One ball skin: a texture url, display name, id stored in the item's data, block message and
 * optional permission.
 */
public class SkullSkin {

	private final String url;
	private final String name;
	private final String id;
	private final String blockMsg;
	private final String permission;

	// Accept either a full url or a texture id (alphanumeric) and normalize it to a full url
	private static final Pattern TEXTURE_PATTERN = Pattern.compile("^(?:https?://textures\\.minecraft\\.net/texture/)?([a-zA-Z0-9]+)$");

	public SkullSkin(String id, String url, String name, String blockMsg, String permission) {
		String input = url;
		if (input == null) {
			input = "";
		}

		input = input.trim();

		Matcher m = TEXTURE_PATTERN.matcher(input);

		if (m.matches()) {
			String core = m.group(1);
			this.url = "http://textures.minecraft.net/texture/" + core;
		} else if (input.startsWith("http://") || input.startsWith("https://")) {
			this.url = input;
		} else {
			// fallback to empty string if not a valid texture/url
			this.url = "";
		}

		this.id = id;
		this.name = name;
		this.blockMsg = blockMsg;
		this.permission = permission;
	}

	/**
	 * Each call builds a new item. The texture, name and lore come from this skin and the config,
	 * and the item's data holds the skin id and a random token.
	 */
	public ItemStack getItem() {
		ItemStack skull = getSkullByUrl(url);
		ItemMeta meta = skull.getItemMeta();
		if (meta == null) {
			return skull;
		}

		// A missing or empty name uses Config.BALL_NAME as is, without colour-code translation.
		if (name == null || name.isEmpty()) {
			meta.setDisplayName(Config.BALL_NAME);
		} else {
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		}

		// Configured lore goes after whatever lore the head already has.
		List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

		// Append the configured ball lore
		for (String line : Config.BALL_LORE) {
			lore.add(ChatColor.translateAlternateColorCodes('&', line));
		}

		meta.setLore(lore);

		PersistentDataContainer container = meta.getPersistentDataContainer();

		container.set(Soccer.getBallKey(), PersistentDataType.STRING, id);
		// Add a little variety to the items so players can't stack them
		container.set(
			Soccer.getBallRandomKey(),
			PersistentDataType.LONG, System.currentTimeMillis() + (long) (Math.random() * 1_000_000));

		skull.setItemMeta(meta);

		return skull;
	}

	/**
	 * Resolution order: no meta or no stored id gives null, and a registered id gives that skin. A
	 * textured head gives a throwaway skin; anything else gives the default skin.
	 */
	public static SkullSkin getSkin(ItemStack item) {
		if (item == null || !item.hasItemMeta()) {
			return null;
		}

		ItemMeta meta = item.getItemMeta();
		PersistentDataContainer dataContainer = meta.getPersistentDataContainer();

		String id = dataContainer.get(Soccer.getBallKey(), PersistentDataType.STRING);

		// If there's no stored id, don't attempt to infer a skin
		if (id == null) {
			return null;
		}

		// If the id matches a known skin, return it
		if (Soccer.getSkullsContainer().containsId(id)) {
			return Soccer.getSkullsContainer().getSkull(id);
		}

		// Try to create a lightweight SkullSkin from the item's own profile (custom heads)
		if (meta instanceof SkullMeta skullMeta) {
			// Any failure reading the profile falls through to the default skin.
			try {
				PlayerProfile profile = skullMeta.getOwnerProfile();
				if (profile != null) {
					PlayerTextures textures = profile.getTextures();
					URL skinUrl = textures.getSkin();
					if (skinUrl != null) {
						String urlStr = skinUrl.toString();
						// The throwaway skin has an empty permission and block message.
						// hasPermission is therefore true for everyone, and getBlockMsg gives the
						// built-in text.
						String name = meta.hasDisplayName() ? meta.getDisplayName() : Config.BALL_NAME;
						// Create an ephemeral, non-persistent SkullSkin (not added to the internal map)
						return new SkullSkin(id, urlStr, name, "", "");
					}
				}
			} catch (Exception ignored) {
			}
		}

		// The id is not a registered skin - fall back to the default skin
		return Soccer.getSkullsContainer().getSkull(Config.DEFAULT_SKULLSKIN);
	}

	/**
	 * Every head gets a fresh random-UUID profile. A malformed url is logged and the head stays
	 * untextured instead of failing.
	 */
	private static ItemStack getSkullByUrl(String url) {
		ItemStack skull = new ItemStack(Material.PLAYER_HEAD, 1);
		SkullMeta skullMeta = (SkullMeta) skull.getItemMeta();

		// Apply the texture url through a new random player profile
		PlayerProfile profile = Bukkit.createPlayerProfile(UUID.randomUUID());
		PlayerTextures textures = profile.getTextures();

		try {
			if (url != null && !url.isEmpty()) {
				textures.setSkin(new URL(url));
			}
		} catch (MalformedURLException ex) {
			Soccer.getInstance().getLogger().warning("Malformed skull URL: " + url);
		}

		profile.setTextures(textures);

		if (skullMeta != null) {
			skullMeta.setOwnerProfile(profile);
			skull.setItemMeta(skullMeta);
		}

		return skull;
	}

	// Create a head item for decorative purposes from a skin url and an optional name
	public static ItemStack createDecorativeHead(String url, String name) {
		// These heads carry no ball id, so getSkin returns null for them.
		ItemStack skull = getSkullByUrl(url);
		ItemMeta meta = skull.getItemMeta();
		if (meta != null && name != null && !name.isEmpty()) {
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
			skull.setItemMeta(meta);
		}
		return skull;
	}

	/**
	 * A null or empty permission opens the skin to everyone.
	 */
	public boolean hasPermission(Player p) {
		return permission == null || permission.isEmpty() || p.hasPermission(permission);
	}

	public String getBlockMsg() {
		return blockMsg != null && !blockMsg.isEmpty()
			? ChatColor.translateAlternateColorCodes('&', blockMsg)
			: ChatColor.RED + "You don't have access to this skin!";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
