// Stand-in for the Corona host's native API (com.ansca.corona), which no registry here serves.
package com.ansca.corona;

/**
 * Receives the runtime's life-cycle events; see CoronaEnvironment.addRuntimeListener.
 */
public interface CoronaRuntimeListener {
	void onLoaded(CoronaRuntime runtime);

	void onStarted(CoronaRuntime runtime);

	void onSuspended(CoronaRuntime runtime);

	void onResumed(CoronaRuntime runtime);

	void onExiting(CoronaRuntime runtime);
}
