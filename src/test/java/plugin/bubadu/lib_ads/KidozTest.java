/*
 * Drives the Kidoz plug-in through Lua in the LuaHost and checks init results, the panel view it
 * adds to the overlay and where that panel and its handle sit, the interstitial and rewarded video
 * events, and the prints of debug mode and SDK logging. The panel helpers read the newest overlay
 * child and the frame-layout gravity of a view.
 */
package plugin.bubadu.lib_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.PanelView;

import org.junit.Before;
import org.junit.Test;

public class KidozTest extends LuaHost {
	@Before
	public void loadKidoz() {
		load("kidoz", "KidozEvent");
	}

	private PanelView panel() {
		// The newest panel is the overlay's last child, since each freshly required plug-in adds
		// its own.
		return (PanelView) overlay().getChildAt(overlay().getChildCount() - 1);
	}

	private static int gravity(View view) {
		return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
	}

	@Test
	public void requireReturnsTheFunctions() {
		// Counts the module table's keys; 12 exported functions are expected.
		assertEquals("12", lua("local n = 0 for _, f in pairs(plugin) do n = n + 1 end return n"));
	}

	@Test
	public void initPrintsSuccessOrError() {
		lua("plugin.SetDebugMode(true)");
		// assert raises if init returns a false value, so this also checks that init succeeds.
		assertTrue(printed("assert(plugin.init('publisher', 'token'))").contains("plugin.kidoz 1.06: init success"));
		// An empty publisher id fails with the reason printed.
		assertTrue(printed("plugin.init('', 'token')").contains("init failed: The publisher id or the token is empty."));
	}

	@Test
	public void panelShowsExpandedAndHides() {
		assertEquals("true", lua("return plugin.load_panel('top', 'right')"));
		assertEquals(1, overlay().getChildCount());
		assertEquals(Gravity.TOP, gravity(panel()));
		// The panel's own gravity gives only the edge; the handle, its first child, takes the
		// side, END for 'right', on that same edge.
		assertEquals(Gravity.END | Gravity.TOP, gravity(panel().getChildAt(0)));

		lua("plugin.show_panel(true)");
		assertEquals(View.VISIBLE, panel().getVisibility());
		assertTrue(panel().getIsPanelViewExpanded());
		lua("plugin.hide_panel()");
		assertEquals(View.GONE, panel().getVisibility());
		// Hiding also collapses the panel that show_panel(true) expanded.
		assertFalse(panel().getIsPanelViewExpanded());
	}

	@Test
	public void panelTypeAndHandleNamesMapToPlaces() {
		// Names are matched as given: 'Top' is not 'top' and gives the bottom edge, 'up' gives
		// START, and 'none' leaves the panel without a handle.
		String[][] cases = {
				{"'bottom', 'left'", "" + Gravity.BOTTOM, "" + (Gravity.START | Gravity.BOTTOM)},
				{"'Top', 'center'", "" + Gravity.BOTTOM, "" + (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)},
				{"'top', 'up'", "" + Gravity.TOP, "" + (Gravity.START | Gravity.TOP)},
				{"nil, 'none'", "" + Gravity.BOTTOM, "no handle"},
		};
		for (String[] panelCase : cases) {
			// Clearing package.loaded makes require build a fresh plug-in for each case; the
			// second load_panel then adds no panel, so the checked panel is the one from the
			// case's own arguments, as the final count of one panel per case confirms.
			lua("package.loaded['plugin.bubadu.lib_ads.kidoz'] = nil plugin = require 'plugin.bubadu.lib_ads.kidoz' "
					+ "plugin.load_panel(" + panelCase[0] + ") plugin.load_panel('top', 'right')");
			assertEquals(panelCase[0], panelCase[1], "" + gravity(panel()));
			assertEquals(panelCase[0], panelCase[2], panel().getChildCount() == 0 ? "no handle" : "" + gravity(panel().getChildAt(0)));
		}
		assertEquals(cases.length, overlay().getChildCount());
	}

	@Test
	public void loadBeforeInitFails() {
		// Loading before init reports failed, with no info.
		lua("plugin.load_interstitial()");
		assertEquals("interstitial failed", log());
		assertEquals("false", lua("return plugin.is_interstitial_loaded()"));
		assertEquals("false", lua("return plugin.show_interstitial()"));
	}

	@Test
	public void showBeforeAnyLoadShowsNothing() {
		// Without a load, show returns false and sends nothing.
		assertEquals("false", lua("return plugin.show_interstitial()"));
		assertEquals("false", lua("return plugin.show_video()"));
		assertEquals("", log());
	}

	@Test
	public void interstitialLoadsShowsAndCloses() {
		lua("plugin.init('publisher', 'token')");
		assertEquals("true", lua("return plugin.load_interstitial()"));
		assertEquals("interstitial loaded", log());
		assertEquals("true", lua("return plugin.is_interstitial_loaded()"));

		lua("plugin.load_interstitial()");
		// A second load while an ad is held reports loaded with the info already_loaded.
		assertEquals("interstitial loaded already_loaded", log());

		assertEquals("true", lua("return plugin.show_interstitial()"));
		assertEquals("interstitial displayed, interstitial closed", log());
		assertEquals("false", lua("return plugin.is_interstitial_loaded()"));
	}

	@Test
	public void rewardedVideoIsWatchedToTheEnd() {
		lua("plugin.init('publisher', 'token')");
		assertEquals("true", lua("return plugin.load_video()"));
		assertEquals("rewardedVideo loaded", log());
		assertEquals("true", lua("return plugin.is_video_loaded()"));

		lua("plugin.load_video()");
		assertEquals("rewardedVideo loaded already_loaded", log());

		assertEquals("true", lua("return plugin.show_video()"));
		// A rewarded video sends four events, the reward before closed.
		assertEquals("rewardedVideo displayed, rewardedVideo started, rewardedVideo reward, rewardedVideo closed", log());
		assertEquals("false", lua("return plugin.is_video_loaded()"));
	}

	@Test
	public void debugModeAndSdkLoggingTurnPrintsOn() {
		assertEquals("", printed("plugin.is_video_loaded()"));
		lua("plugin.SetDebugMode(true)");
		// In debug mode is_video_loaded prints two lines: the call and its result.
		assertEquals("plugin.kidoz 1.06: is_video_loaded\nplugin.kidoz 1.06: loaded: false\n", printed("plugin.is_video_loaded()"));
		assertEquals("false", lua("return pcall(plugin.SetDebugMode)"));

		lua("plugin.setLoggingEnabled(true)");
		// setLoggingEnabled switches the SDK's own KidozSDK prints on and off.
		assertTrue(printed("plugin.load_video()").contains("KidozSDK: load REWARDED_VIDEO"));
		lua("plugin.setLoggingEnabled(false)");
		assertFalse(printed("plugin.load_video()").contains("KidozSDK"));
	}
}
