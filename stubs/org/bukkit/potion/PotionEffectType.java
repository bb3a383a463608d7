// Stand-in for the Bukkit server API: kinds of potion effect, each named by getName; as text, its id and name in brackets.
package org.bukkit.potion;

public enum PotionEffectType {
	HARM, BLINDNESS, CONFUSION, HUNGER, POISON, SLOW, WEAKNESS, SLOW_DIGGING, SPEED;

	public String getName() {
		return name();
	}

	public String toString() {
		// Ids here are ordinals, not Bukkit's effect ids.
		return "PotionEffectType[" + ordinal() + ", " + name() + "]";
	}
}
