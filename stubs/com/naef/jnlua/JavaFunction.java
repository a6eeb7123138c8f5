// Stand-in for JNLua (com.naef.jnlua), which no registry here serves: see LuaState.
package com.naef.jnlua;

/**
 * A Java function that Lua can call. It reads its arguments from the Lua state's stack and
 * returns how many values it left on top of it as its results.
 */
public interface JavaFunction {
	int invoke(LuaState luaState);
}
