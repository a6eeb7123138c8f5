/*
 * Exposes AdMob interstitial, rewarded video and banner ads to Lua as a library of named
 * functions, and reports ad lifecycle callbacks back as AdmobEvent maps passed to
 * BL_Events.sendRuntimeEvent. Each Lua function reads its arguments on the calling thread, posts
 * the SDK work to the Corona activity's UI thread, and returns at once, so a true result means
 * only that the work was queued. Loaded ads live in the interstitial, rewarded_video and adView
 * fields: load callbacks set them, dismiss or failure callbacks clear them, and the status queries
 * just test them for null. The GDPR flags that init stores shape every request built by
 * newRequest. Runtime listener callbacks pause, resume and destroy the banner along with the app
 * lifecycle.
 */
package plugin.bubadu.lib_ads.admob;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.bubadu.utils.BL_Events;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance acts as both the Lua library loader and the runtime listener; the constructor
 * registers it with CoronaEnvironment so lifecycle callbacks reach it as soon as it exists.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	/**
	 * Prefix for every console line, both debug output and the unconditional prints in
	 * list_test_devices and open_ad_inspector.
	 */
	private static final String TAG = "plugin.admob 1.16";
	/**
	 * Printed only by init when debug output is on.
	 */
	private static final String PLUGIN_VERSION = "plugin.bubadu.lib_ads.admob 1.16"; 
	/**
	 * Off by default and switched by SetDebugMode; it gates print_debug and the request
	 * configuration dumps in newRequest and init's completion handler.
	 */
	private boolean DEBUG_MODE = false;

	/**
	 * Keys are the Lua table keys turned into strings, values are device ids; only the values are
	 * passed to the SDK, and set_test_devices rebuilds the whole map on each call.
	 */
	private HashMap<String, String> test_devices = new HashMap<>();

	/**
	 * Null means no interstitial is ready; set by InterstitialLoadListener and cleared after the
	 * ad is dismissed or fails to show.
	 */
	private InterstitialAd interstitial;
	/**
	 * Null means no rewarded ad is ready; it follows the same set-on-load, clear-after-use cycle
	 * as the interstitial.
	 */
	private RewardedAd rewarded_video;
	/**
	 * The single live banner view; load_banner replaces it and destroy_banner_view clears it.
	 */
	private AdView adView;

	/**
	 * Set when the reward callback fires and read on dismissal to choose between a silent close
	 * and a show_video_aborted event; reset after each dismissal.
	 */
	private boolean give_reward = false;
	/**
	 * Remembers the last show or hide request so a banner that finishes loading after hide_banner
	 * stays hidden; load_banner resets it to true.
	 */
	private boolean banner_visibility = true;
	/**
	 * Only when this is true does gdpr_consent matter; with it false every request carries an
	 * empty extras bundle.
	 */
	private boolean gdpr_request = false;
	private boolean gdpr_consent = false;

	public LuaLoader() {		
		CoronaEnvironment.addRuntimeListener(this);
	}	

	/**
	 * Touches the view hierarchy, so callers post it to the UI thread. It detaches the view from
	 * its parent, pauses and destroys it, then nulls the field so the next load builds a new view;
	 * with no banner it does nothing.
	 */
	private void destroy_banner_view() {
		if (adView != null) {
			ViewGroup viewGroup = (ViewGroup) adView.getParent();
			viewGroup.removeView(adView);
			// Forces the parent to redraw without the removed banner.
			viewGroup.invalidate();

			adView.pause();
			adView.destroy();
			adView = null;
		}
	}

	/**
	 * Builds a fresh request for every load. Example: gdpr_request true and gdpr_consent false put
	 * npa=1 in the extras; gdpr_request false leaves the bundle empty whatever the consent value.
	 * The bundle is attached in both cases.
	 */
	private AdRequest.Builder newRequest() {
		AdRequest.Builder builder = new AdRequest.Builder();

		Bundle bundle = new Bundle();

		if (gdpr_request) {
			print_debug("gdpr_consent: " + gdpr_consent);

			if (!gdpr_consent) {
				print_debug("Extras: set only non-personalized ads: npa = 1");
				bundle.putString("npa", "1");
			}
		}

		print_debug("add request extras");
		builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);

		// Dumps the process-wide configuration that init and set_test_devices changed, so debug
		// logs show what each request will carry.
		if (DEBUG_MODE) {
			RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();
			print_debug("RequestConfiguration.getMaxAdContentRating: " + requestConfiguration.getMaxAdContentRating());
			print_debug("RequestConfiguration.getTagForChildDirectedTreatment: " + requestConfiguration.getTagForChildDirectedTreatment());
			print_debug("RequestConfiguration.getTestDeviceIds: " + requestConfiguration.getTestDeviceIds().toString());
		}

		return builder;
	}

	private void print_debug(String text) {
		if (DEBUG_MODE) System.out.println(TAG + ": " + text);
	}

	/**
	 * Runs when Lua requires the plugin; argument 1 is the library name, and the functions are
	 * registered under it. Returning 1 hands the library table that register leaves on the stack
	 * back to require.
	 */
	@Override
	public int invoke(LuaState L) {
		// Lua sees each function under its getName string, so the order of this array does not
		// matter.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new init(),
				new show_interstitial(),
				new load_interstitial(),
				new is_interstitial_loaded(),
				new load_banner(),
				new show_banner(),
				new hide_banner(),
				new destroy_banner(),
				new load_video(),
				new show_video(),
				new is_video_loaded(),
				new SetDebugMode(),
				new set_test_devices(),
				new list_test_devices(),
				new open_ad_inspector()
		};
		
		String libName = L.toString(1);
		L.register(libName, luaFunctions);
		
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
		print_debug("onLoaded");
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
		print_debug("onStarted");
	}

	/**
	 * Pauses the banner while the app is suspended; done on the UI thread because AdView calls
	 * belong there.
	 */
	@Override
	public void onSuspended(CoronaRuntime runtime) {
		print_debug("onSuspended");

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			return;
		}
		
		Runnable runnableActivity = new Runnable() {
			public void run() {
				if (adView != null) {
					adView.pause();
				}
			}
		};
		activity.runOnUiThread(runnableActivity);
	}

	/**
	 * Mirrors onSuspended and resumes the banner paused there.
	 */
	@Override
	public void onResumed(CoronaRuntime runtime) {
		print_debug("onResumed");

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			return;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				if (adView != null) {
					adView.resume();
				}
			}
		};
		activity.runOnUiThread(runnableActivity);
	}
	
	/**
	 * Destroys the banner on the UI thread without detaching it, then releases the Lua registry
	 * reference in fListener on the calling thread.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		print_debug("onExiting");

		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
		} else {

			Runnable runnableActivity = new Runnable() {
				public void run() {
					if (adView != null) {
						adView.pause();
						adView.destroy();
						adView = null;
					}
				}
			};
			activity.runOnUiThread(runnableActivity);
		}
		
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// Marks the reference as released so its value is not reused.
		fListener = -1;
	}

	/**
	 * Lua registry reference; -1 means none is held.
	 */
	private int fListener = -1;

