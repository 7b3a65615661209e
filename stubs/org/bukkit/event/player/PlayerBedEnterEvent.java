// Stand-in for the Bukkit API, not the real one: only what this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerBedEnterEvent {
	public enum BedEnterResult {
		OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, NOT_SAFE, OBSTRUCTED, OTHER_PROBLEM
	}

	private final Player player;
	private final BedEnterResult result;

	public PlayerBedEnterEvent(Player player, BedEnterResult result) {
		this.player = player;
		this.result = result;
	}

	public Player getPlayer() {
		return player;
	}

	public BedEnterResult getBedEnterResult() {
		return result;
	}
}
