// Stand-in for the Corona host's native API (com.ansca.corona), which no registry here serves.
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's current activity and the listeners of its runtime's life cycle.
 */
public final class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();
	static CoronaActivity activity;

	private CoronaEnvironment() {
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	/**
	 * The activity that runs the Lua app, or null when none does.
	 */
	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