/**
 * Lua arguments are app id, consent and request flag, in that order. Returns false only when there
 * is no activity; an empty app id still returns true but skips SDK setup.
 */
private class init implements NamedJavaFunction {
	@Override
	public String getName() {
		return "init";
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("init: " + PLUGIN_VERSION);
		String bundle_id = L.checkString(1, "");
		
		// The flags are stored at once on the Lua thread, so they apply to later requests even
		// when the app id is empty and initialization is skipped.
		LuaLoader.this.gdpr_consent = L.checkBoolean(2, false);
		LuaLoader.this.gdpr_request = L.checkBoolean(3, false);
		
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				// An empty id, the default when argument 1 is missing, skips configuration and
				// initialization.
				if (!bundle_id.equals("")) {

					// Starting from the current configuration keeps test device ids already set by
					// set_test_devices and overrides only the rating and child-directed tag.
					RequestConfiguration.Builder builderRequestConfiguration = MobileAds.getRequestConfiguration().toBuilder();

					// Limit ads to content for all ages and tag requests as child-directed.
					builderRequestConfiguration.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
					builderRequestConfiguration.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);

					MobileAds.setRequestConfiguration(builderRequestConfiguration.build());

					// Initialization is asynchronous and its completion handler only logs; load
					// calls do not wait for it.
					MobileAds.initialize(activity, new OnInitializationCompleteListener() {
						@Override
						public void onInitializationComplete(InitializationStatus initializationStatus) {

							print_debug("AdMob init complete: " + initializationStatus.toString());
							if (DEBUG_MODE) {
								RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration();
								print_debug("RequestConfiguration.getMaxAdContentRating: " + requestConfiguration.getMaxAdContentRating());
								print_debug("RequestConfiguration.getTagForChildDirectedTreatment: " + requestConfiguration.getTagForChildDirectedTreatment());
							}
						}
					});

					// MobileAds.initialize takes only the activity, so the id is used here only
					// for the empty check and this log line.
					print_debug("initialize with app_id: " + bundle_id);
					print_debug("AdMob SDK version: " + MobileAds.getVersion());
					print_debug("gdpr request: " + LuaLoader.this.gdpr_request + " - consent: " + LuaLoader.this.gdpr_consent);


				} else {
					print_debug("No app_id passed to init");
				}
			}
		};
		activity.runOnUiThread(runnableActivity);

		L.pushBoolean(true);
		return 1;
	}
}


