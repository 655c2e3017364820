// Bukkit API stand-in, written for this project.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;
import standin.Host;

public class PluginManager {
	private final List<Object[]> handlers = new ArrayList<>();

	public void registerEvents(Listener l, Plugin p) {
		for (Method m : l.getClass().getDeclaredMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				m.setAccessible(true);
				handlers.add(new Object[] {l, m});
			}
	}

	/**
	 * Runs handlers in registration order, without the priorities or cancellation checks Bukkit
	 * has.
	 */
	public void callEvent(Event e) {
		for (Object[] h : new ArrayList<>(handlers)) {
			Method m = (Method) h[1];
			if (m.getParameterTypes()[0].isInstance(e))
				try {
					m.invoke(h[0], e);
				} catch (ReflectiveOperationException x) {
					Host.h.error(x);
				}
		}
	}
}
