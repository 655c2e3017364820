// Bukkit API stand-in, written for this project.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import standin.Host;

public abstract class JavaPlugin implements Plugin {
	private final String name = Host.h.name;
	private final File dataFolder = Host.h.folder;
	private final Logger logger = Host.h.logger;

	public void onEnable() {}
	public void onDisable() {}
	public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return logger; }
	public PluginCommand getCommand(String name) { return Host.h.commands.get(name.toLowerCase()); }

	public InputStream getResource(String file) {
		ClassLoader l = getClass().getClassLoader();
		URL u = l instanceof URLClassLoader own ? own.findResource(file) : l.getResource(file);
		if (u == null) return null;
		try {
			URLConnection c = u.openConnection();
			c.setUseCaches(false);
			return c.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Unlike Bukkit, backslashes in the path are not turned into slashes and an empty path is not
	 * rejected up front.
	 */
	public void saveResource(String path, boolean replace) {
		InputStream in = getResource(path);
		if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + name);
		File out = new File(dataFolder, path);
		try (in) {
			if (out.exists() && !replace) {
				logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
				return;
			}
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.severe("Could not save " + out.getName() + " to " + out + ": " + e);
		}
	}
}