/**
 * Returns true even when no interstitial is held; in that case only a debug line is written and no
 * event is sent, so Lua should check is_interstitial_loaded or wait for the loaded event first.
 */
private class show_interstitial implements NamedJavaFunction {
	@Override
	public String getName() {
		return "show_interstitial";
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("show_interstitial");

		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {

				if (LuaLoader.this.interstitial != null) {

					// The callback is attached before show so the opened, clicked, closed and
					// show_error events all reach InterstitialShowListener; each show gets a new
					// listener.
					LuaLoader.this.interstitial.setFullScreenContentCallback(new InterstitialShowListener());
					LuaLoader.this.interstitial.show(activity);

				} else {
					print_debug("interstitial not ready");
				}
			}
		};
		activity.runOnUiThread(runnableActivity);

		L.pushBoolean(true);
		return 1;
	}
}

/**
 * Turns full-screen callbacks into AdmobEvent statuses for type interstitial. Dismissal and show
 * failure both clear the held ad, so a fresh load_interstitial is needed before the next show.
 */
private class InterstitialShowListener extends FullScreenContentCallback {
	@Override
	public void onAdClicked() {
		// Called when a click is recorded for an ad.
		print_debug("interstitial onAdClicked");
		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "interstitial");
		event_data.put("status", "clicked");
        BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		// Called when ad is dismissed.
		// Set the ad reference to null so you don't show the ad a second time.
		print_debug("interstitial onAdDismissedFullScreenContent");

		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "interstitial");
		event_data.put("status", "closed");
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);

		// With the field still set, load_interstitial would answer already_loaded instead of
		// fetching a new ad.
		LuaLoader.this.interstitial = null;
	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// Called when ad fails to show.
		String info = adError.getMessage();
		print_debug("interstitial onAdFailedToShowFullScreenContent: " + info);

		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "interstitial");
		event_data.put("status", "show_error");
		event_data.put("info", info);
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);

		LuaLoader.this.interstitial = null;
	}

	@Override
	public void onAdShowedFullScreenContent() {
		// Called when ad is shown.
		print_debug("interstitial onAdShowedFullScreenContent");

		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "interstitial");
		event_data.put("status", "opened");
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}
}

/**
 * A synchronous null test on the Lua thread; it posts nothing to the UI thread.
 */
private class is_interstitial_loaded implements NamedJavaFunction {
	@Override
	public String getName() {
		return "is_interstitial_loaded";
	}
	
