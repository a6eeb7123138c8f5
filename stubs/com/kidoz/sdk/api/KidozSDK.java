// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.interfaces.SDKEventListener;

/**
 * The SDK's start and settings. It is initialised for an application; with logging on, it prints
 * what it does.
 */
public class KidozSDK {
	private static SDKEventListener sdkListener;
	private static Context initialisedApplication;
	private static boolean loggingEnabled = false;

	public static String getSDKVersion() {
		return "stand-in";
	}

	public static void setSDKListener(SDKEventListener listener) {
		sdkListener = listener;
	}

	/**
	 * Fails when the publisher id or the token is empty.
	 */
	public static void initialize(final Activity activity, final String publisherId, final String token) {
		log("initialize publisher " + publisherId);
		final SDKEventListener listener = sdkListener;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (publisherId.isEmpty() || token.isEmpty()) {
				log("init error");
				listener.onInitError("The publisher id or the token is empty.");
				return;
			}
			initialisedApplication = activity.getApplicationContext();
			log("init success");
			listener.onInitSuccess();
		});
	}

	static boolean isInitialised(Context context) {
		return initialisedApplication == context.getApplicationContext();
	}

	public static void setLoggingEnabled(boolean enabled) {
		loggingEnabled = enabled;
	}

	static void log(String message) {
		if (loggingEnabled) {
			System.out.println("KidozSDK: " + message);
		}
	}
}
