/*
 * Connects a Lua app on the Corona runtime to the AppLovin SDK for interstitial and rewarded video
 * ads. invoke registers nine named functions under the library name Lua passes in, and they all
 * share the fields of one LuaLoader instance. init sets the privacy flags and starts the SDK once;
 * the two load functions refuse to run until then. Each Lua call returns a boolean on the stack
 * straight away, while ad outcomes come later as "ApplovinEvent" maps sent through BL_Events from
 * SDK listener callbacks, each map carrying provider, type and status keys. The intended order is
 * init, then a load call, then waiting for a loaded event or checking is_*_loaded, then the
 * matching show call.
 */
package plugin.bubadu.lib_ads.applovin;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.bubadu.utils.BL_Events;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance serves as both the Lua loader and the runtime listener, so the Lua functions and
 * the runtime callbacks see the same ad state.
 */
@SuppressWarnings("WeakerAccess")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {
	private static final String TAG = "plugin.applovin 1.0.7";
	private static final String PLUGIN_VERSION = "plugin.bubadu.lib_ads.applovin 1.0.7";
	/**
	 * Starts at -1 and is set back to -1 in onExiting after its registry reference is deleted; no
	 * shown code stores any other value in it.
	 */
	private int fListener;   // Lua registry reference, released on exit
	/**
	 * Turns print_debug output on or off and is changed only by SetDebugMode, so anything logged
	 * before Lua calls SetDebugMode(true), such as an earlier "init" trace, is dropped.
	 */
	private boolean debug_mode = false;

	/**
	 * Becomes true on the first init call and is not reset anywhere here; load_interstitial and
	 * load_video return false while it is still false.
	 */
	private boolean initialized = false;

    /**
     * Created lazily by the first load_interstitial call that finds an activity, then reused, so
     * its display and click listeners are attached only once.
     */
    private AppLovinInterstitialAdDialog interstitial;
    /**
     * Replaced by a new instance on each load_video call where the current one is missing or not
     * ready to display.
     */
    private AppLovinIncentivizedInterstitial rewardedVideo;
    /**
     * Set by interstitialAdLoadListener.adReceived and cleared by show_interstitial, so each
     * received ad can be rendered at most once through this field.
     */
    private AppLovinAd interstitial_ad;

	/**
	 * Registering here makes Corona deliver the onLoaded, onStarted, onSuspended, onResumed and
	 * onExiting callbacks to this object.
	 */
	public LuaLoader() {
		fListener = -1;
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Writes to standard output with TAG as a prefix, and only while debug_mode is true.
	 */
	private void print_debug(String text){
		if (debug_mode) {
			System.out.println(TAG+": " + text);
		}
	}
	
	@Override
	public int invoke(LuaState luaState) {

		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
				new init(),
				new show_interstitial(), 
				new load_interstitial(), 
				new is_interstitial_loaded(),
				new load_video(),
				new show_video(),
				new is_video_loaded(),
				new SetDebugMode(),
				new set_test_mode()
		};
		// Lua's require passes the library name as argument 1; register builds the library table
		// from the functions and leaves it on the stack, and returning 1 hands that table back to
		// require.
		String libName = luaState.toString( 1 );
		luaState.register(libName, luaFunctions);

		return 1;
	}


/* ---------------------------------------- plugin functions start */

	private class init implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}
		@Override
		public int invoke(LuaState luaState) {
			print_debug("init");

			// Only the first call does any work; arguments passed to later calls are ignored, so
			// the privacy flags cannot be changed through init afterwards.
			if (!initialized){
				CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
				// The flag is set before the arguments are read, so even if an argument check
				// raises a Lua error, later init calls take the "already initialized" branch.
				initialized = true;
				// The missing-argument defaults are consent false, GDPR request false and age
				// restricted true. For example, init() makes no consent call and marks the user
				// age-restricted, while init(true, true, false) records consent and clears the age
				// restriction.
				boolean has_consent = luaState.checkBoolean(1,false);
				boolean is_gdpr_request = luaState.checkBoolean(2,false);
				boolean age_restrict_user = luaState.checkBoolean(3,true);

				print_debug("is gdpr_request: "+is_gdpr_request);
   				// Consent is sent to the SDK only when the caller marks this as a GDPR request;
   				// otherwise has_consent is read but not used.
   				if (is_gdpr_request){
					print_debug("set gdpr consent to: "+has_consent);
					AppLovinPrivacySettings.setHasUserConsent(has_consent,coronaActivity);
				}

				print_debug("set age restricted user to: "+age_restrict_user);
 				AppLovinPrivacySettings.setIsAgeRestrictedUser(age_restrict_user,coronaActivity);

				// The privacy flags are set first, so the SDK's first requests already follow them.
				AppLovinSdk.initializeSdk(coronaActivity);
				print_debug("AppLovin SDK version: "+ AppLovinSdk.VERSION);
			} else {
				print_debug("already initialized");
			}

			// Returns true on the first call and on repeated calls alike.
			luaState.pushBoolean(true);
			return 1;
		}
	}
	
    private class load_interstitial implements NamedJavaFunction {
        @Override
        public String getName() {
            return "load_interstitial";
        }

        @Override
        public int invoke(LuaState luaState) {
			print_debug("load_interstitial");
			// Only here and in load_video does the initialized flag gate a call; the show and
			// is_*_loaded functions do not check it.
			if (!initialized){
				print_debug("not initialized");
				luaState.pushBoolean(false);
				return 1;
			}
			boolean loaded = false;
			// An empty string, which is also what a missing argument gives, selects the loadNextAd
			// path with the generic interstitial size instead of a zone.
			String zone_id = luaState.checkString(1,"");
			CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

			if (coronaActivity == null) {
				print_debug("No activity");
			} else {

				if (interstitial==null){
					// Both the SDK instance and the dialog are bound to the current Corona
					// activity.
					interstitial = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(coronaActivity), coronaActivity);
					interstitial.setAdDisplayListener(new interstitialAdDisplayListener());
					interstitial.setAdClickListener(new interstitialAdClickListener());
				}

				// If an ad is held and the dialog reports it ready, no new load is started. The
				// "loaded" event is sent at once, tagged info=already_loaded, so Lua handles it like
				// an async load result.
				if(interstitial_ad != null && interstitial.isAdReadyToDisplay()){
					print_debug("already loaded");

					Map<String, String> event_map = new HashMap<>();
					event_map.put("provider", "applovin");
					event_map.put("type", "interstitial");
					event_map.put("status", "loaded");
					event_map.put("info", "already_loaded");
					BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);

				} else {
					// load interstitial
					if (!zone_id.equals("")) {
						print_debug("load_interstitial for zone_id: " + zone_id);
						AppLovinSdk.getInstance(coronaActivity).getAdService().loadNextAdForZoneId(zone_id, new interstitialAdLoadListener() );
					} else {
						print_debug("load_interstitial without zone_id");
						AppLovinSdk.getInstance(coronaActivity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new interstitialAdLoadListener());
					}
				}
				// True means a load was started or an already-loaded event was sent, not that an
				// ad is ready; the result itself arrives later as a "loaded" or "noads" event.
				// False is returned only when the plugin is uninitialized or there is no activity.
				loaded = true;


			}
			luaState.pushBoolean(loaded);
            return 1;
        }
    }

    private class is_interstitial_loaded implements NamedJavaFunction {
        @Override
        public String getName() {
            return "is_interstitial_loaded";
        }

        @Override
        public int invoke(LuaState luaState) {
            print_debug("is_interstitial_loaded");
            boolean is_loaded = false;
			// Reports only whether an ad is held and the dialog exists; unlike load_interstitial,
			// it does not ask the dialog isAdReadyToDisplay.
			if (interstitial_ad!=null && interstitial != null) {
				is_loaded = true;
			}
            print_debug("loaded: " + is_loaded);
            luaState.pushBoolean(is_loaded);
            return 1;
        }
    }

    private class show_interstitial implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_interstitial";
        }

        @Override
        public int invoke(LuaState luaState) {
            boolean showing = false;
            print_debug("show_interstitial");

			CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();

            if (coronaActivity == null) {
                print_debug("No activity");
            } else {
				// Both the stored ad and the dialog are needed, so this returns false until an
				// adReceived callback has arrived after the first load_interstitial.
				if (interstitial_ad!=null && interstitial != null) {
					print_debug("show_interstitial for ZONE ID: "+ interstitial_ad.getZoneId());
					interstitial.showAndRender(interstitial_ad);
					// Clearing the ad makes a second show_interstitial return false until a new ad
					// is received.
					interstitial_ad = null;
					showing = true;
				} else {
					print_debug("interstitial not loaded");
				}
            }

            luaState.pushBoolean(showing);
            return 1;
        }
    }



    // interstitial callbacks
	private class interstitialAdLoadListener implements AppLovinAdLoadListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            print_debug("interstitial adReceived");
			// The ad is stored for show_interstitial before the event is sent, so a Lua handler
			// reacting to "loaded" can show it straight away.
			interstitial_ad = appLovinAd;
			Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
			event_map.put("type", "interstitial");
			event_map.put("status", "loaded");
			// String.valueOf turns a null zone id into the text "null" rather than leaving the key
			// out.
			event_map.put("zone", String.valueOf(appLovinAd.getZoneId()) );
			BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            print_debug("interstitial failedToReceiveAd");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "interstitial");
            event_map.put("status", "noads");
            // The SDK's numeric error code is sent as a string because the event map holds only
            // strings.
            event_map.put("code", String.valueOf(errorCode) );
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }
	}
	/**
	 * Attached once to the shared dialog, so every interstitial shown through it reports
	 * "displayed" when shown and "closed" when hidden.
	 */
	private class interstitialAdDisplayListener implements AppLovinAdDisplayListener {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            print_debug("interstitial adDisplayed");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "interstitial");
			event_map.put("status", "displayed");
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            print_debug("interstitial adHidden");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "interstitial");
            event_map.put("status", "closed");
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }
    }

	/**
	 * Sends "clicked" for any click on the shared interstitial dialog.
	 */
	private class interstitialAdClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            print_debug("interstitial adClicked");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "interstitial");
	        event_map.put("status", "clicked");
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }
    }

