// Stand-in for the Bukkit server API: something in the world.
package org.bukkit.entity;

public interface Entity {
}
