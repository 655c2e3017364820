// Stand-in for a Minecraft server, written for this project: loads a plug-in and reads console lines.
package standin;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.stream.Collectors;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.EulerAngle;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin through its plugin.yml and replays console lines as player actions; unlike a
 * Minecraft server, nothing happens between lines except when a tick line is read.
 */
public class Server {
	public final String started;
	private final Host host;
	private final URLClassLoader loader;
	private final JavaPlugin plugin;
	private boolean stopped;
	private String[] w;

	private final CommandSender console = new CommandSender() {
		public void sendMessage(String m) { host.print("[console] " + m); }
		public boolean isOp() { return true; }
		public boolean hasPermission(String node) { return true; }
	};

	public Server(File workFolder, File pluginPath) throws Exception {
		loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, Server.class.getClassLoader()) {
			protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(n)) {
					Class<?> c = findLoadedClass(n);
					if (c != null) return c;
					try {
						return findClass(n);
					} catch (ClassNotFoundException e) {
						return super.loadClass(n, resolve);
					}
				}
			}
		};
		URL y = loader.findResource("plugin.yml");
		if (y == null) throw new FileNotFoundException("plugin.yml in " + pluginPath);
		URLConnection c = y.openConnection();
		c.setUseCaches(false);
		Map<?, ?> d;
		try (InputStream in = c.getInputStream()) {
			d = new Yaml().load(in);
		}
		String name = (String) d.get("name");
		Host.h = host = new Host(name, new File(workFolder, "plugins/" + name));
		// Only the command names are registered; aliases and the other plugin.yml entries under
		// each command are not read, unlike Bukkit.
		if (d.get("commands") instanceof Map<?, ?> m) for (Object k : m.keySet()) host.commands.put(k.toString().toLowerCase(), new PluginCommand(k.toString()));
		plugin = (JavaPlugin) loader.loadClass((String) d.get("main")).getDeclaredConstructor().newInstance();
		// Calls onEnable without the onLoad call that a Bukkit server makes first.
		plugin.onEnable();
		started = String.join("\n", host.out);
	}

	public String run(String line) {
		Host.h = host;
		host.out.clear();
		try {
			exec(line.stripLeading());
		} catch (Bad b) {
			host.print("cannot read: " + line);
		} catch (Throwable t) {
			host.error(t);
		}
		return String.join("\n", host.out);
	}

	public String stop() { return run("stop"); }

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar <stand-in jar> <plug-in jar or classes folder>");
			return;
		}
		Server s = new Server(new File("").getAbsoluteFile(), new File(args[0]));
		show(s.started);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null && !l.trim().equals("stop"); ) show(s.run(l));
		show(s.stop());
	}

	private static void show(String s) {
		if (!s.isEmpty()) System.out.println(s);
	}

	private void exec(String t) throws IOException {
		w = t.trim().split(" +");
		if (t.isBlank()) return;
		if (t.startsWith("/")) {
			command(console, t);
			return;
		}
		switch (w[0]) {
			case "join" -> {
				if (host.players.containsKey(word(1))) throw new Bad();
				Player p = new Player(w[1]);
				// Every player joins at this fixed spot, not at the world spawn or a saved
				// position as on a Minecraft server.
				p.teleport(new Location(host.world, 0.5, 64, 0.5));
				host.players.put(w[1], p);
				host.entities.add(p);
				call(new PlayerJoinEvent(p));
			}
			case "op" -> host.ops.add(word(1));
			case "perm" -> host.perms.add(word(1) + " " + word(2));
			case "tick" -> tick(w.length > 1 ? num(1) : 1);
			case "setblock" -> {
				Material m = Material.getMaterial(word(4));
				if (m == null) throw new Bad();
				block(1).setType(m);
			}
			case "entities" -> {
				for (Entity e : host.entities) host.print(describe(e));
			}
			case "recipes" -> host.recipes.values().forEach(r -> host.print(r.toString()));
			case "stop" -> {
				if (!stopped) {
					stopped = true;
					plugin.onDisable();
					loader.close();
				}
			}
			default -> act(host.players.get(w[0]), t.substring(w[0].length()).stripLeading());
		}
	}

	private void act(Player p, String rest) {
		if (p == null) throw new Bad();
		PlayerInventory inv = p.getInventory();
		String a = word(1);
		if (a.startsWith("/")) {
			command(p, rest);
			return;
		}
		switch (a) {
			case "tab" -> {
				String[] s = args(rest.substring(3).stripLeading(), -1);
				p.sendMessage(("tab: " + String.join(", ", cmd(s[0]).tabComplete(p, s[0], Arrays.copyOfRange(s, 1, s.length)))).trim());
			}
			case "tp" -> {
				Location from = p.getLocation();
				boolean turn = w.length > 5;
				Location to = new Location(host.world, dec(2), dec(3), dec(4), turn ? (float) dec(5) : from.getYaw(), turn ? (float) dec(6) : from.getPitch());
				call(new PlayerMoveEvent(p, from, to));
				// The teleport happens even if a listener cancels the move event, whereas Bukkit
				// sends the player back to the from location.
				p.teleport(to);
			}
			case "sneak", "unsneak" -> {
				call(new PlayerToggleSneakEvent(p, a.equals("sneak")));
				p.setSneaking(a.equals("sneak"));
			}
			// Sprinting changes without the PlayerToggleSprintEvent that Bukkit fires.
			case "sprint", "walk" -> p.setSprinting(a.equals("sprint"));
			case "left" -> call(w.length > 2 ? new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, block(2)) : new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, null));
			case "right" -> call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(2)));
			case "hit", "use" -> {
				ArmorStand near = null;
				double best = 4;
				for (Entity e : host.entities)
					if (e instanceof ArmorStand s && s.getLocation().distance(p.getLocation()) <= best) {
						near = s;
						best = s.getLocation().distance(p.getLocation());
					}
				if (near == null) p.sendMessage("no armor stand near");
				else call(a.equals("hit") ? new EntityDamageByEntityEvent(p, near) : new PlayerInteractAtEntityEvent(p, near));
			}
			case "hold" -> {
				int i = num(2);
				if (i < 0 || i > 8) throw new Bad();
				inv.setHeldItemSlot(i);
			}
			case "click", "drag" -> {
				int r = num(2), i = r;
				Inventory top = host.open.getOrDefault(p, inv), v = top;
				// as in Minecraft, the raw slots past an open inventory are the player's own: its main slots 9-35, then the hotbar
				if (top != inv && r >= top.getSize() && r < top.getSize() + 36) {
					v = inv;
					i = (r - top.getSize() + 9) % 36;
				}
				ItemStack current = i < 0 || i >= v.getSize() ? null : v.getItem(i), held = host.cursor.get(p);
				if (i < 0 || i >= v.getSize() || a.equals("drag") && held == null) throw new Bad();
				if (a.equals("click")) {
					InventoryClickEvent e = new InventoryClickEvent(p, top, v, v == inv && i > 35 && i < 40 ? InventoryType.SlotType.ARMOR : InventoryType.SlotType.CONTAINER, i, r, current, held);
					call(e);
					if (!e.isCancelled()) {
						// A click always swaps slot and cursor, with no merging of like stacks as
						// in Minecraft.
						v.setItem(i, held);
						host.cursor.put(p, current);
					}
				} else {
					InventoryDragEvent e = new InventoryDragEvent(p, Set.of(i));
					call(e);
					if (!e.isCancelled()) {
						v.setItem(i, held);
						host.cursor.remove(p);
					}
				}
			}
			case "close" -> p.closeInventory();
			case "drop" -> {
				ItemStack hand = inv.getItemInMainHand();
				if (hand.getType() == Material.AIR) return;
				Item item = new Item(hand.clone());
				item.teleport(p.getLocation());
				PlayerDropItemEvent e = new PlayerDropItemEvent(p, item);
				call(e);
				if (!e.isCancelled()) {
					inv.setItemInMainHand(null);
					host.entities.add(item);
				}
			}
			case "die" -> {
				List<ItemStack> drops = new ArrayList<>();
				for (int i = 0; i < 41; i++) if (inv.getItem(i) != null) drops.add(inv.getItem(i));
				call(new PlayerDeathEvent(p, drops));
				// The drops are only printed, never spawned as item entities as a Minecraft server
				// would.
				p.sendMessage("drops: " + (drops.isEmpty() ? "none" : drops.stream().map(String::valueOf).collect(Collectors.joining("; "))));
				for (int i = 0; i < 41; i++) inv.setItem(i, null);
			}
			case "respawn" -> call(new PlayerRespawnEvent(p));
			case "inv" -> {
				ItemStack hand = inv.getItemInMainHand(), held = host.cursor.get(p);
				p.sendMessage("helmet: " + or(inv.getHelmet()));
				p.sendMessage("hand: " + or(hand.getType() == Material.AIR ? null : hand));
				if (held != null) p.sendMessage("cursor: " + held);
				for (int i = 0; i < 41; i++) if (inv.getItem(i) != null) p.sendMessage("slot " + i + ": " + inv.getItem(i));
			}
			case "quit" -> {
				p.closeInventory();
				call(new PlayerQuitEvent(p));
				host.players.remove(p.getName());
				host.cursor.remove(p);
				p.remove();
			}
			default -> throw new Bad();
		}
	}

	private void tick(int n) {
		for (int i = 0; i < n; i++) {
			host.now++;
			for (Host.Task k : new ArrayList<>(host.tasks))
				if (k.next <= host.now) {
					if (k.period > 0) k.next += k.period;
					else host.tasks.remove(k);
					try {
						k.run.run();
					} catch (Throwable t) {
						host.error(t);
					}
				}
		}
		host.print("particles: " + (host.particles.isEmpty() ? "none" : host.particles.toString().replaceAll("[{}]", "")));
		host.particles.clear();
	}

	private void command(CommandSender s, String line) {
		String[] a = args(line.trim(), 0);
		cmd(a[0]).execute(s, a[0], Arrays.copyOfRange(a, 1, a.length));
	}

	private String[] args(String line, int limit) {
		if (!line.startsWith("/")) throw new Bad();
		return line.substring(1).split(" ", limit);
	}

	private PluginCommand cmd(String label) {
		PluginCommand c = host.commands.get(label.toLowerCase());
		if (c == null) throw new Bad();
		return c;
	}

	private static String describe(Entity e) {
		String at = Host.xyz(" ", e.getLocation().getX(), e.getLocation().getY(), e.getLocation().getZ());
		if (e instanceof ArmorStand s) {
			EulerAngle h = s.getHeadPose();
			return "ARMOR_STAND " + at + (s.isSmall() ? " small" : "") + " head=" + Host.xyz(",", h.getX(), h.getY(), h.getZ()) + " helmet=" + or(s.getEquipment().getHelmet());
		}
		return e instanceof Item i ? "ITEM " + at + " " + i.getItemStack() : "PLAYER " + ((Player) e).getName() + " " + at;
	}

	private static String or(ItemStack s) { return s == null ? "empty" : s.toString(); }
	private void call(Event e) { host.pluginManager.callEvent(e); }
	private Block block(int i) { return host.world.getBlockAt(num(i), num(i + 1), num(i + 2)); }

	private String word(int i) {
		if (i >= w.length) throw new Bad();
		return w[i];
	}

	private int num(int i) {
		try {
			return Integer.parseInt(word(i));
		} catch (NumberFormatException e) {
			throw new Bad();
		}
	}

	private double dec(int i) {
		try {
			return Double.parseDouble(word(i));
		} catch (NumberFormatException e) {
			throw new Bad();
		}
	}

	private static class Bad extends RuntimeException {
	}
}
