// Stand-in for the Bukkit API, not the real one: flat keys only, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copydefaults = false;

	public FileConfiguration(InputStream defaults) {
		read(defaults, this.defaults);
	}

	private static void read(InputStream in, Map<String, Object> into) {
		Map<String, Object> map = new Yaml().load(in);
		if (map != null) {
			into.putAll(map);
		}
	}

	public FileConfiguration options() {
		return this;
	}

	// With true, the next save writes the defaults too.
	public FileConfiguration copyDefaults(boolean copydefaults) {
		this.copydefaults = copydefaults;
		return this;
	}

	/**
	 * A missing file is skipped here, whereas Bukkit's load throws FileNotFoundException.
	 */
	public void load(File file) throws IOException {
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				read(in, values);
			}
		}
	}

	public void save(File file) throws IOException {
		if (copydefaults) {
			defaults.forEach(values::putIfAbsent);
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(values));
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	private Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public double getDouble(String path) {
		// A value that is not a number gives 0 here; Bukkit falls back to the default value.
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
}
