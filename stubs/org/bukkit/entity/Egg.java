// Stand-in for the Bukkit server API: a shot egg.
package org.bukkit.entity;

public class Egg extends Projectile {

	public Egg(LivingEntity shooter) {
		super(shooter);
	}
}