	@Override
	public int invoke(LuaState L) {

		final boolean isInterstitialLoaded = LuaLoader.this.interstitial != null;
		print_debug("is_interstitial_loaded: " + isInterstitialLoaded);

		L.pushBoolean(isInterstitialLoaded);
		return 1;
	}
}


/**
 * Argument 1 is the ad unit. When an interstitial is already held, it sends a loaded event marked
 * already_loaded with the unit id and skips loading. Otherwise the load runs on the UI thread and
 * InterstitialLoadListener reports the result.
 */
private class load_interstitial implements NamedJavaFunction {
	@Override
	public String getName() {
		return "load_interstitial";
	}

	/**
	 * Success stores the ad so show_interstitial can use it; failure clears the field and reports
	 * noads with the SDK message in info.
	 */
	public class InterstitialLoadListener extends InterstitialAdLoadCallback {
		@Override
		public void onAdLoaded(InterstitialAd ad) {
			print_debug("interstitial onAdLoaded");
			LuaLoader.this.interstitial = ad;

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "interstitial");
			event_data.put("status", "loaded");
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		}
		
		@Override
		public void onAdFailedToLoad(LoadAdError adError) {
			String info = adError.getMessage();
			print_debug("interstitial onAdFailedToLoad: " + info);
			LuaLoader.this.interstitial = null;

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "interstitial");
			event_data.put("status", "noads");
			event_data.put("info", info);
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		}
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("load_interstitial");
		String ad_unit = L.checkString(1, "");
		
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		// The check runs on the Lua thread before any load is posted, so it sees only ads whose
		// load has already completed.
		if (LuaLoader.this.interstitial != null) {
			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "interstitial");
			event_data.put("status", "loaded");
			event_data.put("info", "already_loaded");
			event_data.put("id", ad_unit);
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		} else {
			Runnable runnableActivity = new Runnable() {
				public void run() {
					AdRequest.Builder builder = newRequest();
					InterstitialAd.load(activity, ad_unit, builder.build(), new InterstitialLoadListener());
				}
			};
			activity.runOnUiThread(runnableActivity);
		}				

		L.pushBoolean(true);
		return 1;
	}
}

/**
 * Reads ten arguments: 1 ad unit, 5 position, 7 size name, 8 and 9 width and height in dp (used
 * only for CUSTOM and CALCULATED), 10 top margin. On the UI thread it replaces any earlier banner,
 * adds the new view to the overlay and starts its load.
 */
