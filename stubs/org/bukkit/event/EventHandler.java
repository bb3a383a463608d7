// Stand-in for the Bukkit server API: marks a listener's method that an event is handed to.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
	/**
	 * Required here; Bukkit defaults it to NORMAL.
	 */
	EventPriority priority();
}
