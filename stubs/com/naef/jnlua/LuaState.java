// Stand-in for JNLua (com.naef.jnlua), which no registry here serves: a small replacement with
// the members that the plug-ins, BL_Events and the Corona host stand-in call, handing the Lua
// work to LuaJ.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * A Lua state with a value stack, as in Lua's C API: index 1 is the bottom of the stack, -1 its
 * top. Each call from Lua into a Java function gets a stack of its own that starts with the call's
 * arguments; calls from outside Lua use the state's base stack.
 */
public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	private List<LuaValue> stack = new ArrayList<>();

	/**
	 * Compiles a chunk of Lua source and pushes it as a function.
	 */
	public void load(String chunk, String chunkName) {
		push(globals.load(chunk, chunkName));
	}

	/**
	 * Calls the function below the argCount arguments on top of the stack, popping both, and
	 * pushes returnCount results (all of them when returnCount is negative).
	 */
	public void call(int argCount, int returnCount) {
		int base = stack.size() - argCount - 1;
		LuaValue function = stack.get(base);
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
		stack.subList(base, stack.size()).clear();
		Varargs results = function.invoke(LuaValue.varargsOf(args));
		int count = returnCount < 0 ? results.narg() : returnCount;
		for (int i = 1; i <= count; i++) {
			push(results.arg(i));
		}
	}

	/**
	 * Makes a module table of the functions under their names, stores it in package.loaded under
	 * the module name and pushes it.
	 */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), toLua(function));
		}
		globals.get("package").get("loaded").set(moduleName, module);
		push(module);
	}

	public void pushJavaFunction(JavaFunction function) {
		push(toLua(function));
	}

	public void newTable() {
		push(new LuaTable());
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	public void pushString(String s) {
		push(LuaValue.valueOf(s));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}

	public void pushValue(int index) {
		push(value(index));
	}

	public void pop(int count) {
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	public void getGlobal(String name) {
		push(globals.get(name));
	}

	public void getField(int index, String key) {
		push(value(index).get(key));
	}

	/**
	 * Sets table[key] to the value on top of the stack, for the table at index, and pops the value.
	 */
	public void setField(int index, String key) {
		value(index).set(key, value(-1));
		pop(1);
	}

	/**
	 * Pops a key and pushes the next key and value of the table at index; at the end of the table
	 * it pushes nothing and returns false.
	 */
	public boolean next(int index) {
		LuaValue table = value(index);
		LuaValue key = value(-1);
		pop(1);
		Varargs entry = table.next(key);
		if (entry.arg1().isnil()) {
			return false;
		}
		push(entry.arg1());
		push(entry.arg(2));
		return true;
	}

	/**
	 * The type of the value at index, or null where the stack holds no value.
	 */
	public LuaType type(int index) {
		LuaValue value = value(index);
		return value == null ? null : LuaType.values()[value.type()];
	}

	/**
	 * The string or number at index as a string, else null.
	 */
	public String toString(int index) {
		LuaValue value = value(index);
		return value != null && value.isstring() ? value.tojstring() : null;
	}

	public int toInteger(int index) {
		return value(index).toint();
	}

	public boolean checkBoolean(int index) {
		LuaValue value = value(index);
		if (value == null || !value.isboolean()) {
			throw argumentError(index, LuaType.BOOLEAN);
		}
		return value.toboolean();
	}

	public boolean checkBoolean(int index, boolean d) {
		return isNoneOrNil(index) ? d : checkBoolean(index);
	}

	public String checkString(int index, String d) {
		if (isNoneOrNil(index)) {
			return d;
		}
		if (!value(index).isstring()) {
			throw argumentError(index, LuaType.STRING);
		}
		return toString(index);
	}

	public int checkInteger(int index, int d) {
		if (isNoneOrNil(index)) {
			return d;
		}
		if (!value(index).isnumber()) {
			throw argumentError(index, LuaType.NUMBER);
		}
		return value(index).toint();
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			throw argumentError(index, type);
		}
	}

	private boolean isNoneOrNil(int index) {
		LuaValue value = value(index);
		return value == null || value.isnil();
	}

	private LuaError argumentError(int index, LuaType expected) {
		LuaValue value = value(index);
		return new LuaError("bad argument #" + index + " (" + expected.name().toLowerCase() + " expected, got "
				+ (value == null ? "no value" : value.typename()) + ")");
	}

	private void push(LuaValue value) {
		stack.add(value);
	}

	private LuaValue value(int index) {
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : null;
	}

	/**
	 * Wraps a Java function for Lua: each call runs on a stack of its own, holding the call's
	 * arguments, and returns the values that the function left on top of it.
	 */
	private LuaValue toLua(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> callerStack = stack;
				stack = new ArrayList<>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					int count = function.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - count, stack.size()).toArray(new LuaValue[0]));
				} finally {
					stack = callerStack;
				}
			}
		};
	}
}
