// Stand-in for the Bukkit server API: who sends a command and is sent messages.
package org.bukkit.command;

/**
 * Only sendMessage; no name or permission checks.
 */
public interface CommandSender {
	void sendMessage(String message);
}
