// Stand-in for the Bukkit API, not the real one: only what this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBedLeaveEvent {
	private final Player player;

	public PlayerBedLeaveEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
