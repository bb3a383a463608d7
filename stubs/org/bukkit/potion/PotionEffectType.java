// Stand-in for the Bukkit server API: kinds of potion effect, as text their plain names.
package org.bukkit.potion;

public enum PotionEffectType {
	HARM, BLINDNESS, CONFUSION, HUNGER, POISON, SLOW, WEAKNESS, SLOW_DIGGING, SPEED
}
