// Stand-in for the Corona host's native API (com.ansca.corona), which no registry here serves.
package com.ansca.corona;

/**
 * Work to be done on the runtime's Lua thread; see CoronaRuntimeTaskDispatcher.
 */
public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
