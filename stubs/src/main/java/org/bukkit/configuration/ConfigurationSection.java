// Bukkit API stand-in, written for this project.
package org.bukkit.configuration;

import java.util.*;

public class ConfigurationSection {
	private final Map<String, Object> map = new LinkedHashMap<>();

	public Object get(String path) {
		int i = path.indexOf('.');
		if (i < 0) return map.get(path);
		return map.get(path.substring(0, i)) instanceof ConfigurationSection s ? s.get(path.substring(i + 1)) : null;
	}

	public void set(String path, Object value) {
		int i = path.indexOf('.');
		if (i >= 0) {
			String head = path.substring(0, i);
			if (map.get(head) instanceof ConfigurationSection s) s.set(path.substring(i + 1), value);
			else if (value != null) createSection(head).set(path.substring(i + 1), value);
		} else if (value == null) map.remove(path);
		else map.put(path, value);
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection s = new MemorySection();
		set(path, s);
		return s;
	}

	/**
	 * The deep flag is ignored: only direct keys come back, where Bukkit with true also lists
	 * nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<>(map.keySet());
	}

	/**
	 * Deep is ignored here too, so true still gives only the top level.
	 */
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : getKeys(deep)) r.put(k, get(k));
		return r;
	}

	public boolean contains(String path) { return get(path) != null; }
	public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }
	public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection s ? s : null; }
	public String getString(String path) { return getString(path, null); }

	public String getString(String path, String def) {
		Object v = get(path);
		return v != null ? v.toString() : def;
	}

	public int getInt(String path) { return getInt(path, 0); }
	public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
	public double getDouble(String path) { return getDouble(path, 0); }
	public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
	public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

	public List<String> getStringList(String path) {
		List<String> r = new ArrayList<>();
		if (get(path) instanceof List<?> l)
			for (Object o : l) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) r.add(o.toString());
		return r;
	}
}
