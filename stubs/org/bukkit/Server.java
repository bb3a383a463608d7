// Stand-in for the Bukkit server API: the server, whose console loads the plug-in that plugin.yml names, brings players online, hands commands from them or the console to the plug-in, fires damage and potion events, and stops.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Server {
	private final Map<String, Player> players = new TreeMap<String, Player>(String.CASE_INSENSITIVE_ORDER);
	private final PluginManager pluginManager = new PluginManager();
	private final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[CONSOLE] " + message.replaceAll("\u00A7.", ""));
		}
	};

	// loads the plug-in that plugin.yml names into pluginsFolder/NAME and enables it
	public Server(File pluginsFolder) throws Exception {
		// Only one plug-in is loaded here, from the plugin.yml found on the class path; Bukkit
		// reads one from each plug-in jar in the plugins folder.
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	/**
	 * Only an exact name in any case matches here; Bukkit's getPlayer also accepts a name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while (true) {
			String line = in.readLine();
			try {
				if (!server.execute(line == null ? "stop" : line)) {
					return;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	// runs one console line; false once the server has stopped
	public boolean execute(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			plugin.onDisable();
			return false;
		} else if (words[0].equals("join")) {
			players.put(words[1], new Player(this, words[1]));
			return true;
		} else if (words.length < 2) {
			return true;
		}
		Player player = words[0].equals("console") ? null : online(words[0]);
		CommandSender sender = player != null ? player : console;
		if (words[1].startsWith("/")) {
			String label = words[1].substring(1);
			if (!plugin.getDescription().getCommands().containsKey(label)) {
				sender.sendMessage("Unknown command.");
				return true;
			}
			try {
				plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 2, words.length));
			} catch (Exception e) {
				sender.sendMessage("An internal error occurred while attempting to perform this command: " + e);
			}
		} else if (words[1].equals("potion")) {
			List<LivingEntity> targets = new ArrayList<LivingEntity>();
			for (int i = 3; i < words.length; i++) {
				targets.add(online(words[i]));
			}
			PotionEffect effect = new PotionEffect(PotionEffectType.valueOf(words[2].toUpperCase()));
			PotionSplashEvent event = new PotionSplashEvent(new ThrownPotion(player, Arrays.asList(effect)), targets);
			pluginManager.callEvent(event);
			for (LivingEntity target : targets) {
				System.out.println(((Player) target).getName() + " intensity " + event.getIntensity(target));
			}
		} else {
			Entity damager = words[1].equals("hit") ? player : words[1].equals("arrow") ? new Arrow(player)
					: words[1].equals("snowball") ? new Snowball(player) : words[1].equals("egg") ? new Egg(player)
					: words[1].equals("fireball") ? new Fireball(player) : null;
			if (damager == null) {
				throw new IllegalArgumentException("Unknown console line: " + line);
			}
			EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, online(words[2]));
			pluginManager.callEvent(event);
			System.out.println(words[1] + " on " + words[2] + (event.isCancelled() ? " cancelled" : " landed"));
		}
		return true;
	}

	private Player online(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online.");
		}
		return player;
	}
}
