/*
 * Drives the AppLovin plug-in through Lua in the LuaHost and checks that loads need init, that
 * privacy settings come from the first init only, and which events interstitials and rewarded
 * videos send from load to close. Events are read from the Lua log after the main looper has
 * delivered the SDK's posted callbacks.
 */
package plugin.bubadu.lib_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.junit.Before;
import org.junit.Test;

public class ApplovinTest extends LuaHost {
	@Before
	public void loadApplovin() {
		load("applovin", "ApplovinEvent");
	}

	@Test
	public void requireReturnsTheFunctions() {
		// Counts the module table's keys; 9 exported functions are expected.
		assertEquals("9", lua("local n = 0 for _, f in pairs(plugin) do n = n + 1 end return n"));
	}

	@Test
	public void loadsBeforeInitStartNothing() {
		// Before init, both loads return false and send no event.
		assertEquals("false", lua("return plugin.load_interstitial('zone')"));
		assertEquals("false", lua("return plugin.load_video('zone')"));
		assertEquals("", log());
	}

	@Test
	public void initSetsPrivacyOnlyOnce() {
		// The first init, with a true first argument, leaves consent unset and the user not age
		// restricted; a second init with other arguments changes neither.
		assertEquals("true", lua("return plugin.init(true, false, false)"));
		assertNull(AppLovinPrivacySettings.hasUserConsent(host.get()));
		assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser(host.get()));

		assertEquals("true", lua("return plugin.init(true, true, true)"));
		assertNull(AppLovinPrivacySettings.hasUserConsent(host.get()));
		assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser(host.get()));
	}

	@Test
	public void gdprInitSetsConsentAndAgeRestrictsByDefault() {
		// A false first and a true second argument set consent to false and mark the user as age
		// restricted, with the third argument left out.
		lua("plugin.init(false, true)");
		assertEquals(false, AppLovinPrivacySettings.hasUserConsent(host.get()));
		assertEquals(true, AppLovinPrivacySettings.isAgeRestrictedUser(host.get()));
	}

	@Test
	public void interstitialLoadsShowsAndCloses() {
		lua("plugin.init()");
		assertEquals("true", lua("return plugin.load_interstitial('zone')"));
		assertEquals("interstitial loaded", log());
		// The loaded event carries the zone the ad was loaded for.
		assertEquals("zone", lua("return last.zone"));
		assertEquals("true", lua("return plugin.is_interstitial_loaded()"));

		lua("plugin.load_interstitial('zone')");
		assertEquals("interstitial loaded already_loaded", log());

		assertEquals("true", lua("return plugin.show_interstitial()"));
		assertEquals("interstitial displayed, interstitial closed", log());
		assertEquals("false", lua("return plugin.is_interstitial_loaded()"));
		// Once the ad is shown, show returns false until another load.
		assertEquals("false", lua("return plugin.show_interstitial()"));

		lua("plugin.load_interstitial('')");
		assertEquals("interstitial loaded", log());
		// Without a zone the event's zone field holds the text 'null', not nil, which tostring
		// would give as 'nil'.
		assertEquals("null", lua("return last.zone"));

		// An ad delivered by a second load and never held does not count as loaded.
		lua("plugin.show_interstitial() plugin.load_interstitial('zone') plugin.load_interstitial('zone')");
		lua("plugin.show_interstitial()");
		log();
		// After the held ad is shown, a new load reports plain loaded instead of already_loaded,
		// and that ad can be shown.
		lua("plugin.load_interstitial('zone')");
		assertEquals("interstitial loaded", log());
		assertEquals("true", lua("return plugin.show_interstitial()"));
	}

	@Test
	public void rewardedVideoIsWatchedToTheEnd() {
		lua("plugin.init()");
		assertEquals("true", lua("return plugin.load_video('zone')"));
		assertEquals("rewardedVideo loaded", log());
		assertEquals("zone", lua("return last.zone"));
		assertEquals("true", lua("return plugin.is_video_loaded()"));

		lua("plugin.load_video('zone')");
		assertEquals("rewardedVideo loaded already_loaded", log());

		assertEquals("true", lua("return plugin.show_video()"));
		assertEquals("rewardedVideo show_video_started, rewardedVideo show_video_finished, rewardedVideo closed", log());
		assertEquals("false", lua("return plugin.is_video_loaded()"));
		// With the video used up, show returns false.
		assertEquals("false", lua("return plugin.show_video()"));
	}

	@Test
	public void debugModeTurnsThePrintsOn() {
		assertEquals("", printed("plugin.set_test_mode(true)"));
		lua("plugin.SetDebugMode(true)");
		// In debug mode set_test_mode prints 'not initialized' before init and a notice after it.
		assertTrue(printed("plugin.set_test_mode(true)").contains("plugin.applovin 1.0.7: not initialized"));
		lua("plugin.init()");
		assertTrue(printed("plugin.set_test_mode(true)").contains("setTestAdsEnabled not working"));
		// 'false' is pcall's status: SetDebugMode without an argument raises an error.
		assertEquals("false", lua("return pcall(plugin.SetDebugMode)"));
	}
}
