/*
 * Exposes the Kidoz ad SDK to Corona Lua code as a library of functions for SDK setup, a slide-in
 * panel, interstitials and rewarded videos. Lua's require() reaches invoke, which registers one
 * NamedJavaFunction object per Lua function, and each of these inner classes reads its arguments
 * from the LuaState and returns a single boolean or nothing. The shared fields panel, interstitial
 * and rewarded_video are created lazily on the first load call and reused by the matching show,
 * hide and query functions. SDK callbacks come back through listener classes that send a
 * "KidozEvent" runtime event carrying provider, type, status and sometimes info. The intended call
 * order is init, then a load_* function, then the matching show_* function.
 */
package plugin.bubadu.lib_ads.kidoz;

import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.bubadu.utils.BL_Events;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.PanelView;
import com.kidoz.sdk.api.interfaces.IOnPanelViewEventListener;
import com.kidoz.sdk.api.interfaces.SDKEventListener;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the Lua interface for a Corona plugin.
 */
@SuppressWarnings({ "unused" })
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

  // Prefix put in front of every line that print_debug writes.
  private static final String TAG = "plugin.kidoz 1.06";

  // Gates all print_debug output; it stays false until Lua calls SetDebugMode(true), so the
  // messages logged during require and runtime start are silent by default.
  private boolean debug_mode = false;

  // -1 means no Lua registry reference is held; onExiting puts the field back to -1 after
  // releasing the reference.
  private int fListener = -1;

  // Created once on the UI thread by load_panel and afterwards read only inside runOnUiThread
  // blocks by show_panel and hide_panel.
  private PanelView panel;
  // Created on the Lua calling thread by load_interstitial; while it is still null,
  // show_interstitial and is_interstitial_loaded report false.
  private KidozInterstitial interstitial;
  // Rewarded-video counterpart of interstitial, created by load_video and read by show_video and
  // is_video_loaded.
  private KidozInterstitial rewarded_video;

  /**
   * Simple constructor for this class.
   */
  public LuaLoader() {
    // Set up this plugin to listen for Corona runtime events to be received by methods
    // onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
    CoronaEnvironment.addRuntimeListener(this);
  }

  // Every diagnostic in the class goes through here, so turning debug_mode on or off controls all
  // of the plugin's own console output.
  private void print_debug(String txt) {
    if ( debug_mode ) {
      System.out.println(TAG + ": " + txt);
    }
  }

  /**
   * Called when this plugin is being loaded via the Lua require() function.
   *
   * @param L Reference to the Lua state that the require() function was called from.
   * @return Returns the number of values that the require() function will return.
   * Expected to be 1.
   */
  @Override
  public int invoke(LuaState L) {

    // Register this plugin into Lua with the following functions.
    NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]{
            new init(),

            new load_panel(),
            new show_panel(),
            new hide_panel(),

            new show_interstitial(),
            new load_interstitial(),
            new is_interstitial_loaded(),

            new load_video(),
            new show_video(),
            new is_video_loaded(),

            new SetDebugMode(),

            new setLoggingEnabled(),
    };
    // The first argument of require() is the module name, so the library is registered under
    // whatever name Lua used to require it.
    String libName = L.toString( 1 );
    // Each entry is exposed under the string its getName returns, so renaming a Lua function means
    // changing that getName rather than the class name.
    L.register(libName, luaFunctions);

    // Returning 1 indicates that the Lua require() function will return the above Lua library.
    return 1;
  }


  @Override
  public void onExiting(CoronaRuntime runtime) {
    print_debug("onExiting");

    // Releases the Lua registry slot held in fListener before the Lua state goes away.
    CoronaLua.deleteRef(runtime.getLuaState(), fListener);
    fListener = -1;
  }

  @Override
  public void onLoaded(CoronaRuntime runtime) {
    print_debug("onLoaded");
  }

  @Override
  public void onResumed(CoronaRuntime runtime) {
    print_debug("onResumed");

    CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null) {
      print_debug("No activity");
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  @Override
  public void onStarted(CoronaRuntime runtime) {
    print_debug("onStarted");
  }

  @Override
  public void onSuspended(CoronaRuntime runtime) {
    print_debug("onSuspended");

    final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
    if (activity == null) {
      print_debug("No activity");
      return;
    }

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
      }
    });
  }

  // Lua init(publisherId, token): starts the SDK and returns true once the call has been made;
  // whether it succeeded only shows up later in the listener's log.
  private class init implements NamedJavaFunction {

    @Override
    public String getName() {
      return "init";
    }

    /**
     * Only logs the result; it sends no Lua event, so Lua code cannot learn whether initialization
     * failed.
     */
    private class initListener implements SDKEventListener {
      @Override
      public void onInitError(String message) {
        print_debug("init failed: " + message);
      }

      @Override
      public void onInitSuccess() {
        print_debug("init success");
      }
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("init");

      // get params
      final String publisherId = L.checkString(1, "");
      // Both arguments fall back to an empty string when omitted, and the SDK is then started with
      // those empty values.
      final String token = L.checkString(2, "");

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      // the token itself is kept out of the log
      print_debug("Init with id / token: " + publisherId + " / " + (token == null || token.isEmpty() ? "" : "***") + " SDK version: " + KidozSDK.getSDKVersion());

      // The listener is installed before initialize so that a result reported by the SDK during
      // initialize still reaches it.
      KidozSDK.setSDKListener(new initListener());
      KidozSDK.initialize(activity, publisherId, token);
      // true means only that an activity existed and initialize was called, not that the SDK is
      // ready.
      L.pushBoolean(true);
      return 1;
    }
  }

  // Lua load_panel(type, handle): creates the panel once and attaches it to the Corona overlay
  // view; it stays hidden-state agnostic until show_panel or hide_panel is called.
  private class load_panel implements NamedJavaFunction {

    @Override
    public String getName() {
      return "load_panel";
    }

    private class panelListener implements IOnPanelViewEventListener {
      @Override
      public void onPanelReady() {
        print_debug("onPanelReady");
      }

      @Override
      public void onPanelViewCollapsed() {
        print_debug("onPanelViewCollapsed");
      }

      @Override
      public void onPanelViewExpanded() {
        print_debug("onPanelViewExpanded");
      }
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("load_panel");

      // get params
      final String s_panel_type = L.checkString(1, "bottom");
      // Both strings default here, and any value not matched by the switches below also ends up as
      // bottom/left.
      final String s_panel_handle = L.checkString(2, "left");
      final PANEL_TYPE panel_type;
      final HANDLE_POSITION panel_handle;

      // Only "top" selects TOP; for example "bottom", "side" or an omitted argument all give
      // BOTTOM.
      switch (s_panel_type) {
        case "bottom":
          panel_type = PANEL_TYPE.BOTTOM;
          break;
        case "top":
          panel_type = PANEL_TYPE.TOP;
          break;
        default:
          panel_type = PANEL_TYPE.BOTTOM;
      }

      // "left" maps to START and "right" to END; for example ("top", "center") gives TOP with
      // CENTER, while an unknown handle such as "up" falls back to START.
      switch (s_panel_handle) {
        case "left":
          panel_handle = HANDLE_POSITION.START;
          break;
        case "right":
          panel_handle = HANDLE_POSITION.END;
          break;
        case "center":
          panel_handle = HANDLE_POSITION.CENTER;
          break;
        case "none":
          panel_handle = HANDLE_POSITION.NONE;
          break;
        default:
          panel_handle = HANDLE_POSITION.START;
          break;
      }

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      // add panel to view
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The panel is built only on the first call; later calls with a different type or handle
          // do not reconfigure the existing panel.
          if ( panel == null ) {
            print_debug("create new panel");

            panel = new PanelView(activity);
            panel.setOnPanelViewEventListener(new panelListener());

            // set panel configuration
            panel.setPanelConfiguration(panel_type, panel_handle);

            // add panel to native view
            activity.getOverlayView().addView(panel);
          }
        }
      });

      // Returned before the UI-thread block has run, so the panel may not exist yet when Lua
      // receives true.
      L.pushBoolean(true);
      return 1;
    }
  }

  private class show_panel implements NamedJavaFunction {

    @Override
    public String getName() {
      return "show_panel";
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("show_panel");

      // get params
      final boolean expand = L.checkBoolean(1,false);

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // If load_panel has not created the panel yet, this does nothing, but Lua has still been
          // given true.
          if ( panel != null ) {
            panel.setVisibility(View.VISIBLE);

            // expand panel?
            if ( expand && !panel.getIsPanelViewExpanded()) {
              // Expands only when asked and when the panel is not already expanded, so repeated
              // calls do not toggle it.
              panel.expandPanelView();
            }
          }
        }
      });

      L.pushBoolean(true);
      return 1;
    }
  }

  private class hide_panel implements NamedJavaFunction {

    @Override
    public String getName() {
      return "hide_panel";
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("hide_panel");

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if ( panel != null ) {
            // collapse panel?
            if ( panel.getIsPanelViewExpanded()) {
              // The panel is collapsed before it is hidden, so a later show_panel brings it back
              // collapsed unless expand is requested.
              panel.collapsePanelView();
            }
            // GONE rather than INVISIBLE, so the hidden panel takes up no layout space in the
            // overlay.
            panel.setVisibility(View.GONE);
          }
        }
      });

      L.pushBoolean(true);
      return 1;
    }
  }

  private class load_interstitial implements NamedJavaFunction {

    @Override
    public String getName() {
      return "load_interstitial";
    }

    /**
     * Turns SDK interstitial callbacks into "KidozEvent" runtime events of type "interstitial"; a
     * load failure and a lack of offers both report status "failed".
     */
    private class interstitialAdListener implements BaseInterstitial.IOnInterstitialEventListener {
      @Override
      public void onOpened() {
        print_debug("onOpened");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "interstitial");
        event.put("status", "displayed");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onClosed() {
        print_debug("onClosed");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "interstitial");
        event.put("status", "closed");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onLoadFailed() {
        print_debug("onLoadFailed");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "interstitial");
        event.put("status", "failed");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onNoOffers() {
        print_debug("onNoOffers");

        // The extra info key is the only thing that lets Lua tell "no offers" apart from a plain
        // load failure.
        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "interstitial");
        event.put("status", "failed");
        event.put("info", "onNoOffers");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onReady() {
        print_debug("onReady");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "interstitial");
        event.put("status", "loaded");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("load_interstitial");

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      // Created and given its listener only once, so every later load reuses the same object and
      // its callbacks.
      if ( interstitial == null ) {
        print_debug("create new interstitial");
        interstitial = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.INTERSTITIAL);
        interstitial.setOnInterstitialEventListener(new interstitialAdListener());
      }

      // When an ad is already loaded, no new load is started; the "loaded" event is sent at once
      // and marked already_loaded, so Lua always waits for the same status either way.
      if ( interstitial.isLoaded() ) {
        print_debug("already loaded");
        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "interstitial");
        event.put("status", "loaded");
        event.put("info", "already_loaded");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      } else {
        print_debug("load new interstitial");
        // The outcome arrives later through interstitialAdListener; the true returned below only
        // confirms that the request was made.
        interstitial.loadAd();
      }

      L.pushBoolean(true);
      return 1;
    }

  }

  private class show_interstitial implements NamedJavaFunction {

    @Override
    public String getName() {
      return "show_interstitial";
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("show_interstitial");

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      if ( interstitial != null ) {
        // isLoaded is checked on the Lua thread at call time, and the returned boolean reflects
        // that check, not whether show succeeded.
        final boolean loaded = interstitial.isLoaded();
        print_debug("loaded: " + loaded);
        if ( loaded ) {
          // Only the actual display is posted to the UI thread.
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              interstitial.show();
            }
          });
        }
        L.pushBoolean(loaded);
      } else {
        L.pushBoolean(false);
      }

      return 1;
    }
  }

  private class is_interstitial_loaded implements NamedJavaFunction {

    @Override
    public String getName() {
      return "is_interstitial_loaded";
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("is_interstitial_loaded");

      boolean loaded = false;

      // Read-only query: it never creates the interstitial, so before any load_interstitial call
      // it returns false.
      if ( interstitial != null ) {
        loaded = interstitial.isLoaded();
      }

      print_debug("loaded: " + loaded);
      L.pushBoolean(loaded);
      return 1;
    }
  }

  private class load_video implements NamedJavaFunction {

    @Override
    public String getName() {
      return "load_video";
    }

    /**
     * Same mapping as the interstitial listener, but with type "rewardedVideo".
     */
    private class rewardedVideoAdListener implements BaseInterstitial.IOnInterstitialEventListener {
      @Override
      public void onOpened() {
        print_debug("onOpened");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "displayed");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onClosed() {
        print_debug("onClosed");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "closed");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onLoadFailed() {
        print_debug("onLoadFailed");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "failed");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onNoOffers() {
        print_debug("onNoOffers");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "failed");
        event.put("info", "onNoOffers");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onReady() {
        print_debug("onReady");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "loaded");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }
    }

    /**
     * Adds the rewarded-only "started" and "reward" statuses; a reward event is the cue for Lua to
     * grant the reward.
     */
    private class rewardedVideoAdCompleteListener implements BaseInterstitial.IOnInterstitialRewardedEventListener {
      @Override
      public void onRewardReceived() {
        print_debug("onRewardReceived");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "reward");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }

      @Override
      public void onRewardedStarted() {
        print_debug("onRewardedStarted");

        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "started");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      }
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("load_video");

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      if ( rewarded_video == null ) {
        print_debug("create new rewarded_video");
        // Both listeners are attached only on creation, so the reward callbacks stay bound for the
        // lifetime of this object.
        rewarded_video = new KidozInterstitial(activity, KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
        rewarded_video.setOnInterstitialEventListener(new rewardedVideoAdListener());
        rewarded_video.setOnInterstitialRewardedEventListener(new rewardedVideoAdCompleteListener());
      }

      // Same short-circuit as load_interstitial: if an ad is already loaded, an immediate "loaded"
      // event marked already_loaded is sent instead of loading again.
      if ( rewarded_video.isLoaded() ) {
        print_debug("already loaded");
        Map<String, String> event = new HashMap<String, String>();
        event.put("provider", "kidoz");
        event.put("type", "rewardedVideo");
        event.put("status", "loaded");
        event.put("info", "already_loaded");
        BL_Events.sendRuntimeEvent("KidozEvent", event);
      } else {
        print_debug("load new rewardedVideo");
        rewarded_video.loadAd();
      }

      L.pushBoolean(true);
      return 1;
    }

  }

  private class show_video implements NamedJavaFunction {

    @Override
    public String getName() {
      return "show_video";
    }

    @Override
    public int invoke(LuaState L) {
      print_debug("show_video");

      // get activity
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        print_debug("No activity");
        L.pushBoolean(false);
        return 1;
      }

      // Returns false without showing anything when load_video was never called or the video has
      // not finished loading.
      if ( rewarded_video != null ) {
        final boolean loaded = rewarded_video.isLoaded();
        print_debug("loaded: " + loaded);
        if ( loaded ) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              rewarded_video.show();
            }
          });
        }

        L.pushBoolean(loaded);
      } else {
        L.pushBoolean(false);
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
    public int invoke(LuaState L) {
      print_debug("is_video_loaded");

      boolean loaded = false;

      // Does not create the video object, so with no prior load_video it returns false.
      if ( rewarded_video != null ) {
        loaded = rewarded_video.isLoaded();
      }

      print_debug("loaded: " + loaded);
      L.pushBoolean(loaded);
      return 1;
    }

  }

  private class SetDebugMode implements NamedJavaFunction {
    @Override
    public String getName() {
      return "SetDebugMode";
    }

    @Override
    public int invoke(LuaState L) {
      // The argument is required (checkBoolean with no default), and the function returns no
      // values to Lua.
      debug_mode = L.checkBoolean(1);
      return 0;
    }
  }

  private class setLoggingEnabled implements NamedJavaFunction {
    @Override
    public String getName() {
      return "setLoggingEnabled";
    }

    @Override
    public int invoke(LuaState L) {
      // Controls the SDK's own logging, separate from debug_mode, which only gates this plugin's
      // print_debug output.
      final boolean logging = L.checkBoolean(1);

      // Shown only when debug_mode is already on.
      print_debug("Set logging Enabled: " + logging);

      KidozSDK.setLoggingEnabled(logging);
      return 0;
    }
  }

}
