// Stand-in for the Bukkit server API: an online player; each message it is sent is printed as [NAME] text.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements LivingEntity, CommandSender {
	private final Server server;
	private final String name;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public boolean isOnline() {
		return server.getPlayer(name) == this;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message.replaceAll("\u00A7.", ""));
	}
}