private class load_banner implements NamedJavaFunction {
	@Override
	public String getName() {
		return "load_banner";
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("load_banner");
		
		String ad_unit = L.checkString(1, "");
		// Arguments 2 to 4 and 6 are read, but their values are not used.
		L.checkBoolean(2, false);
		L.checkBoolean(3, false);
		L.checkBoolean(4, false);
		final String banner_position = L.checkString(5, "top");
		L.checkString(6, "portrait");
		final String banner_size = L.checkString(7, "SMART_BANNER");
		final int banner_width = L.checkInteger(8, 320);
		final int banner_height = L.checkInteger(9, 50);
		final int margin_top = L.checkInteger(10, 0);

		print_debug("banner_size: " + banner_size);
		if (banner_size.equals("CUSTOM") || banner_size.equals("CALCULATED")) {
			print_debug("banner_width:  " + banner_width);
			print_debug("banner_height: " + banner_height);
		}
		
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {

				// Reset first so the new banner appears on load even after an earlier hide_banner;
				// only a hide_banner queued after this task keeps it hidden.
				banner_visibility = true;

				if (adView != null) {
					destroy_banner_view();
				}

				adView = new AdView(activity);

				AdSize adSize;
				// Maps the size name to an AdSize; any unknown name falls back to SMART_BANNER, as
				// the default argument does.
				switch (banner_size) {
					case "BANNER": adSize = AdSize.BANNER; break;
					case "LARGE_BANNER": adSize = AdSize.LARGE_BANNER; break;
					case "MEDIUM_RECTANGLE": adSize = AdSize.MEDIUM_RECTANGLE; break;
					case "FULL_BANNER": adSize = AdSize.FULL_BANNER; break;
					case "LEADERBOARD": adSize = AdSize.LEADERBOARD; break;
					case "SMART_BANNER": adSize = AdSize.SMART_BANNER; break;
					case "FLUID": adSize = AdSize.FLUID; break;
					case "CUSTOM":
						adSize = new AdSize(banner_width, banner_height);
						break;
					// Scales the given width and height to the screen width in dp while keeping
					// their ratio. Example: 1080 px at density 3.0 is 360 dp; with 320 by 50 the
					// ratio is 1.125, giving floor(360) = 360 by floor(56.25) = 56.
					case "CALCULATED":

						DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
						float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
						int customHeight = banner_height;
						int customWidth = banner_width;
						float ratio = screenWidthDp / customWidth;
						customHeight = (int)Math.floor(customHeight * ratio);
						customWidth = (int)Math.floor(customWidth * ratio);
						print_debug("calculated size: " + customWidth + " x " + customHeight + " ratio = " + ratio);

						adSize = new AdSize(customWidth, customHeight);
						break;
					default:
						adSize = AdSize.SMART_BANNER;
						break;
				}

				adView.setAdSize(adSize);
				adView.setAdUnitId(ad_unit);

				FrameLayout rootView = activity.getOverlayView();

				FrameLayout.LayoutParams adParams;

				// Only the exact string bottom pins the banner to the bottom; any other value
				// places it at the top, which is the only place the margin applies.
				if (banner_position.equals("bottom")) {
					adParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				} else {
					adParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

					print_debug("banner margin top: " + margin_top);
					// Layout margins are in pixels, so argument 10 is a pixel offset from the top
					// of the overlay.
					if (margin_top != 0) adParams.topMargin = margin_top;
				}

				// Added to the Corona overlay view so the banner is drawn above the app's content.
				rootView.addView(adView, adParams);

				// The load starts before the listener is set, but both calls run in this one
				// UI-thread task.
				AdRequest.Builder builderRequest = newRequest();
				LuaLoader.this.adView.loadAd(builderRequest.build());

				adView.setAdListener(new BannerListener());
			}
		};
		activity.runOnUiThread(runnableActivity);
		
		L.pushBoolean(true);
		return 1;
	}
}

/**
 * Sends an AdmobEvent with type banner for each callback; impressions send nothing.
 */
private class BannerListener extends AdListener {
	@Override
	public void onAdClicked() {
		// Called when the user clicks on an ad.
		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "banner");
		event_data.put("status", "clicked");
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}

	@Override
	public void onAdClosed() {
		// Called when the user is about to return to the app after tapping
		// on an ad.
		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "banner");
		event_data.put("status", "closed");
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}

	@Override
	public void onAdFailedToLoad(LoadAdError adError) {
		// Called when an ad request failed.
		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "banner");
		event_data.put("status", "noads");
		event_data.put("info", adError.getMessage());
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}

	@Override
	public void onAdImpression() {
		// Called when an impression is recorded for an ad.
	}

	@Override
	public void onAdLoaded() {
		// Code to be executed when an ad finishes loading.
		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "banner");
		event_data.put("status", "loaded");

		// Hide, then show only if allowed. Example: hide_banner runs while the ad is loading,
		// banner_visibility becomes false, and the loaded banner stays GONE.
		if (adView != null) {
			adView.setVisibility(View.GONE);
			if (banner_visibility) {
				adView.setVisibility(View.VISIBLE);
			}
		}

		// Adds the size name, width and height in dp and, when an activity exists, in pixels.
		// Example: a 320 by 50 dp banner at density 3.0 reports pixel_width 960 and pixel_height
		// 150.
		if (adView != null) {
			AdSize adSize = adView.getAdSize();
			if (adSize != null) {
				event_data.put("size", adSize.toString());
				event_data.put("width", String.valueOf(adSize.getWidth()));
				event_data.put("height", String.valueOf(adSize.getHeight()));

				final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
				if (activity != null) {
					event_data.put("pixel_width", String.valueOf(adSize.getWidthInPixels(activity)));
					event_data.put("pixel_height", String.valueOf(adSize.getHeightInPixels(activity)));
				}
			}
		}
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}

	@Override
	public void onAdOpened() {
		// Code to be executed when an ad opens an overlay that
		// covers the screen.
		Map<String, String> event_data = new HashMap<String, String>();
		event_data.put("provider", "admob");
		event_data.put("type", "banner");
		event_data.put("status", "opened");
		BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
	}
}

