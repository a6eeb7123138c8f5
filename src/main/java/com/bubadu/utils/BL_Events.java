package com.bubadu.utils;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;

import java.util.Map;

/**
 * Sends the plug-ins' results to Lua as Corona runtime events.
 */
public class BL_Events {
	/**
	 * Sends one runtime event, a table with the given name and each map entry as a string field, to
	 * the listeners that Lua added with Runtime:addEventListener. The event is dispatched on the
	 * runtime's Lua thread; without an activity there is no runtime, and nothing is sent.
	 */
	public static void sendRuntimeEvent(final String name, final Map<String, String> fields) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return;
		}
		activity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				CoronaLua.newEvent(L, name);
				for (Map.Entry<String, String> field : fields.entrySet()) {
					L.pushString(field.getValue());
					L.setField(-2, field.getKey());
				}
				CoronaLua.dispatchRuntimeEvent(L, -1);
				L.pop(1);
			}
		});
	}
}
