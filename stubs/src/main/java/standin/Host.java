// Stand-in for a Minecraft server, written for this project: the state that the stand-in API works on.
package standin;

import java.io.File;
import java.util.*;
import java.util.logging.*;
import java.util.stream.Collectors;
import org.bukkit.*;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.*;

/**
 * Shared server state reached through one static instance, where time moves only when the console
 * asks for ticks, not twenty times a second on its own as on a Minecraft server.
 */
public class Host {
	public static Host h;
	public final String name;
	public final File folder;
	public final Logger logger = Logger.getAnonymousLogger();
	public final List<String> out = new ArrayList<>();
	public final World world = new World("world");
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final List<Entity> entities = new ArrayList<>();
	public final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
	public final Map<String, PluginCommand> commands = new HashMap<>();
	public final Set<String> ops = new HashSet<>(), perms = new HashSet<>();
	public final Map<Player, Inventory> open = new HashMap<>();
	public final Map<Player, ItemStack> cursor = new HashMap<>();
	public final Map<String, Integer> particles = new TreeMap<>();
	public final PluginManager pluginManager = new PluginManager();
	public final BukkitScheduler scheduler = new BukkitScheduler();
	final List<Task> tasks = new ArrayList<>();
	long now;

	Host(String name, File folder) {
		this.name = name;
		this.folder = folder;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				print("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + new SimpleFormatter().formatMessage(r));
			}

			public void flush() {}
			public void close() {}
		});
	}

	public void print(String line) { out.add(ChatColor.stripColor(line)); }

	/**
	 * Prints only the innermost cause and no stack trace, where a Minecraft server logs the full
	 * trace.
	 */
	public void error(Throwable t) {
		while (t.getCause() != null) t = t.getCause();
		print("error: " + t);
	}

	public BukkitTask schedule(Runnable r, long delay, long period) {
		Task t = new Task(r, now + delay, period);
		tasks.add(t);
		return t;
	}

	public static String xyz(String sep, double... v) {
		return Arrays.stream(v).mapToObj(d -> String.format(Locale.ROOT, "%.2f", Math.round(d * 100) / 100.0 + 0.0)).collect(Collectors.joining(sep));
	}

	static class Task implements BukkitTask {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable r, long next, long period) {
			run = r;
			this.next = next;
			this.period = period;
		}
	}
}
