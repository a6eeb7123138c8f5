// Stand-in for the Corona host's native API (com.ansca.corona), which no registry here serves.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * The running Lua app: its Lua state.
 */
public class CoronaRuntime {
	private final LuaState luaState;

	CoronaRuntime(LuaState luaState) {
		this.luaState = luaState;
	}

	public LuaState getLuaState() {
		return luaState;
	}
}
