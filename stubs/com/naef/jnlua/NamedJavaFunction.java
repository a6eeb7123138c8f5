// Stand-in for JNLua (com.naef.jnlua), which no registry here serves: see LuaState.
package com.naef.jnlua;

/**
 * A Java function with the name that LuaState.register gives it in a module table.
 */
public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
