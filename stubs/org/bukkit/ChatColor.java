// Stand-in for the Bukkit server API: a chat colour, as text the section sign and its colour code.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of the colours Bukkit defines.
	 */
	RED('c'), AQUA('b'), GREEN('a'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}
