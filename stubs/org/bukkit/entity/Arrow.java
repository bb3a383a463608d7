// Stand-in for the Bukkit server API: a shot arrow.
package org.bukkit.entity;

public class Arrow extends Projectile {

	public Arrow(LivingEntity shooter) {
		super(shooter);
	}
}
