/*
 * Drives the AdMob plug-in through Lua in the LuaHost and checks its return values, the events it
 * sends, the banner views it puts into the overlay, the request configuration it gives MobileAds
 * and what it prints in debug mode. Each test starts from an empty request configuration and a
 * freshly required plug-in whose events are logged. Since lua runs a chunk and then the main
 * looper, events posted by a load or a show are already in the log when the next line reads it.
 */
package plugin.bubadu.lib_ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdmobTest extends LuaHost {
	@Before
	public void loadAdmob() {
		// MobileAds keeps one request configuration for the whole process, and init and
		// set_test_devices change it; resetting it first keeps one test's rating or test devices
		// from showing up in the next.
		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
		load("admob", "AdmobEvent");
	}

	private AdView banner() {
		// Assumes the plug-in puts its AdView as the overlay's first child.
		return (AdView) overlay().getChildAt(0);
	}

	@Test
	public void requireReturnsTheFunctions() {
		// Counts every key of the module table, so adding or removing an exported function means
		// changing the expected 15.
		assertEquals("15", lua("local n = 0 for _, f in pairs(plugin) do n = n + 1 end return n"));
	}

	@Test
	public void initLimitsAdsToChildrenUnlessTheAppIdIsEmpty() {
		// With an empty app id, init still returns true but leaves the rating as empty as the
		// configuration built in loadAdmob.
		assertEquals("true", lua("return plugin.init('', false, false)"));
		assertEquals("", MobileAds.getRequestConfiguration().getMaxAdContentRating());

		// Any other app id turns on the G rating and the child-directed tag.
		assertEquals("true", lua("return plugin.init('app', false, false)"));
		RequestConfiguration configuration = MobileAds.getRequestConfiguration();
		assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, configuration.getMaxAdContentRating());
		assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.getTagForChildDirectedTreatment());
	}

	@Test
	public void interstitialLoadsShowsAndCloses() {
		assertEquals("true", lua("return plugin.load_interstitial('unit')"));
		assertEquals("interstitial loaded", log());
		assertEquals("true", lua("return plugin.is_interstitial_loaded()"));

		// A second load while an ad is held reports loaded again with the info already_loaded, and
		// the event still carries the unit in its id field.
		lua("plugin.load_interstitial('unit')");
		assertEquals("interstitial loaded already_loaded", log());
		assertEquals("unit", lua("return last.id"));

		assertEquals("true", lua("return plugin.show_interstitial()"));
		assertEquals("interstitial opened, interstitial closed", log());
		// Showing uses up the ad, so is_interstitial_loaded stays false until the next load.
		assertEquals("false", lua("return plugin.is_interstitial_loaded()"));
	}

	@Test
	public void interstitialFailures() {
		// An empty unit id fails with status noads and the reason in info.
		lua("plugin.load_interstitial('')");
		assertEquals("interstitial noads The ad unit id is empty.", log());
		assertEquals("false", lua("return plugin.is_interstitial_loaded()"));

		lua("plugin.load_interstitial('unit')");
		log();
		// The second show of one loaded ad reports show_error with its reason, after the first
		// show's opened and closed.
		lua("plugin.show_interstitial() plugin.show_interstitial()");
		assertEquals("interstitial opened, interstitial closed, interstitial show_error The ad has already been shown.", log());
	}

	@Test
	public void rewardedVideoIsWatchedToTheEnd() {
		assertEquals("true", lua("return plugin.load_video('unit')"));
		assertEquals("rewardedVideo loaded", log());
		assertEquals("true", lua("return plugin.is_video_loaded()"));

		lua("plugin.load_video('unit')");
		assertEquals("rewardedVideo loaded already_loaded", log());

		assertEquals("true", lua("return plugin.show_video()"));
		// A rewarded video reports started and finished, with no separate closed event.
		assertEquals("rewardedVideo show_video_started, rewardedVideo show_video_finished", log());
		assertEquals("false", lua("return plugin.is_video_loaded()"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bannerShowsHidesAndGoes() {
		// Under xhdpi the density is 2, so the BANNER size of 320 by 50 comes back as 640 by 100
		// pixels.
		assertEquals("true", lua("return plugin.load_banner('unit', false, false, false, 'bottom', 'portrait', 'BANNER')"));
		assertEquals("banner loaded", log());
		assertEquals("BANNER 320 50 640 100", lua("return last.size .. ' ' .. last.width .. ' ' .. last.height"
				+ " .. ' ' .. last.pixel_width .. ' ' .. last.pixel_height"));
		// 'bottom' anchors the banner to the bottom edge, centred across.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
		assertEquals(View.VISIBLE, banner().getVisibility());

		lua("plugin.hide_banner()");
		assertEquals(View.GONE, banner().getVisibility());
		lua("plugin.show_banner()");
		assertEquals(View.VISIBLE, banner().getVisibility());
		// Destroying removes the view from the overlay rather than only hiding it.
		lua("plugin.destroy_banner()");
		assertEquals(0, overlay().getChildCount());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void bannerAtTheTopKeepsItsMarginAndCalculatedSizeSpansTheScreen() {
		// With CALCULATED the event reports 320x50 and 640 by 100 pixels rather than the 160 and
		// 25 passed, and the last number, 12, becomes the banner's top margin.
		lua("plugin.load_banner('unit', false, false, false, 'top', 'portrait', 'CALCULATED', 160, 25, 12)");
		assertEquals("320x50 640 100", lua("return last.size .. ' ' .. last.pixel_width .. ' ' .. last.pixel_height"));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		assertEquals(12, params.topMargin);
	}

	@Test
	public void bannerHiddenWhileLoadingStaysHiddenAndANewLoadReplacesIt() {
		// hide_banner runs in the same chunk as the load, before the looper delivers the loaded
		// callback; the banner must still be GONE once it has loaded.
		lua("plugin.load_banner('unit') plugin.hide_banner()");
		assertEquals("banner loaded", log());
		assertEquals(View.GONE, banner().getVisibility());

		// A new load replaces the old banner instead of adding a second one, and shows it again.
		lua("plugin.load_banner('unit')");
		assertEquals(1, overlay().getChildCount());
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void exitDestroysTheBanner() {
		lua("plugin.load_banner('unit')");
		AdView banner = banner();
		// Suspending and resuming keep the banner's content; only exit empties it.
		host.pause().resume();
		assertEquals(1, banner.getChildCount());
		host.destroy();
		// Exit leaves the AdView in the overlay, but without children.
		assertSame(banner, overlay().getChildAt(0));
		assertEquals(0, banner.getChildCount());
	}

	@Test
	public void onlyAGdprRequestWithoutConsentAsksForNonPersonalisedAds() {
		lua("plugin.SetDebugMode(true)");
		// Debug mode prints each request; only init with a false second and a true third argument
		// adds npa = 1.
		assertTrue(printed("plugin.init('', false, true) plugin.load_banner('unit')").contains("npa = 1"));
		assertFalse(printed("plugin.init('', true, true) plugin.load_banner('unit')").contains("npa"));
		assertFalse(printed("plugin.init('', false, false) plugin.load_banner('unit')").contains("npa"));
	}

	@Test
	public void testDevicesReachTheSdkAndTheInspector() {
		lua("plugin.SetDebugMode(true)");
		// Before any test device is set, opening the ad inspector prints an AdInspectorError.
		assertTrue(printed("plugin.open_ad_inspector()").contains("AdInspectorError"));

		lua("plugin.set_test_devices({'phone'})");
		assertEquals(List.of("phone"), MobileAds.getRequestConfiguration().getTestDeviceIds());
		// The listing prints each kept entry as test_device [key] = id.
		assertTrue(printed("plugin.list_test_devices()").contains("test_device [1] = phone"));
		assertFalse(printed("plugin.open_ad_inspector()").contains("AdInspectorError"));
	}

	@Test
	public void onlyNonEmptyStringTestDevicesAreKept() {
		// Of this mixed table only 'phone' and 'emu' are kept: the empty string, the number and
		// the boolean are dropped, while both the array part and named keys are read.
		lua("plugin.set_test_devices({'phone', '', 7, true, emulator = 'emu'})");
		assertEquals(Set.of("phone", "emu"), new HashSet<>(MobileAds.getRequestConfiguration().getTestDeviceIds()));
		String listed = printed("plugin.list_test_devices()");
		assertTrue(listed.contains("[1] = phone") && listed.contains("[emulator] = emu"));

		// An empty table clears the devices in MobileAds.
		lua("plugin.set_test_devices({})");
		assertEquals(List.of(), MobileAds.getRequestConfiguration().getTestDeviceIds());
		// A string in place of a table leaves no devices to list.
		lua("plugin.set_test_devices({'phone'}) plugin.set_test_devices('phone')");
		assertFalse(printed("plugin.list_test_devices()").contains("phone"));
	}

	@Test
	public void debugModeTurnsThePrintsOn() {
		// Prints are off until SetDebugMode(true); each print starts with the plug-in's name and
		// version.
		assertEquals("", printed("plugin.is_video_loaded()"));
		lua("plugin.SetDebugMode(true)");
		assertEquals("plugin.admob 1.16: is_video_loaded: false\n", printed("plugin.is_video_loaded()"));
		// lua returns pcall's first result, so 'false' means SetDebugMode raises an error when
		// called without an argument.
		assertEquals("false", lua("return pcall(plugin.SetDebugMode)"));
	}
}
