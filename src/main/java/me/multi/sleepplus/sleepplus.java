package me.multi.sleepplus;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class sleepplus extends JavaPlugin implements Listener {
	// Fast method to make a config if one doesn't exist
	public void onEnable() {
		// copyDefaults merges the bundled default values into the loaded config, saveConfig writes
		// them to disk, and reloadConfig reads the file back so later getters see it.
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
		// Register *this* class as the listener for sleep/wake events
		getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		super.onDisable();
	}

	// Method to send a player the usage.
	private void sendUsage(Player player) {
		player.sendMessage(ChatColor.GOLD + "Sleepy");
		player.sendMessage("");
		player.sendMessage("Sleepy makes multiplayer sleep easier by requiring a customizable percentage or amount of players to sleep, rather than everyone, for it to turn day");
		player.sendMessage("");
		if (player.hasPermission("sleepy.seetarget")) {
			player.sendMessage("/sleepy target: Displays the current target sleep amount");

		}
		if (player.hasPermission("sleepy.settarget")) {
			player.sendMessage("/sleepy set <new target>: Sets a new target amount");
		}
		if (player.hasPermission("sleepy.reload")) {
			player.sendMessage("/sleepy reload: Reloads the config file");
		}
		if (player.hasPermission("sleepy.config")) {
			player.sendMessage("/sleepy config [config node] [new value]: View or edit a config value");
		}
		player.sendMessage("/sleepy help: Displays this help screen");
	}

	/**
	 * Always returns true. It only acts when Arguments[1] names this node, and the caller must
	 * ensure Arguments has at least two entries. Any text other than "true" or "false" (any case)
	 * is refused and stores nothing.
	 */
	private boolean configbool(String cfgnode, String[] Arguments, Player player) {
		if (Arguments[1].equalsIgnoreCase(cfgnode)) {
			if (Arguments.length == 2) {
				player.sendMessage(cfgnode + ": " + Boolean.toString(getConfig().getBoolean(cfgnode)));
				return true;
			} else {
				try {
					if (!Arguments[2].equalsIgnoreCase("true") && !Arguments[2].equalsIgnoreCase("false")) {
						throw new IllegalArgumentException(Arguments[2]);
					}
					// Set the config value to the given value.
					getConfig().set(cfgnode, Boolean.parseBoolean(Arguments[2]));
					saveConfig();
					reloadConfig();
					player.sendMessage(cfgnode + " set to: " + Boolean.toString(Boolean.parseBoolean(Arguments[2])));
					return true;

				} catch (Exception e) {
					player.sendMessage("You need to input true/false");
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Joins every argument from index 2 on with single spaces, so "&aGood morning" typed as two
	 * words is stored as one string. The & codes are stored raw and only translated when shown.
	 */
	private boolean configstr(String cfgnode, String[] Arguments, Player player) {
		// Same as above method but using .getString/.set instead of .getBoolean/.set
		if (Arguments[1].equalsIgnoreCase(cfgnode)) {
			if (Arguments.length == 2) {
				player.sendMessage(cfgnode + ": " + ChatColor.translateAlternateColorCodes('&', getConfig().getString(cfgnode)));
				return true;
			}
			// Make a string called "text"
			String text = "";

			for (int i = 2; i < Arguments.length; i++) {
				// Add the current argument and " " to text
				text += Arguments[i] + " ";
			}
			// Remove extra " " at the end of the string.
			text = text.trim();
			// Set the config value to text
			getConfig().set(cfgnode, text);
			saveConfig();
			reloadConfig();
			player.sendMessage("Set " + cfgnode + " to: " + ChatColor.translateAlternateColorCodes('&', text));
			return true;
		}
		return true;
	}

	/**
	 * A successful set sends its own message and then falls through to the final return true.
	 */
	private boolean configdbl(String cfgnode, String[] Arguments, Player player) {
		// Same thing again but using doubles.
		if (Arguments[1].equalsIgnoreCase(cfgnode)) {
			if (Arguments.length == 2) {
				player.sendMessage(cfgnode + ": " + Double.toString(getConfig().getDouble(cfgnode)));
				return true;
			} else {
				try {
					getConfig().set(cfgnode, Double.parseDouble(Arguments[2]));
					saveConfig();
					reloadConfig();
					player.sendMessage(cfgnode + " set to: " + Double.toString(Double.parseDouble(Arguments[2])));
				} catch (NumberFormatException e) {
					player.sendMessage("You need to input a valid number");
					return true;
				}
			}
		}
		return true;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Console and command-block senders are refused, since every branch below needs a Player.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only a player may issue this command");
			return true;
		} else {
			Player player = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("sleepy")) {
				if (args.length == 0) {
					sendUsage(player);
					return true;
				} else if (args[0].equalsIgnoreCase("target")) {
					if (!player.hasPermission("sleepy.seetarget")) {
						player.sendMessage(ChatColor.RED + "You do not have permission to do this");
						return true;
					}
					String targetmsg = getConfig().getString("targetmsg");
					double target = getConfig().getDouble("target");
					if (getConfig().getBoolean("usepercentage")) {
						// Double.toString shows a target of 50 as "50.0".
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', targetmsg) + " " + Double.toString(target) + "% of online players");
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', targetmsg) + " " + Double.toString(target) + " players");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("set")) {
					if (!player.hasPermission("sleepy.settarget")) {
						player.sendMessage(ChatColor.RED + "You do not have permission to do this");
						return true;
					}
					if (args.length == 1) {
						sendUsage(player);
						return true;
					} else {
						try {
							// The parsed double is stored, but the confirmation echoes args[1]
							// exactly as typed.
							getConfig().set("target", Double.parseDouble(args[1]));
							saveConfig();
							reloadConfig();
							if (getConfig().getBoolean("usepercentage")) {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("setmsg") + " " + args[1] + "%"));
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("setmsg") + " " + args[1] + " players"));
							}
							return true;
						} catch (NumberFormatException e) {
							player.sendMessage(ChatColor.RED + "You need to input a valid number");
							return true;
						}
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (!player.hasPermission("sleepy.reload")) {
						player.sendMessage(ChatColor.RED + "You do not have permission to do this");
						return true;
					}
					reloadConfig();
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("reloadmsg")));
					return true;
				} else if (args[0].equalsIgnoreCase("help")) {
					sendUsage(player);
					return true;
				} else if (args[0].equalsIgnoreCase("config")) {
					if (!player.hasPermission("sleepy.config")) {
						player.sendMessage(ChatColor.RED + "You do not have permission to do this");
						return true;
					}
					if (args.length == 1) {
						player.sendMessage(ChatColor.GOLD + "Sleepy config");
						player.sendMessage("Please specify a part of the config you would like to view/edit, possible options are:");
						player.sendMessage("- usepercentage: decides whether or not to use percentage or amount of players");
						player.sendMessage("- announcesleep: decides whether or not to announce players getting into or out of bed");
						player.sendMessage("- wakemsg: the message that shows when the target value is met and players wake");
						player.sendMessage("- targetmsg: the message that shows when using /sleepy target");
						player.sendMessage("- setmsg: the message that shows when using /sleepy set");
						player.sendMessage("- reloadmsg: the message that shows when using /sleepy reload");
						player.sendMessage("- waketime: the time to wake players after sleeping");
						player.sendMessage("- target: the target value to check for, can also be set with /sleepy set");
						return true;
					} else {
						// Run all of the config getter/setter methods.
						configbool("usepercentage", args, player);
						configbool("announcesleep", args, player);
						configstr("wakemsg", args, player);
						configstr("targetmsg", args, player);
						configstr("setmsg", args, player);
						configstr("reloadmsg", args, player);
						configdbl("waketime", args, player);
						configdbl("target", args, player);
						return true;
					}
				} else {
					sendUsage(player);
					return true;
				}
			}
			return true;
		}
	}

	/**
	 * One counter for the whole server, not per world. It goes up on each bed entry whose result
	 * is OK and down on every bed leave.
	 */
	private int sleepingplayers = 0;

	// When a player gets into a bed
	@EventHandler
	public void sleep(PlayerBedEnterEvent e) {
		PlayerBedEnterEvent.BedEnterResult result = e.getBedEnterResult();
		// Get the config value for the target or percent of players required to be asleep
		double dtarget = getConfig().getDouble("target");
		if (result.toString() == "OK") {
			// Add one to sleeping players
			sleepingplayers = sleepingplayers + 1;
			// Set doubles op (online players) and sp (sleeping players) to the current number of online
			// players and number of sleeping players
			double sp = sleepingplayers;
			double op = e.getPlayer().getServer().getOnlinePlayers().size();
			// Get the percent of online players currently sleeping
			double sleeppercent = (sp/op);
			// Divide the target by 100 to get a fraction
			double targetabs = dtarget/100.0;
			// If we are using percentage and the current percent sleeping is more than or equal to the
			// target percentage or if not using percentage and the current sleeping is more than or equal to
			// the target amount then run the wakeup code, lastly, if none of these are the case, 
			// announce the sleep event
			if (sleeppercent >= targetabs && getConfig().getBoolean("usepercentage") || sp >= dtarget && getConfig().getBoolean("usepercentage") == false) {
				// waketime is read as a double and truncated to whole ticks, so 6000.9 sets the
				// time to 6000.
				long iwaketime = (long) getConfig().getDouble("waketime");
				// Set the world time to the waketime
				e.getPlayer().getWorld().setTime(iwaketime);
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("wakemsg")));
			} else if (getConfig().getBoolean("announcesleep")) {
				int needed = 0;
				// Calculate the needed players (either by percent or raw number)
				if (getConfig().getBoolean("usepercentage")) {
					// Players still needed are rounded up. With target 50, 5 online and 1 asleep:
					// ceil(2.5 - 1) = 2.
					needed = (int) Math.ceil((dtarget/100)*op-sp);
				} else {
					needed = (int) Math.ceil(dtarget - sp);
				}
				// Handle the potential singular and plural possibilities.
				if (needed == 1) {
				Bukkit.broadcastMessage(e.getPlayer().getDisplayName() + " is now sleeping, needing " 
				+ Integer.toString(needed) + " more player!");
				} else {
					Bukkit.broadcastMessage(e.getPlayer().getDisplayName() + " is now sleeping, needing " 
							+ Integer.toString(needed) + " more players!");
				}
			}
		}
	}

	// When players leave a bed
	@EventHandler
	public void wake(PlayerBedLeaveEvent e) {
		sleepingplayers = sleepingplayers - 1;
		// Time is in ticks. A leave is only announced when the world time is past 1500, so waking
		// at a morning waketime such as 0 is not announced.
		if (e.getPlayer().getWorld().getTime() > 1500 && getConfig().getBoolean("announcesleep")) {
		Bukkit.broadcastMessage(e.getPlayer().getDisplayName() + " has left their bed");
		}
	}
}
