// Stand-in for the Bukkit server API: a thrown splash potion.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;

public class ThrownPotion extends Projectile {
	private final Collection<PotionEffect> effects;

	public ThrownPotion(LivingEntity shooter, Collection<PotionEffect> effects) {
		super(shooter);
		this.effects = effects;
	}

	public Collection<PotionEffect> getEffects() {
		return effects;
	}
}
