// Stand-in for the Bukkit API, not the real one: only what this plug-in and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private File datafolder;
	private FileConfiguration config;

	// Called by the server before onEnable.
	public void init(Server server, File datafolder) {
		this.server = server;
		this.datafolder = datafolder;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	// Writes the data folder's config.yml.
	public void saveConfig() {
		try {
			getConfig().save(new File(datafolder, "config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// Reads the data folder's config.yml, over the config.yml bundled in the plug-in as defaults.
	public void reloadConfig() {
		config = new FileConfiguration(getClass().getClassLoader().getResourceAsStream("config.yml"));
		try {
			config.load(new File(datafolder, "config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