/**
 * Removes and destroys the banner without sending an event; with no banner it still returns true.
 * A new load_banner is needed to show a banner again.
 */
private class destroy_banner implements NamedJavaFunction {
	@Override
	public String getName() {
		return "destroy_banner";
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("destroy_banner");
		
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				destroy_banner_view();
			}
		};
		activity.runOnUiThread(runnableActivity);
				

		L.pushBoolean(true);
		return 1;
	}
}

/**
 * The flag is set even when no banner exists, so a banner still loading stays hidden when it
 * arrives; a later load_banner call turns it back on.
 */
private class hide_banner implements NamedJavaFunction {
	@Override
	public String getName() {
		return "hide_banner";
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("hide_banner");
		
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				banner_visibility = false;
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}
			}
		};
		activity.runOnUiThread(runnableActivity);
				

		L.pushBoolean(true);
		return 1;
	}
}

/**
 * Sets the flag back to true so a pending load shows its banner, and reveals a banner that is
 * already present.
 */
private class show_banner implements NamedJavaFunction {
	@Override
	public String getName() {
		return "show_banner";
	}
	
	@Override
	public int invoke(LuaState L) {

		print_debug("show_banner");
		
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				banner_visibility = true;
				if (adView != null) {
					adView.setVisibility(View.VISIBLE);
				}
			}
		};
		activity.runOnUiThread(runnableActivity);

		L.pushBoolean(true);
		return 1;
	}
}
/**
 * A synchronous null test, like is_interstitial_loaded.
 */
private class is_video_loaded implements NamedJavaFunction {
	@Override
	public String getName() { return "is_video_loaded"; }

	@Override
	public int invoke(LuaState L) {

		final boolean isVideoLoaded = LuaLoader.this.rewarded_video != null;
		print_debug("is_video_loaded: " + isVideoLoaded);

		L.pushBoolean(isVideoLoaded);
		return 1;
	}
}

/**
 * Same flow as load_interstitial with type rewardedVideo: an already-held ad yields a loaded event
 * marked already_loaded, otherwise RewardedAd.load runs on the UI thread.
 */
private class load_video implements NamedJavaFunction {
	@Override
	public String getName() { return "load_video"; }

	/**
	 * Success stores the ad for show_video; failure clears the field and reports noads with the
	 * SDK message.
	 */
	public class RewardedVideoLoadListener extends RewardedAdLoadCallback {
		@Override
		public void onAdLoaded(RewardedAd ad) {
			// Code to be executed when an ad finishes loading.
			print_debug("rewarded_video onAdLoaded");
			LuaLoader.this.rewarded_video = ad;

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "rewardedVideo");
			event_data.put("status", "loaded");
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		}

		@Override
		public void onAdFailedToLoad(LoadAdError adError) {
			// Code to be executed when an ad request fails.
			String info = adError.getMessage();
			print_debug("rewarded_video onAdFailedToLoad: " + info);
			LuaLoader.this.rewarded_video = null;

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "rewardedVideo");
			event_data.put("status", "noads");
			event_data.put("info", info);
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		}
	}

	@Override
	public int invoke(LuaState L) {
		print_debug("load_video");

		String ad_unit = L.checkString(1, "");

		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		if (LuaLoader.this.rewarded_video  != null) {

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "rewardedVideo");
			event_data.put("status", "loaded");
			event_data.put("info", "already_loaded");
			event_data.put("id", ad_unit);
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);

		} else {
			Runnable runnableActivity = new Runnable() {
				public void run() {

					AdRequest.Builder builder = newRequest();
					RewardedAd.load(activity, ad_unit, builder.build(), new RewardedVideoLoadListener());
				}
			};
			activity.runOnUiThread(runnableActivity);
		}

		L.pushBoolean(true);
		return 1;
	}
}

