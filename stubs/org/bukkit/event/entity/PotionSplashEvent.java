// Stand-in for the Bukkit server API: a splash potion reaches entities, each with an intensity (1 to start with).
package org.bukkit.event.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;

public class PotionSplashEvent {
	private final ThrownPotion potion;
	private final Map<LivingEntity, Double> intensities = new LinkedHashMap<LivingEntity, Double>();

	public PotionSplashEvent(ThrownPotion potion, Collection<? extends LivingEntity> affected) {
		this.potion = potion;
		for (LivingEntity entity : affected) {
			intensities.put(entity, 1.0);
		}
	}

	public ThrownPotion getPotion() {
		return potion;
	}

	public Collection<LivingEntity> getAffectedEntities() {
		return intensities.keySet();
	}

	public double getIntensity(LivingEntity entity) {
		return intensities.get(entity);
	}

	/**
	 * Stored as given here; Bukkit removes the entity at zero or less and caps intensity at 1.
	 */
	public void setIntensity(LivingEntity entity, double intensity) {
		intensities.put(entity, intensity);
	}
}
