// Stand-in for JNLua (com.naef.jnlua), which no registry here serves: see LuaState.
package com.naef.jnlua;

/**
 * The Lua value types, in the order of Lua's own type numbers.
 */
public enum LuaType {
	NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