/* ---------------------------------------- video functions start */
    private class load_video implements NamedJavaFunction  {
        @Override
        public String getName() {
            return "load_video";
        }

        @Override
        public int invoke(LuaState luaState) {
            print_debug("load_video");

            if (!initialized){
				print_debug("not initialized");
				luaState.pushBoolean(false);
				return 1;
			}
			// As with interstitials, an empty or missing zone id selects the zone-less create
			// call.
			String zone_id = luaState.checkString(1,"");
			CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                // The false result is pushed inside this branch so that both branches leave
                // exactly one value for the return of 1.
                luaState.pushBoolean(false);
            } else {
                // Readiness is taken from the SDK object itself, since the rewarded load listener
                // does not keep the received ad.
                if(rewardedVideo != null && rewardedVideo.isAdReadyToDisplay()) {
                    print_debug("already loaded");

                    Map<String, String> event_map = new HashMap<>();
                    event_map.put("provider", "applovin");
                    event_map.put("type", "rewardedVideo");
                    event_map.put("status", "loaded");
					event_map.put("info", "already_loaded");
                    BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
                } else {
					if (!zone_id.equals("")) {
						print_debug("create rewarded video for zone_id: "+ zone_id);
						// Building a new instance drops the previous one, so a video that is not
						// yet ready is replaced rather than loaded again.
						rewardedVideo = AppLovinIncentivizedInterstitial.create(zone_id,AppLovinSdk.getInstance(coronaActivity) );
					} else {
						print_debug("create rewarded video without zone_id");
						rewardedVideo = AppLovinIncentivizedInterstitial.create(coronaActivity);
					}
                    // The outcome of preload reaches Lua only through rewardedVideoAdLoadListener
                    // events.
                    rewardedVideo.preload(new rewardedVideoAdLoadListener());
                }
                // As with interstitials, true means a request was started or an already-loaded
                // event was sent.
                luaState.pushBoolean(true);
            }

            return 1;
        }
    }

    private class is_video_loaded implements NamedJavaFunction {
        @Override
        public String getName() {
            return "is_video_loaded";
        }

        @Override
        public int invoke(LuaState luaState) {
            print_debug("is_video_loaded");
            boolean is_loaded = false;
            // Unlike is_interstitial_loaded, this asks the SDK whether the video is ready to
            // display.
            if (rewardedVideo!=null && rewardedVideo.isAdReadyToDisplay()) {
                is_loaded = true;
            }
			print_debug("loaded: "+is_loaded);

            luaState.pushBoolean(is_loaded);
            return 1;
        }
    }

    private class show_video implements NamedJavaFunction  {
        @Override
        public String getName() {
            return "show_video";
        }

        @Override
        public int invoke(LuaState luaState) {
            print_debug("show_video");
            boolean is_playing = false;

			CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
            if (coronaActivity == null) {
                print_debug("No activity");
                luaState.pushBoolean(false);
            } else {
                if(rewardedVideo!=null && rewardedVideo.isAdReadyToDisplay()) {
					print_debug("show rewarded video for ZONE ID: "+ rewardedVideo.getZoneId());
					// Fresh listener objects are created for each show; reward callbacks only log,
					// while playback, display and click callbacks send events.
					rewardedVideo.show(coronaActivity, new rewardedVideoAdRewardListener(), new rewardedVideoAdPlaybackListener(), new rewardedVideoAdDisplayListener(), new rewardedVideoAdClickListener());
					is_playing = true;
				} else {
                    print_debug("rewardedVideo not loaded");
                }
                // True only when show was called; playback progress is reported later through the
                // events.
                luaState.pushBoolean(is_playing);
            }
            return 1;
        }
    }

	// rewarded video callbacks
	private class rewardedVideoAdLoadListener implements AppLovinAdLoadListener {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            print_debug("rewardedVideo adReceived");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "rewardedVideo");
            event_map.put("status", "loaded");
			event_map.put("zone", String.valueOf(appLovinAd.getZoneId()) );
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            print_debug("rewardedVideo failedToReceiveAd");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "rewardedVideo");
            event_map.put("status", "noads");
            event_map.put("code", String.valueOf(errorCode) );
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }
    }
	/**
	 * No "displayed" event is sent for rewarded video; Lua gets "show_video_started" from the
	 * playback listener and "closed" from adHidden.
	 */
	private class rewardedVideoAdDisplayListener implements AppLovinAdDisplayListener {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            print_debug("rewardedVideo adDisplayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            print_debug("rewardedVideo adHidden");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "rewardedVideo");
            event_map.put("status", "closed");
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }
    }
	private class rewardedVideoAdClickListener implements AppLovinAdClickListener {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            print_debug("rewardedVideo adClicked");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "rewardedVideo");
            event_map.put("status", "clicked");
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }
    }
	/**
	 * Playback start is reported as "show_video_started"; together with "closed" it marks the
	 * video's display in Lua.
	 */
	private class rewardedVideoAdPlaybackListener implements AppLovinAdVideoPlaybackListener {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            print_debug("rewardedVideo videoPlaybackBegan");
            Map<String, String> event_map = new HashMap<>();
            event_map.put("provider", "applovin");
            event_map.put("type", "rewardedVideo");
            event_map.put("status", "show_video_started");
            BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            print_debug("rewardedVideo videoPlaybackEnded: "+ fullyWatched);
            // show_video_finished is sent only when the video was fully watched; percentViewed is
            // not forwarded to Lua.
            if (fullyWatched) {
                Map<String, String> event_map = new HashMap<>();
                event_map.put("provider", "applovin");
                event_map.put("type", "rewardedVideo");
                event_map.put("status", "show_video_finished");
                BL_Events.sendRuntimeEvent("ApplovinEvent", event_map);
            }
        }
    }
	/**
	 * Each reward outcome here appears only as debug output; among the rewarded video events, the
	 * only one tied to a completed view is show_video_finished from the playback listener.
	 */
	private class rewardedVideoAdRewardListener implements AppLovinAdRewardListener {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            print_debug("rewardedVideo userDeclinedToViewAd");
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {
            print_debug("rewardedVideo userOverQuota");
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
            print_debug("rewardedVideo userRewardRejected");
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
            print_debug("rewardedVideo userRewardVerified");
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
            print_debug("rewardedVideo validationRequestFailed");
        }
    }

