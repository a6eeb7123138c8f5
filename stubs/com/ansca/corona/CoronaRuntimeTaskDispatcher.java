// Stand-in for the Corona host's native API (com.ansca.corona), which no registry here serves.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands tasks to the runtime's Lua thread, which the main looper plays in this stand-in.
 */
public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(runtime));
	}
}
