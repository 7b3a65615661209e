// Stand-in for a Minecraft server, not the real one: it loads the plug-in that plugin.yml names,
// drives it from typed lines (see README.md) and prints each message as "[name] text".
package org.bukkit;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final World world = new World();
	final CommandSender console;
	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginmanager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<>();

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		console = new CommandSender("console", out);
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8))
				.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	public PluginManager getPluginManager() {
		return pluginmanager;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	private Player player(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException("no player " + name);
		}
		return players.get(name);
	}

	// Enables the plug-in, runs each line until "stop" or the end of the input, then disables it.
	public void run(BufferedReader lines) throws Exception {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		for (String line = lines.readLine(); line != null && !line.trim().equals("stop"); line = lines.readLine()) {
			String[] words = line.trim().split("\\s+");
			int at = words[0].startsWith("/") ? 0 : 1;
			try {
				if (words[0].equals("join")) {
					players.put(words[1], new Player(words[1], this, out, Set.of(Arrays.copyOfRange(words, 2, words.length))));
				} else if (words[0].equals("bed")) {
					pluginmanager.callEvent(new PlayerBedEnterEvent(player(words[1]),
							PlayerBedEnterEvent.BedEnterResult.valueOf(words.length > 2 ? words[2] : "OK")));
				} else if (words[0].equals("leave")) {
					pluginmanager.callEvent(new PlayerBedLeaveEvent(player(words[1])));
				} else if (words[0].equals("time")) {
					if (words.length > 1) {
						world.setTime(Long.parseLong(words[1]));
					}
					console.sendMessage("The time is " + world.getTime());
				} else if (words.length > at && words[at].startsWith("/") && commands.containsKey(words[at].substring(1))) {
					String label = words[at].substring(1);
					// The onCommand result is ignored here. In Bukkit, a false return sends the
					// command's plugin.yml usage text to the sender.
					plugin.onCommand(at == 0 ? console : player(words[0]), new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
				} else if (!line.isBlank()) {
					console.sendMessage("Unknown line: " + line);
				}
			} catch (Exception e) {
				console.sendMessage("Error: " + e);
			}
		}
		plugin.onDisable();
	}
}
