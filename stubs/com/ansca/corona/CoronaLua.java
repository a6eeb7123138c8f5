// Stand-in for the Corona host's native API (com.ansca.corona), which no registry here serves.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * Lua helpers of the host: runtime events, which reach the listeners that Lua gave to
 * Runtime:addEventListener.
 */
public final class CoronaLua {
	private CoronaLua() {
	}

	/**
	 * Pushes a new event table whose name field is the given name.
	 */
	public static void newEvent(LuaState L, String name) {
		L.newTable();
		L.pushString(name);
		L.setField(-2, "name");
	}

	/**
	 * Calls Runtime:dispatchEvent with the event table at index, which stays on the stack.
	 */
	public static void dispatchRuntimeEvent(LuaState L, int index) {
		L.getGlobal("Runtime");
		L.getField(-1, "dispatchEvent");
		L.pushValue(-2);
		L.pushValue(index < 0 ? index - 3 : index);
		L.call(2, 0);
		L.pop(1);
	}

	/**
	 * Releases a Lua registry reference. This host hands out none, so there is nothing to release;
	 * -1 stands for no reference.
	 */
	public static void deleteRef(LuaState L, int ref) {
	}
}
