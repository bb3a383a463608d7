// Stand-in for the Bukkit server API: something shot by a living entity.
package org.bukkit.entity;

public class Projectile implements Entity {
	private final LivingEntity shooter;

	public Projectile(LivingEntity shooter) {
		this.shooter = shooter;
	}

	public LivingEntity getShooter() {
		return shooter;
	}
}