/* ---------------------------------------- other functions start */

	private class SetDebugMode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "SetDebugMode";
		}
		@Override
		public int invoke(LuaState luaState) {
			// checkBoolean has no default here, so Lua must pass a boolean; nothing is returned to
			// Lua.
			debug_mode = luaState.checkBoolean(1);
			return 0;
		}
	}

	private class set_test_mode implements NamedJavaFunction {
		@Override
		public String getName() {
			return "set_test_mode";
		}
		@Override
		public int invoke(LuaState luaState) {
			// The argument is required to be a boolean because checkBoolean is called without a
			// default; the function returns no values to Lua.
			boolean mode = luaState.checkBoolean(1);
			print_debug("set test mode: "+mode);
			if (initialized){
				print_debug("setTestAdsEnabled not working after update to SDK 9.11.1");
			} else {
				print_debug("not initialized");
			}
			return 0;
		}
	}

/* ---------------------------------------- plugin functions end ------------------------------------------------------------------------- */


/* ------------------------------------------ callback functions start --------------------------------------------------------------------*/
	@Override
	public void onExiting(final CoronaRuntime runtime) {
		print_debug("onExiting");
		// Releases the Lua registry reference held in fListener before the runtime's Lua state
		// goes away, then marks it as unset with -1.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		fListener = -1;
	}
/* ------------------------------------------ callback functions end --------------------------------------------------------------------*/

/* ------------------------------------------ onLoaded/onResumed/onStarted/onSuspended functions start --------------------------------------------------------------------*/

	@Override
	public void onLoaded(CoronaRuntime runtime) {
		// Like onResumed, onStarted and onSuspended, this callback only writes a debug trace.
		print_debug("onLoaded");
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
		print_debug("onResumed");
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
		print_debug("onStarted");
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
		print_debug("onSuspended");
	}

}
