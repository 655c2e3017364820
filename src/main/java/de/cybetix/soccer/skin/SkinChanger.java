/*
 * Builds and drives a paged 54-slot chest menu from which a player picks a ball skin for the item
 * in their main hand. loadConfig reads the page size and three navigation buttons from skins.yml
 * into static fields, so it has to run before openMenu builds a page. openMenu fills slots from
 * the skin list, marks each skin as held, locked or selectable, and caches each built page per
 * player. onClick recognises the menu by its holder and then turns pages, closes the menu, or
 * replaces the held item and records the choice. Three static maps keyed by player UUID hold the
 * page, the chosen skin and the cached pages, and onQuit clears all three.
 */
package de.cybetix.soccer.skin;

import de.cybetix.soccer.Config;
import de.cybetix.soccer.Messages;
import de.cybetix.soccer.Soccer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class SkinChanger implements Listener {

	// Config values loaded from skins.yml
	private static int ITEMS_PER_PAGE;
	/**
	 * Each button holds a raw name with & colour codes, a material and a slot in the 54-slot menu;
	 * loadConfig keeps slots in 0..53 and replaces an unknown material.
	 */
	private static ButtonConfig PREV_PAGE_BUTTON;
	private static ButtonConfig NEXT_PAGE_BUTTON;
	private static ButtonConfig CLOSE_BUTTON;

	/**
	 * Load menu configuration from skins.yml
	 */
	public static void loadConfig() {
		// The file lives in the plugin data folder; a copy is written from the bundled resource
		// only when none exists yet, so a server owner's edits are kept.
		File configFile = new File(Soccer.getInstance().getDataFolder(), "skins.yml");

		// Save default config if missing
		try {
			if (!configFile.exists()) {
				Soccer.getInstance().saveResource("skins.yml", false);
			}

			YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);

			// Fall back to an empty configuration if loading failed
			if (config == null) {
				config = new YamlConfiguration();
			}

			// Fill in missing top-level entries from the bundled defaults
			InputStream defStream = Soccer.getInstance().getResource("skins.yml");
			if (defStream != null) {
				YamlConfiguration defConf = YamlConfiguration.loadConfiguration(new InputStreamReader(defStream, StandardCharsets.UTF_8));
				boolean changed = false;
				// getKeys(false) gives only top-level keys, so a missing top-level section such as
				// menu is copied whole, but a missing key inside an existing section is not added;
				// the getters below then supply their own defaults.
				for (String key : defConf.getKeys(false)) {
					if (!config.contains(key)) {
						config.set(key, defConf.get(key));
						changed = true;
					}
				}
				// The file is rewritten only when a section was added, and a failed write only
				// logs a warning while the merged configuration in memory is still used.
				if (changed) {
					try {
						config.save(configFile);
					} catch (IOException ex) {
						Soccer.getInstance().getLogger().warning("Failed to update skins.yml: " + ex.getMessage());
					}
				}
			}

			// Load menu settings with safe defaults
			ITEMS_PER_PAGE = config.getInt("menu.items_per_page", 45);

			// Material.getMaterial returns null for a name it does not know, such as a misspelt
			// material; those nulls are replaced just below.
			PREV_PAGE_BUTTON = new ButtonConfig(
				config.getString("menu.buttons.previous_page.name", "&ePrevious Page"),
				Material.getMaterial(config.getString("menu.buttons.previous_page.material", "ARROW")),
				config.getInt("menu.buttons.previous_page.slot", 45)
			);

			NEXT_PAGE_BUTTON = new ButtonConfig(
				config.getString("menu.buttons.next_page.name", "&eNext Page"),
				Material.getMaterial(config.getString("menu.buttons.next_page.material", "ARROW")),
				config.getInt("menu.buttons.next_page.slot", 53)
			);

			CLOSE_BUTTON = new ButtonConfig(
				config.getString("menu.buttons.close.name", "&cClose"),
				Material.getMaterial(config.getString("menu.buttons.close.material", "BARRIER")),
				config.getInt("menu.buttons.close.slot", 49)
			);

			// Validate loaded materials
			if (PREV_PAGE_BUTTON.material == null) PREV_PAGE_BUTTON.material = Material.ARROW;
			if (NEXT_PAGE_BUTTON.material == null) NEXT_PAGE_BUTTON.material = Material.ARROW;
			if (CLOSE_BUTTON.material == null) CLOSE_BUTTON.material = Material.BARRIER;

			// Validate slots
			if (PREV_PAGE_BUTTON.slot < 0 || PREV_PAGE_BUTTON.slot >= 54) PREV_PAGE_BUTTON.slot = 45;
			// A slot outside 0..53 would not fit the 54-slot inventory, so it falls back to that
			// button's default; for example, slot 60 for the next button becomes 53.
			if (NEXT_PAGE_BUTTON.slot < 0 || NEXT_PAGE_BUTTON.slot >= 54) NEXT_PAGE_BUTTON.slot = 53;
			if (CLOSE_BUTTON.slot < 0 || CLOSE_BUTTON.slot >= 54) CLOSE_BUTTON.slot = 49;

		} catch (Exception e) {
			// Never fail - use hardcoded defaults
			ITEMS_PER_PAGE = 45;
			// Any exception while reading leaves every setting at the same values as the defaults
			// above, so the menu can still open.
			PREV_PAGE_BUTTON = new ButtonConfig("&ePrevious Page", Material.ARROW, 45);
			NEXT_PAGE_BUTTON = new ButtonConfig("&eNext Page", Material.ARROW, 53);
			CLOSE_BUTTON = new ButtonConfig("&cClose", Material.BARRIER, 49);
		}
	}

	/**
	 * The fields are not final so that the checks in loadConfig can replace a null material or an
	 * out-of-range slot after construction.
	 */
	private static class ButtonConfig {
		String name;
		Material material;
		int slot;

		ButtonConfig(String name, Material material, int slot) {
			this.name = name;
			this.material = material;
			this.slot = slot;
		}
	}

	/**
	 * Serves only as a marker: onClick and onClose tell the skin menu apart from other inventories
	 * by checking that the holder is an instance of this class.
	 */
	private static class SkinMenuHolder implements InventoryHolder {
		@Override
		public Inventory getInventory() {
			return null;
		}
	}

	public static void openMenu(Player p, SkullSkin currentSkin) {
		// A menu opened anew is built for the held skin and the permissions of now
		playerMenuCache.remove(p.getUniqueId());
		// The player's last viewed page is reopened, or page 0 on a first visit; because the cache
		// was just cleared, none of its pages is reused from an earlier opening.
		openMenu(p, currentSkin, playerPages.getOrDefault(p.getUniqueId(), 0));
	}

	/**
	 * Builds or reuses the inventory for one page; a negative page is raised to 0 before it is
	 * stored as the player's page.
	 */
	private static void openMenu(Player p, SkullSkin currentSkin, int page) {
		// Validate page number
		if (page < 0) {
			page = 0;
		}

		UUID playerId = p.getUniqueId();

		// Update page immediately for this player
		playerPages.put(playerId, page);

		// Check if we have a cached inventory for this player and page
		Map<Integer, Inventory> playerCache = playerMenuCache.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>());
		// A cache hit skips every step below, including the clamp to the last page, and shows
		// exactly the items built earlier for this page.
		Inventory cachedInv = playerCache.get(page);

		if (cachedInv != null) {
			// Reuse cached inventory instantly
			p.openInventory(cachedInv);
			return;
		}

		// Cache miss - create new inventory
		String menuTitle = Messages.get("menu.title", new HashMap<>());
		String pageFmt = Messages.get("menu.page_format", Map.of("%page%", String.valueOf(page + 1)));
		Inventory inv = Bukkit.createInventory(new SkinMenuHolder(), 54, menuTitle + " (" + pageFmt);

		// Skins are listed in the order getAllSkinIds returns them; page n shows the ids from n *
		// ITEMS_PER_PAGE onward.
		List<String> ids = new ArrayList<>(Soccer.getSkullsContainer().getAllSkinIds());

		int startIndex = page * ITEMS_PER_PAGE;
		int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, ids.size());

		// Example with 100 skins and 45 per page: ceil(100 / 45) = 3 pages, so maxPage = 2, and a
		// request for page 5 is moved to page 2, which shows ids 90..99. With no skins, maxPage
		// stays 0 and the page is left as requested.
		int maxPage = ids.isEmpty() ? 0 : (int) Math.ceil((double) ids.size() / ITEMS_PER_PAGE) - 1;
		if (page > maxPage && !ids.isEmpty()) {
			page = maxPage;
			startIndex = page * ITEMS_PER_PAGE;
			endIndex = Math.min(startIndex + ITEMS_PER_PAGE, ids.size());
			playerPages.put(playerId, page);
		}

		// Skin items fill slots from 0 upward; with the defaults, 45 items take slots 0..44 and
		// leave the bottom row for buttons. The buttons are set afterwards, so a button slot
		// inside the filled range replaces the skin there.
		int slot = 0;
		for (int i = startIndex; i < endIndex; i++) {
			String id = ids.get(i);
			SkullSkin skin = Soccer.getSkullsContainer().getSkull(id);

			// getItem builds a fresh item on each call, so the name and lore changes below affect
			// only this menu copy.
			ItemStack item = skin.getItem();

			// The three cases are exclusive: the held skin is marked with arrows even if the
			// player lacks its permission; otherwise a locked skin gets the no-permission prefix
			// and text, and the rest get the selectable hint.
			if (skin.equals(currentSkin)) {
				setItemName(item, ChatColor.WHITE + "> " + stripColors(item) + " <");
				addDescription(item, Messages.get("menu.already_selected", new HashMap<>()));
			} else if (!skin.hasPermission(p)) {
				setItemName(item, Messages.get("menu.no_permission", new HashMap<>()) + " " + stripColors(item));
				addDescription(item, Messages.get("menu.no_permission_msg", new HashMap<>()));
			} else {
				addDescription(item, Messages.get("menu.can_select", new HashMap<>()));
			}

			inv.setItem(slot++, item);
		}

		// Add navigation buttons from config
		if (page > 0) {
			ItemStack prevPage = createNavigationItem(PREV_PAGE_BUTTON.material, PREV_PAGE_BUTTON.name);
			inv.setItem(PREV_PAGE_BUTTON.slot, prevPage);
		}

		// The next button appears only when skins remain after this page; for example, 100 skins
		// at 45 per page show it on pages 0 and 1 but not on page 2.
		if (endIndex < ids.size()) {
			ItemStack nextPage = createNavigationItem(NEXT_PAGE_BUTTON.material, NEXT_PAGE_BUTTON.name);
			inv.setItem(NEXT_PAGE_BUTTON.slot, nextPage);
		}

		ItemStack close = createNavigationItem(CLOSE_BUTTON.material, CLOSE_BUTTON.name);
		inv.setItem(CLOSE_BUTTON.slot, close);

		// Cache the inventory
		playerCache.put(page, inv);

		p.openInventory(inv);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player p)) {
			return;
		}

		Inventory inv = e.getInventory();
		if (!(inv.getHolder() instanceof SkinMenuHolder)) {
			return;
		}

		// Cancelling every click while the menu is open, including clicks in the player's own
		// inventory, keeps items from being taken or placed.
		e.setCancelled(true);

		// A click in the player's own inventory below the menu selects nothing
		if (e.getClickedInventory() != inv) {
			return;
		}

		ItemStack clicked = e.getCurrentItem();
		if (clicked == null || clicked.getType() == Material.AIR) {
			return;
		}

		// getSlot is the index within the clicked inventory, which is the menu itself here, so it
		// compares directly with the configured button slots.
		int clickedSlot = e.getSlot();
		UUID playerId = p.getUniqueId();

		// Empty slots have already returned, so a button slot only acts while its button is shown;
		// openMenu then raises a negative page to 0.
		int currentPage = playerPages.getOrDefault(playerId, 0);

		// Use configured button slots
		if (clickedSlot == PREV_PAGE_BUTTON.slot) {
			// Update the tracked page immediately
			playerPages.put(playerId, currentPage - 1);
			// getSelectedSkin supplies the skin to mark as held: the one last chosen in this menu,
			// or the configured default skin.
			openMenu(p, getSelectedSkin(p), currentPage - 1);
			return;
		}

		if (clickedSlot == NEXT_PAGE_BUTTON.slot) {
			// Update the tracked page immediately
			playerPages.put(playerId, currentPage + 1);
			openMenu(p, getSelectedSkin(p), currentPage + 1);
			return;
		}

		if (clickedSlot == CLOSE_BUTTON.slot) {
			p.closeInventory();
			return;
		}

		// getSkin reads the ball id stored in the item's data; an item without an id yields null
		// and the click is ignored.
		SkullSkin newSkin = SkullSkin.getSkin(clicked);
		if (newSkin == null) {
			return;
		}

		if (!newSkin.hasPermission(p)) {
			Messages.send(p, "menu.no_permission_msg", new HashMap<>());
			return;
		}

		// The held item is replaced by a freshly built one, so its name and lore come from the
		// skin without the menu's markings.
		ItemStack updated = newSkin.getItem();

		ItemMeta oldMeta = p.getInventory().getItemInMainHand().getItemMeta();
		ItemMeta newMeta = updated.getItemMeta();

		if (oldMeta == null || newMeta == null) {
			// Fall through silently
		} else {
			// Keep the held ball's random token on the new item
			PersistentDataContainer oldData = oldMeta.getPersistentDataContainer();
			// The random token is copied only when the held item has one; otherwise the new item
			// keeps the token that getItem just gave it.
			Long rnd = oldData.get(Soccer.getBallRandomKey(), PersistentDataType.LONG);

			if (rnd != null) {
				PersistentDataContainer newData = newMeta.getPersistentDataContainer();
				newData.set(Soccer.getBallRandomKey(), PersistentDataType.LONG, rnd);

				updated.setItemMeta(newMeta);
			}
		}

		p.getInventory().setItemInMainHand(updated);
		// Recording the choice lets later page turns mark this skin as held.
		selectedSkin.put(p.getUniqueId(), newSkin);

		// The name comes from the clicked menu item with colours stripped, so for the already-held
		// skin it still carries the > and < marks.
		Messages.send(p, "menu.select_success", Map.of("%skin%", stripColors(clicked)));

		p.closeInventory();
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		Inventory inv = e.getInventory();
		if (!(inv.getHolder() instanceof SkinMenuHolder)) {
			return;
		}
		// The cached menus are kept when the menu is closed
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Removing all three entries stops the maps from growing with players who have left; a
		// returning player starts again at page 0 with the default skin.
		UUID playerId = e.getPlayer().getUniqueId();
		playerPages.remove(playerId);
		selectedSkin.remove(playerId);
		playerMenuCache.remove(playerId);
	}

	/**
	 * Builds a plain button item, turning & colour codes in the configured name into colours.
	 */
	private static ItemStack createNavigationItem(Material mat, String name) {
		ItemStack item = new ItemStack(mat);
		ItemMeta meta = item.getItemMeta();
		if (meta != null) {
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
			item.setItemMeta(meta);
		}
		return item;
	}

	private static String stripColors(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		// Returns the display name without colour codes, or an empty string when the item has no
		// meta.
		return ChatColor.stripColor(meta != null ? meta.getDisplayName() : "");
	}

	private static void setItemName(ItemStack item, String name) {
		ItemMeta meta = item.getItemMeta();
		if (meta == null) {
			return;
		}

		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		item.setItemMeta(meta);
	}

	private static void addDescription(ItemStack item, String desc) {
		ItemMeta meta = item.getItemMeta();
		if (meta == null) {
			return;
		}

		List<String> parsedLines = new ArrayList<>();
		// Each @n in the text starts a new lore line, and the lines are appended after any lore
		// the item already has; for example, "&aClick@n&7to select" adds two lines.
		String[] lines = desc.split("@n");
		for (String line : lines) {
			parsedLines.add(ChatColor.translateAlternateColorCodes('&', line));
		}

		List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
		lore.addAll(parsedLines);
		meta.setLore(lore);
		item.setItemMeta(meta);
	}

	private SkullSkin getSelectedSkin(Player p) {
		// Falls back to the skin registered under Config.DEFAULT_SKULLSKIN for a player who has
		// chosen nothing since joining.
		return selectedSkin.getOrDefault(p.getUniqueId(), Soccer.getSkullsContainer().getSkull(Config.DEFAULT_SKULLSKIN));
	}

	/**
	 * The last page shown to each player, written by openMenu and by the page buttons.
	 */
	private static final Map<UUID, Integer> playerPages = new ConcurrentHashMap<>();

	/**
	 * The skin each player last picked in the menu, read by getSelectedSkin.
	 */
	private static final Map<UUID, SkullSkin> selectedSkin = new ConcurrentHashMap<>();

	// Cached menu inventories per player and page
	private static final Map<UUID, Map<Integer, Inventory>> playerMenuCache = new ConcurrentHashMap<>();
}
