// Stand-in for the Bukkit server API: a shot snowball.
package org.bukkit.entity;

public class Snowball extends Projectile {

	public Snowball(LivingEntity shooter) {
		super(shooter);
	}
}
