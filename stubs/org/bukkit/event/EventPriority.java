// Stand-in for the Bukkit server API: when a handler is called.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Only HIGH of Bukkit's priorities.
	 */
	HIGH
}
