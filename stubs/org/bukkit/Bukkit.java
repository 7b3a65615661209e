// Stand-in for the Bukkit API, not the real one: only what this plug-in calls.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {
	static Server server;

	// Sends the message to every online player and to the console.
	public static void broadcastMessage(String message) {
		for (Player player : server.getOnlinePlayers()) {
			player.sendMessage(message);
		}
		server.console.sendMessage(message);
	}
}
