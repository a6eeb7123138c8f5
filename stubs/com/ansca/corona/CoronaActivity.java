// Stand-in for the Corona host (com.ansca.corona), which no registry here serves: the activity
// that runs a Lua app. It is not the Corona engine: it has no display objects or renderer, only
// the Lua runtime, its Runtime events, plug-in loading and the life cycle that plug-ins see.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

/**
 * On create it makes the runtime, gives Lua its Runtime object, lets require find the plug-ins
 * and runs the Lua file named by the system property corona.main. Its content is the overlay view
 * that plug-ins put native views into.
 */
public class CoronaActivity extends Activity {
	/**
	 * Runtime's listeners: a function, or a table whose method of the event's name is called. The
	 * chunk's argument is the searcher that require uses for plug-ins.
	 */
	private static final String RUNTIME_LUA = String.join("\n",
			"table.insert(package.searchers, ...)",
			"Runtime = { listeners = {} }",
			"function Runtime:addEventListener(name, listener)",
			"  self.listeners[name] = self.listeners[name] or {}",
			"  table.insert(self.listeners[name], listener)",
			"end",
			"function Runtime:dispatchEvent(event)",
			"  for _, listener in ipairs(self.listeners[event.name] or {}) do",
			"    if type(listener) == 'function' then listener(event) else listener[event.name](listener, event) end",
			"  end",
			"end");

	private FrameLayout overlayView;
	private CoronaRuntime runtime;
	private CoronaRuntimeTaskDispatcher dispatcher;
	private boolean suspended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		CoronaEnvironment.activity = this;

		LuaState L = new LuaState();
		runtime = new CoronaRuntime(L);
		dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
		L.load(RUNTIME_LUA, "=Runtime");
		L.pushJavaFunction(CoronaActivity::searchPlugin);
		L.call(1, 0);
		notifyListeners(listener -> listener.onLoaded(runtime));

		String main = System.getProperty("corona.main");
		if (main != null) {
			try {
				L.load(new String(Files.readAllBytes(Paths.get(main)), StandardCharsets.UTF_8), "@" + main);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the Lua file " + main, e);
			}
			L.call(0, 0);
		}
		notifyListeners(listener -> listener.onStarted(runtime));
	}

	/**
	 * The searcher for require: module plugin.x.y is the class plugin.x.y.LuaLoader, a new instance
	 * of which is the module's loader.
	 */
	private static int searchPlugin(LuaState L) {
		String module = L.toString(1);
		try {
			Class<?> loader = Class.forName(module + ".LuaLoader");
			L.pushJavaFunction((JavaFunction) loader.getDeclaredConstructor().newInstance());
		} catch (ClassNotFoundException e) {
			L.pushString("\n\tno plug-in class '" + module + ".LuaLoader'");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot load the plug-in " + module, e);
		}
		return 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		suspended = true;
		notifyListeners(listener -> listener.onSuspended(runtime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (suspended) {
			suspended = false;
			notifyListeners(listener -> listener.onResumed(runtime));
		}
	}

	/**
	 * The runtime exits with the activity; its listeners go with it.
	 */
	@Override
	protected void onDestroy() {
		notifyListeners(listener -> listener.onExiting(runtime));
		CoronaEnvironment.listeners.clear();
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}

	private void notifyListeners(Consumer<CoronaRuntimeListener> event) {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			event.accept(listener);
		}
	}

	public FrameLayout getOverlayView() {
		return overlayView;
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return dispatcher;
	}
}
