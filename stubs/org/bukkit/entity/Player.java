// Stand-in for the Bukkit API, not the real one: only what this plug-in calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final Server server;
	private final Set<String> permissions;

	public Player(String name, Server server, PrintStream out, Set<String> permissions) {
		super(name, out);
		this.server = server;
		this.permissions = permissions;
	}

	/**
	 * Only names listed at join count here; Bukkit also applies permission defaults and operator
	 * status.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public Server getServer() {
		return server;
	}

	public World getWorld() {
		return server.world;
	}

	public String getDisplayName() {
		return name;
	}
}