/**
 * Returns true even when no ad is held, and then sends no event. A successful show sends
 * show_video_started, then show_video_finished when the reward is earned, and show_video_aborted
 * on dismissal only if no reward came first.
 */
private class show_video implements NamedJavaFunction {
	@Override
	public String getName() { return "show_video"; }

	@Override
	public int invoke(LuaState L) {
		print_debug("show_video");

		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			L.pushBoolean(false);
			return 1;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				if (LuaLoader.this.rewarded_video != null) {

					LuaLoader.this.rewarded_video.setFullScreenContentCallback(new RewardedVideoShowListener());

					LuaLoader.this.rewarded_video.show(activity, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(RewardItem rewardItem) {
							// Handle the reward.
							print_debug("rewarded_video onUserEarnedReward");

							// Lets the dismissal callback know a reward was granted so it does not
							// report an abort.
							LuaLoader.this.give_reward = true;
							Map<String, String> event_data = new HashMap<String, String>();
							event_data.put("provider", "admob");
							event_data.put("type", "rewardedVideo");
							event_data.put("status", "show_video_finished");
							BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
						}
					});

				} else {
					print_debug("rewarded_video not ready");
				}
			}
		};
		activity.runOnUiThread(runnableActivity);

		L.pushBoolean(true);
		return 1;
	}

	/**
	 * Full-screen callbacks for the rewarded ad; dismissal and show failure both clear
	 * rewarded_video so the next show needs a new load.
	 */
	private class RewardedVideoShowListener extends FullScreenContentCallback {
		@Override
		public void onAdClicked() {
			// Called when a click is recorded for an ad.
			print_debug("rewarded_video onAdClicked");
			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "rewardedVideo");
			event_data.put("status", "clicked");
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		}

		@Override
		public void onAdDismissedFullScreenContent() {
			// Called when ad is dismissed.
			// Set the ad reference to null so you don't show the ad a second time.
			print_debug("rewarded_video onAdDismissedFullScreenContent");
			// Example: the user closes the ad early, no reward callback runs, give_reward is still
			// false and show_video_aborted is sent; after a full view the finished event was
			// already sent and nothing is sent here.
			if (!LuaLoader.this.give_reward) {
				Map<String, String> event_data = new HashMap<String, String>();
				event_data.put("provider", "admob");
				event_data.put("type", "rewardedVideo");
				event_data.put("status", "show_video_aborted");
				BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
			}
			// Reset so the next rewarded ad starts without a reward carried over from this one.
			LuaLoader.this.give_reward = false;

			LuaLoader.this.rewarded_video = null;
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			// Called when ad fails to show.
			String info = adError.getMessage();
			print_debug("rewarded_video onAdFailedToShowFullScreenContent: " + info);

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "rewardedVideo");
			event_data.put("status", "show_error");
			event_data.put("info", info);
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);

			// Only the ad is cleared here; give_reward is left as it is.
			LuaLoader.this.rewarded_video = null;
		}

		@Override
		public void onAdShowedFullScreenContent() {
			// Called when ad is shown.
			print_debug("rewarded_video onAdShowedFullScreenContent");

			Map<String, String> event_data = new HashMap<String, String>();
			event_data.put("provider", "admob");
			event_data.put("type", "rewardedVideo");
			event_data.put("status", "show_video_started");
			BL_Events.sendRuntimeEvent("AdmobEvent", event_data);
		}
	}

}

/**
 * Argument 1 must be a boolean because no default is given; returns nothing to Lua.
 */
