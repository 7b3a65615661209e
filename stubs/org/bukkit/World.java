// Stand-in for the Bukkit API, not the real one: only what this plug-in calls.
package org.bukkit;

public class World {
	private long time = 0;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
