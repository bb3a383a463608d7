// Stand-in for the Bukkit server API: a shot fireball.
package org.bukkit.entity;

public class Fireball extends Projectile {

	public Fireball(LivingEntity shooter) {
		super(shooter);
	}
}
