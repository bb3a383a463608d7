// Stand-in for the Bukkit server API: an effect that a potion gives.
package org.bukkit.potion;

/**
 * No duration or amplifier, unlike Bukkit's PotionEffect.
 */
public class PotionEffect {
	private final PotionEffectType type;

	public PotionEffect(PotionEffectType type) {
		this.type = type;
	}

	public PotionEffectType getType() {
		return type;
	}
}