private class SetDebugMode implements NamedJavaFunction {
	@Override
	public String getName() { return "SetDebugMode"; }

	@Override
	public int invoke(LuaState L) {
		DEBUG_MODE = L.checkBoolean(1);
		return 0;
	}
}

/**
 * Takes one table argument and rebuilds the test device list from it. Keys may be strings or
 * numbers, and numbers become their integer text; entries with non-string or empty values are
 * skipped. Example: {"id1", x = "id2", y = 5} stores "1" and "x". An exception is printed and
 * swallowed, leaving the cleared map and the old SDK configuration.
 */
private class set_test_devices implements NamedJavaFunction {
	@Override
	public String getName() { return "set_test_devices"; }

	@Override
	public int invoke(LuaState L) {
		try {
			print_debug("set_test_devices");

			// Cleared before the type check, so a bad argument still empties the map.
			test_devices.clear();

			// iterate through the table of test devices
			L.checkType(1, LuaType.TABLE);
			// next() needs nil as the starting key; each step pushes a key and a value, and
			// popping just the value leaves the key for the following step.
			L.pushNil();
			while (L.next(1)) {
				String key = null;
				LuaType ktype = L.type(-2);
				switch (ktype) {
					case STRING: key = L.toString(-2); break;
					case NUMBER: key = Integer.toString(L.toInteger(-2)); break;
					default: break;
				}

				if (key != null) {
					LuaType vtype = L.type(-1);
					String value = "";
					switch (vtype) {
						case STRING: value = L.toString(-1); break;
						default:    break;
					}

					if (value == null) value = "";
					if (!value.equals("")) {
						print_debug("add_test_device " + "["+key+"] = " + value);
						test_devices.put(key, value);
					}
				}
				L.pop(1);
			}

			RequestConfiguration.Builder builderRequestConfiguration = MobileAds.getRequestConfiguration().toBuilder();
			// Only the ids are sent, keys are ignored; an empty map passes null instead of an
			// empty list.
			if (!test_devices.isEmpty()) {
				builderRequestConfiguration.setTestDeviceIds(new ArrayList<String>(test_devices.values()));
			} else {
				builderRequestConfiguration.setTestDeviceIds(null);
			}
			MobileAds.setRequestConfiguration(builderRequestConfiguration.build());

		} catch (Exception e) { e.printStackTrace(); }

		return 0;
	}
}

/**
 * Prints the stored map whatever DEBUG_MODE is; it does not read the SDK configuration.
 */
private class list_test_devices implements NamedJavaFunction {
	@Override
	public String getName() { return "list_test_devices"; }

	@Override
	public int invoke(LuaState L) {
		System.out.println(TAG + ">>> TEST DEVICES >>>");

		if (test_devices != null) {
			for (Map.Entry<String, String> e : test_devices.entrySet()) {
				System.out.println(TAG + ": " + "test_device " + "[" + e.getKey() + "] = " + e.getValue());
			}
		}

		System.out.println(TAG + "<<< TEST DEVICES <<<");
		return 0;
	}
}

/**
 * Opens the SDK ad inspector on the UI thread; a close error is only logged in debug mode, and
 * nothing is returned to Lua.
 */
private class open_ad_inspector implements NamedJavaFunction {
	@Override
	public String getName() { return "open_ad_inspector"; }

	@Override
	public int invoke(LuaState L) {
		System.out.println(TAG + " open_ad_inspector");
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			print_debug("No activity");
			return 0;
		}

		Runnable runnableActivity = new Runnable() {
			public void run() {
				MobileAds.openAdInspector(activity, new OnAdInspectorClosedListener() {
					@Override
					public void onAdInspectorClosed(AdInspectorError error) {
						// Error will be non-null if ad inspector closed due to an error.
						if (error != null) {
							print_debug("onAdInspectorClosed AdInspectorError: " + error.getMessage());
						}
					}
				});
			}
		};
		activity.runOnUiThread(runnableActivity);
		return 0;
	}
}

}
