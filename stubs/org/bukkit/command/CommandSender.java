// Stand-in for the Bukkit API, not the real one: a sender prints what it is sent as "[name] text".
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {
	protected final String name;
	private final PrintStream out;

	public CommandSender(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
