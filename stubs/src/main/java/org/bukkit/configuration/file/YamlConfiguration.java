// Bukkit API stand-in, written for this project.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.configuration.*;
import org.yaml.snakeyaml.*;

public class YamlConfiguration extends MemorySection {
	public static YamlConfiguration loadConfiguration(File f) {
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			return loadConfiguration(r);
		} catch (IOException e) {
			// Read failures give an empty configuration silently, where Bukkit logs them.
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader r) {
		YamlConfiguration c = new YamlConfiguration();
		try {
			if (new Yaml().load(r) instanceof Map<?, ?> m) fill(c, m);
		} catch (RuntimeException e) {
			// a file that is no YAML map gives an empty configuration, as on a server
		}
		return c;
	}

	private static void fill(ConfigurationSection s, Map<?, ?> m) {
		m.forEach((k, v) -> {
			if (v instanceof Map<?, ?> n) fill(s.createSection(String.valueOf(k)), n);
			else s.set(String.valueOf(k), v);
		});
	}

	private static Map<String, Object> plain(ConfigurationSection s) {
		Map<String, Object> m = new LinkedHashMap<>();
		s.getValues(false).forEach((k, v) -> m.put(k, v instanceof ConfigurationSection c ? plain(c) : v));
		return m;
	}

	public void save(File f) throws IOException {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String s = new Yaml(o).dump(plain(this));
		f.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(f.toPath(), s.equals("{}\n") ? "" : s);
	}
}
