/*
 * Stores alliances between players and uses them to block damage between allies in Minecraft PvP.
 * The /ally command reads and edits two lists per player in groups.yml, under
 * players.<name>.requests and players.<name>.allys. Two event handlers read the same lists
 * together with true/false switches in config.yml. An ally's melee hits, projectile hits or
 * harmful splash potions are cancelled when the switch for that kind of damage is false. Edits to
 * groups stay in memory until onDisable saves both files, and onEnable loads them.
 */
package me.foggy34.ally;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Ally extends JavaPlugin implements Listener {

	/**
	 * Saves before logging. saveYamls writes nothing if the files failed to load at startup.
	 */
	public void onDisable() {
		saveYamls();
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Has Been Disabled!");
	}

	/**
	 * The order matters here. The File fields must be set before firstRun, which reads them. The
	 * two YamlConfiguration objects must exist before loadYamls fills them. The listener is
	 * registered last because its handlers read config and groups. An exception from firstRun is
	 * only printed, so loadYamls still runs and can load whatever files already exist.
	 */
	public void onEnable() {
		configFile = new File(getDataFolder(), "config.yml");
		groupsFile = new File(getDataFolder(), "groups.yml");
		licenseFile = new File(getDataFolder(), "license.yml");
		try {
			firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		config = new YamlConfiguration();
		groups = new YamlConfiguration();
		loadYamls();
		getServer().getPluginManager().registerEvents(this, this);
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " Version " + pdfFile.getVersion()
				+ " Has Been Enabled!");
	}

	/**
	 * All three point into the plugin's data folder. firstRun copies the bundled license.yml out
	 * only when the file is missing.
	 */
	File configFile;
	File groupsFile;
	File licenseFile;
	FileConfiguration config;
	/**
	 * Holds players.<name>.requests, which lists the players who have asked <name> to ally, and
	 * players.<name>.allys. A missing key reads back as null, and every reader below checks for
	 * that.
	 */
	FileConfiguration groups;
	FileConfiguration license;
	/**
	 * Becomes true only when config.yml and groups.yml both load without an exception, and
	 * saveYamls checks it first.
	 */
	boolean yamlsLoaded;
	public final Logger logger = Logger.getLogger("Minecraft");
	public static Ally plugin;
	ChatColor red = ChatColor.RED;
	ChatColor aqua = ChatColor.AQUA;
	ChatColor green = ChatColor.GREEN;
	ChatColor white = ChatColor.WHITE;

	/**
	 * Handles /ally for players only. It branches first on the number of arguments and then on the
	 * first word. With one argument, any word that is not a known subcommand is taken as a player
	 * name to send a request to. With two arguments, args[1] must name a player the server can
	 * find, and args[0] picks accept, deny, remove, adminlisttp or namethem.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage(red + "only players can use /ally.");
			return false;
		}
		Player player = (Player) sender;
		String pname = player.getName();
		if (cmd.getName().equalsIgnoreCase("ally")) {
			if (args.length == 0) {
				player.sendMessage(red + "proper usage: " + green
						+ "/ally playerName " + "- to send ally request to playerName");
				player.sendMessage(red + "or" + green + "/ally help");
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage("----" + green + "Ally Help" + white
							+ "----");
					player.sendMessage(aqua + "/ally " + " | " + green);
					player.sendMessage(aqua + "/ally help " + " | " + green
							+ "shows this menu");
					player.sendMessage(aqua + "/ally playerName " + " | "
							+ green + "send ally request to playerName");
					player.sendMessage(aqua + "/ally accept playerName " + " | "
							+ green + "accept playerName's ally request!");
					player.sendMessage(aqua + "/ally deny playerName " + " | "
							+ green + "deny playerName's ally request!");
					player.sendMessage(aqua + "/ally remove playerName " + " | "
							+ green + "removes playerName from your ally list!");
					player.sendMessage(aqua + "/ally list " + " | " + red
							+ "list your Allys and Requests");
				} else if (args[0].equalsIgnoreCase("list")) {
					// Requests are shown before allies. Each list prints its own "none" message
					// when its key is absent from groups.
					List<String> list = (List<String>) groups
							.getList("players." + pname + ".allys");
					List<String> listR = (List<String>) groups
							.getList("players." + pname + ".requests");
					if (listR != null) {
						player.sendMessage(red + "---Your Ally Requests:---");
						Iterator<String> iteratorR = listR.iterator();
						while (iteratorR.hasNext()) {
							String listRL = iteratorR.next();
							player.sendMessage(green + listRL);
						}
					} else {
						player.sendMessage(red
								+ "you don't have any Requests's to show.");
					}
					if (list != null) {
						player.sendMessage(red + "---Your Allys:---");
						Iterator<String> iteratorA = list.iterator();
						while (iteratorA.hasNext()) {
							String listA = iteratorA.next();
							player.sendMessage(green + listA);
						}

					} else {
						player.sendMessage(red
								+ "you don't have any Allys to show.");
					}
				} else if (args[0].equalsIgnoreCase("accept")) {
					player.sendMessage(red + "Proper usage: " + green
							+ "/ally accept playerName");
				} else if (args[0].equalsIgnoreCase("nameme")) {
					player.sendMessage(red + " " + pname);
				} else if (args[0].equalsIgnoreCase("adminversion")) {
					PluginDescriptionFile pdfFile = this.getDescription();
					player.sendMessage(pdfFile.getVersion());
				} else if (args[0].equalsIgnoreCase("deny")) {
					player.sendMessage(red + "Proper usage: " + green
							+ "/ally deny playerName");
				} else if (args[0].equalsIgnoreCase("remove")) {
					player.sendMessage(red + "Proper usage: " + green
							+ "/ally remove playerName");
				} else {
					// The request is stored on the target's side: the sender's name goes into
					// players.<target>.requests. The target must be online, and tpname comes from
					// the found player rather than from the typed argument.
					Player targetPlayer = player.getServer().getPlayer(
							args[0]);
					if (targetPlayer != null && targetPlayer.isOnline()){
						String tpname = targetPlayer.getName();
						List<String> list = (List<String>) groups
								.getList("players." + tpname + ".requests");

						// Appends to the existing list without checking for duplicates, so each
						// repeated request adds another copy of the sender's name.
						if (list != null) {
							Collection<String> tpnameRequests = (Collection<String>) groups
									.getList("players." + tpname + ".requests");
							tpnameRequests.add(pname);
							targetPlayer.sendMessage(red + pname
									+ " would like to be allys with you. Type "
									+ green + "/ally accept " + pname + red
									+ " or " + green + "/ally deny " + pname);
							player.sendMessage(red + "you sent an ally request");
						} else {
							// A new request list starts with two entries, the sender and the fixed
							// name "herobrine". For example, if A asks B and B has no list yet,
							// players.B.requests becomes [A, herobrine].
							groups.set("players." + tpname + ".requests",
									new ArrayList<String>(Arrays.asList(pname, "herobrine")));
							targetPlayer.sendMessage(red + pname
									+ " would like to be allys with you. Type "
									+ green + "/ally accept " + pname + red
									+ " or " + green + "/ally deny " + pname);
							player.sendMessage(red + "you sent an ally request");
						}					
						
					}else{
						player.sendMessage(red + "player has to be online.");
					}
				}
			} else if (args.length == 2) {
				// All two-argument forms need args[1] to resolve to a player. Otherwise they stop
				// here, before args[0] is looked at.
				Player targetPlayer = player.getServer().getPlayer(
						args[1]);
				if (targetPlayer == null) {
					player.sendMessage(red + "player has to be online.");
					return false;
				}
				String tpname = targetPlayer.getName();
				// Accepting requires the target's name in the caller's own request list. The name
				// is removed from requests, and then each player is added to the other's allys,
				// which makes the alliance two-way. For example, when B accepts A, A leaves
				// players.B.requests, A joins players.B.allys and B joins players.A.allys.
				if (args[0].equalsIgnoreCase("accept")) {
					List<String> list = (List<String>) groups
							.getList("players." + pname + ".requests");
					if (list != null) {
						if (list.contains(tpname)) {
							groups.getList(
									"players." + pname + ".requests").remove(
									tpname);
							player.sendMessage(green + tpname
									+ " is now an ally!");
							targetPlayer.sendMessage(green + pname
									+ " is now an ally!");
							List<String> listP = (List<String>) groups
									.getList("players." + pname + ".allys");
							List<String> listTP = (List<String>) groups
									.getList("players." + tpname + ".allys");
							if (listP != null) {
								Collection<String> pnameAllys = (Collection<String>) groups
										.getList("players." + pname + ".allys");
								pnameAllys.add(tpname);
							} else {
								// As with requests, a new ally list is created with the partner's
								// name plus the fixed "herobrine" entry.
								groups.set("players." + pname + ".allys",
										new ArrayList<String>(Arrays.asList(tpname, "herobrine")));
							}
							if (listTP != null) {
								Collection<String> tpnameAllys = (Collection<String>) groups
										.getList("players." + tpname + ".allys");
								tpnameAllys.add(pname);
							} else {
								groups.set("players." + tpname + ".allys",
										new ArrayList<String>(Arrays.asList(pname, "herobrine")));
							}

						} else {
							player.sendMessage(green + "You do not have a "
									+ "request from that player. Use /ally " + "list - to see your requests.");
						}
					} else {
						player.sendMessage(green
								+ "you don't have any requests.");
					}
				} else if (args[0].equalsIgnoreCase("adminlisttp")) {
					// Produces the same output as "/ally list", but for the named player's lists
					// instead of the caller's.
					List<String> list = (List<String>) groups
							.getList("players." + tpname + ".allys");
					List<String> listR = (List<String>) groups
							.getList("players." + tpname + ".requests");
					if (listR != null) {
						player.sendMessage(red + "---" + tpname
								+ "'s Ally Requests:---");
						Iterator<String> iteratorR = listR.iterator();
						while (iteratorR.hasNext()) {
							String listRL = iteratorR.next();
							player.sendMessage(green + listRL);
						}
					} else {
						player.sendMessage(red
								+ "they don't have any Requests's to show.");
					}
					if (list != null) {
						player.sendMessage(red + "---" + tpname
								+ "'s Allys:---");
						Iterator<String> iteratorA = list.iterator();
						while (iteratorA.hasNext()) {
							String listA = iteratorA.next();
							player.sendMessage(green + listA);
						}
					} else {
						player.sendMessage(red
								+ "they don't have any Allys to show.");
					}
				} else if (args[0].equalsIgnoreCase("namethem")) {
					player.sendMessage(tpname);
				} else if (args[0].equalsIgnoreCase("deny")) {
					// Denying only removes the name from the caller's requests. The sender's lists
					// are left unchanged and the sender is just told.
					List<String> list = (List<String>) groups
							.getList("players." + pname + ".requests");
					if (list != null) {
						if (list.contains(tpname)) {
							groups.getList(
									"players." + pname + ".requests").remove(
									tpname);
							player.sendMessage(green + tpname
									+ " has been denied!");
							targetPlayer.sendMessage(green + pname
									+ " has denied your ally request!");

						} else {
							player.sendMessage(green + "You do not have a "
									+ "request from that player. Use /ally " + "list - to see your requests.");
						}
					} else {
						player.sendMessage(red
								+ "you don't have any requests.");
					}
				} else if (args[0].equalsIgnoreCase("remove")) {
					// Membership is checked only in the caller's allys. When it matches, the name
					// is removed from both players' ally lists, so the two sides stay symmetric.
					List<String> list = (List<String>) groups
							.getList("players." + pname + ".allys");
					if (list != null) {
						if (list.contains(tpname)) {
							groups.getList(
									"players." + pname + ".allys").remove(tpname);
							groups.getList(
									"players." + tpname + ".allys").remove(pname);
							
							player.sendMessage(green + "Your alliance with "
									+ tpname + " has been disolved!");
							targetPlayer.sendMessage(green + "Your alliance with "
									+ pname + " has been disolved!");
						} else {
							player.sendMessage(green + "You are not Allys with "
									+ "that player. Use /ally " + "list - to see your Allys.");
						}
					} else {
						player.sendMessage(red
								+ "you don't have any Ally's.");
					}
				} else {
					player.sendMessage(red
							+ "you did something wrong, try again. check /ally help");
				}
			}

		}
		return false;
	}

	/**
	 * Each bundled default is copied only when its file does not exist yet, so a file the server
	 * has edited is never replaced. mkdirs creates the data folder on the first run.
	 */
	private void firstRun() throws Exception {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), configFile);
		}
		if (!groupsFile.exists()) {
			groupsFile.getParentFile().mkdirs();
			copy(getResource("groups.yml"), groupsFile);
		}
		if (!licenseFile.exists()) {
			licenseFile.getParentFile().mkdirs();
			copy(getResource("license.yml"), licenseFile);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1 at end of stream. Exceptions are printed
	 * rather than thrown, so firstRun's caller gets no failure from a copy.
	 */
	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * config is loaded before groups. If config.yml throws, groups.yml is not attempted, and
	 * yamlsLoaded stays false for the rest of the session.
	 */
	public void loadYamls() {
		try {
			config.load(configFile);
			groups.load(groupsFile);
			yamlsLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.severe("config.yml or groups.yml did not load, so neither will be saved.");
		}
	}

	public void saveYamls() {
		// saved only once both loaded, so no file that failed to load is saved over
		if (!yamlsLoaded) {
			return;
		}
		try {
			config.save(configFile);
			groups.save(groupsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels a hit between two players when the attacker's ally list names the target and the
	 * config switch for that kind of damage is false. For projectiles, the shooter counts as the
	 * attacker. Only the attacker's list is consulted, so the check relies on accept writing both
	 * sides.
	 */
	@SuppressWarnings("unchecked")
	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityDamagedByEntityEvent(EntityDamageByEntityEvent event) {
		Entity damager = event.getDamager();
		Entity target = event.getEntity();
		System.out.println(target);
		System.out.println(damager);
		if (damager instanceof Player && target instanceof Player) {
			Player dam = (Player) damager;
			String dname = dam.getName();
			Player tar = (Player) target;
			String tname = tar.getName();
			List<String> list = (List<String>) groups
					.getList("players." + dname + ".allys");
			// Bukkit's getBoolean returns false for a missing key when no default is set, so a
			// missing switch leaves ally protection on. For example, if A hits B, FriendlyFire is
			// false and players.A.allys contains B, the hit is cancelled.
			if (config
					.getBoolean("damages.players.main.FriendlyFire") == false) {
				if (list != null) {
					if (list.contains(tname)) {
						event.setCancelled(true);
					}
				}
			}
		} else if (damager instanceof Arrow) {
			// Arrows, snowballs, eggs and fireballs each follow the same pattern as melee, with
			// their own key: ArrowDamage, SnowballDamage, EggDamage and FireballDamage. They apply
			// only when both the shooter and the target are players.
			Arrow arrow = (Arrow) damager;
			if ((arrow.getShooter() instanceof Player && target instanceof Player)) {
				Player dam = (Player) arrow.getShooter();
				String dname = dam.getName();
				Player tar = (Player) target;
				String tname = tar.getName();
				List<String> list = (List<String>) groups
						.getList("players." + dname + ".allys");
				if (config.getBoolean("damages.players.main.ArrowDamage") == false) {
					if (list != null) {
						if (list.contains(tname)) {
							event.setCancelled(true);
						}
					}
				}
			}
		} else if (damager instanceof Snowball) {
			Snowball snow = (Snowball) damager;
			if ((snow.getShooter() instanceof Player && target instanceof Player)) {
				Player dam = (Player) snow.getShooter();
				String dname = dam.getName();
				Player tar = (Player) target;
				String tname = tar.getName();
				List<String> list = (List<String>) groups
						.getList("players." + dname + ".allys");
				if (config.getBoolean("damages.players.main.SnowballDamage") == false) {
					if (list != null) {
						if (list.contains(tname)) {
							event.setCancelled(true);
						}
					}
				}
			}
		} else if (damager instanceof Egg) {
			Egg egg = (Egg) damager;
			if ((egg.getShooter() instanceof Player && target instanceof Player)) {
				Player dam = (Player) egg.getShooter();
				String dname = dam.getName();
				Player tar = (Player) target;
				String tname = tar.getName();
				List<String> list = (List<String>) groups
						.getList("players." + dname + ".allys");
				if (config.getBoolean("damages.players.main.EggDamage") == false) {
					if (list != null) {
						if (list.contains(tname)) {
							event.setCancelled(true);
						}
					}
				}
			}
		} else if (damager instanceof Fireball) {
			Fireball fireball = (Fireball) damager;
			if ((fireball.getShooter() instanceof Player && target instanceof Player)) {
				Player dam = (Player) fireball.getShooter();
				String dname = dam.getName();
				Player tar = (Player) target;
				String tname = tar.getName();
				List<String> list = (List<String>) groups
						.getList("players." + dname + ".allys");
				if (config
						.getBoolean("damages.players.main.FireballDamage") == false) {
					if (list != null) {
						if (list.contains(tname)) {
							event.setCancelled(true);
						}
					}
				}
			}
		}

	}
	
	/**
	 * Lowers the potion's strength to zero for each affected player who is in the thrower's ally
	 * list. This happens only when the potion carries one of eight harmful effect types whose
	 * config switch is false. Other affected entities keep the intensity the event gave them.
	 * Potions from non-player throwers are not touched.
	 */
	@SuppressWarnings("unchecked")
	@EventHandler(priority = EventPriority.HIGH)
    public final void onPotionSplashEvent(final PotionSplashEvent event)
    {
        final LivingEntity shooter = event.getPotion().getShooter();
        final Collection<LivingEntity> targets = event.getAffectedEntities();
        if(shooter instanceof Player){
        	Player shooterPlayer = (Player) shooter;
        	String shooterName = shooterPlayer.getName();
        	for (Iterator<LivingEntity> iterator = targets.iterator(); iterator.hasNext();) {
        		LivingEntity entity = iterator.next();
        		if (entity instanceof Player){
	            	// The potion's effects are re-read for each affected player, and each effect
	            	// is tested on its own, so one matching harmful effect is enough to act.
	            	Collection<PotionEffect> effects = event.getPotion().getEffects();
	            	for (Iterator<PotionEffect> effectIterator = effects.iterator(); effectIterator.hasNext();) {
						PotionEffect effect = effectIterator.next();
						PotionEffectType effectType = effect.getType();
						PotionEffectType harm = PotionEffectType.HARM;
						PotionEffectType blind = PotionEffectType.BLINDNESS;
						PotionEffectType conf = PotionEffectType.CONFUSION;
						PotionEffectType hunger = PotionEffectType.HUNGER;
						PotionEffectType poison = PotionEffectType.POISON;
						PotionEffectType slow = PotionEffectType.SLOW;
						PotionEffectType weak = PotionEffectType.WEAKNESS;
						PotionEffectType slowd = PotionEffectType.SLOW_DIGGING;
						Boolean harmE = effectType.equals(harm);
						Boolean blindE = effectType.equals(blind);
						Boolean confE = effectType.equals(conf);
						Boolean hungerE = effectType.equals(hunger);
						Boolean poisonE = effectType.equals(poison);
						Boolean slowE = effectType.equals(slow);
						Boolean weakE = effectType.equals(weak);
						Boolean slowdE = effectType.equals(slowd);
						// only harmful effects are blocked between allys
						if (harmE || blindE || confE
								|| hungerE || poisonE
								|| slowE || weakE || slowdE){
							
							// The key is "damages.players." followed by the effect type's own
							// name, not a fixed word. As with the damage switches, a missing key
							// reads as false, which turns protection on.
							if(config.getBoolean("damages.players." + effectType.getName()) == false){
				            	Player affectedPlayer = (Player) entity;
				            	String affectedName = affectedPlayer.getName();
				            	List<String> list = (List<String>) groups
										.getList("players." + shooterName + ".allys");
				            	if (list != null) {
									Iterator<String> iteratorA = list.iterator();
									while (iteratorA.hasNext()) {
										String listA = iteratorA.next();
										if (listA.equals(affectedName)){
											// Setting the intensity to zero removes the whole
											// potion for this player, including any other effects
											// it carries, not just the matching one. The loops
											// keep running, so the same player can be set to zero
											// again without any further change.
											event.setIntensity(entity, 0);
						            	}
									}
								}
							}
						}
						
					
	            	}
        		}
        	}
         	
        }   
    }

}
