package plugin.bubadu.lib_ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: runs the Lua file named by -Dcorona.main (example/main.lua by default) in the Corona
 * host stand-in, then suspends, resumes and exits the app. Run it with
 * mvn -B test -Dtest=ExampleMain; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {
	@Test
	public void run() {
		if (System.getProperty("corona.main") == null) {
			System.setProperty("corona.main", "example/main.lua");
		}
		ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		app.pause();
		shadowOf(Looper.getMainLooper()).idle();
		app.resume();
		shadowOf(Looper.getMainLooper()).idle();
		app.destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
