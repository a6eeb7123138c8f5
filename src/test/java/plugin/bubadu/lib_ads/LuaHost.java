package plugin.bubadu.lib_ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a plug-in as a Corona app does: the host starts, Lua requires the plug-in as the global
 * "plugin" and listens to its events, each chunk of Lua runs in the host's runtime, and the main
 * looper runs after it. Lua's "log" lists the events as "type status info", "last" is the last one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaHost {
	protected ActivityController<CoronaActivity> host;
	private LuaState L;

	@Before
	public void startHost() {
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
			@Override
			public void onLoaded(CoronaRuntime runtime) {
				L = runtime.getLuaState();
			}

			@Override
			public void onStarted(CoronaRuntime runtime) {
			}

			@Override
			public void onSuspended(CoronaRuntime runtime) {
			}

			@Override
			public void onResumed(CoronaRuntime runtime) {
			}

			@Override
			public void onExiting(CoronaRuntime runtime) {
			}
		});
		host = Robolectric.buildActivity(CoronaActivity.class).setup();
	}

	@After
	public void exitHost() {
		if (CoronaEnvironment.getCoronaActivity() != null) {
			host.destroy();
		}
	}

	protected void load(String module, String eventName) {
		lua("plugin = require 'plugin.bubadu.lib_ads." + module + "' log = {} "
				+ "Runtime:addEventListener('" + eventName + "', function(e) last = e "
				+ "log[#log + 1] = e.type .. ' ' .. e.status .. (e.info and ' ' .. e.info or '') end)");
	}

	/**
	 * Runs the chunk, then the main looper; returns the chunk's first result as Lua's tostring.
	 */
	protected String lua(String chunk) {
		L.load("local result = (function() " + chunk + "\nend)() return tostring(result)", "=test");
		L.call(0, 1);
		String result = L.toString(-1);
		L.pop(1);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/**
	 * The events logged since the last call.
	 */
	protected String log() {
		return lua("local events = table.concat(log, ', ') log = {} return events");
	}

	/**
	 * What was printed while the chunk and the main looper ran.
	 */
	protected String printed(String chunk) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			lua(chunk);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	protected FrameLayout overlay() {
		return host.get().getOverlayView();
	}
}
