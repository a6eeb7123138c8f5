// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.sdk;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The SDK, one instance for each application.
 */
public class AppLovinSdk {
	public static final String VERSION = "stand-in";

	private static final Map<Context, AppLovinSdk> instances = new WeakHashMap<>();

	private final AppLovinAdService adService = new AppLovinAdService();

	public static void initializeSdk(Context context) {
		getInstance(context);
	}

	public static AppLovinSdk getInstance(Context context) {
		return instances.computeIfAbsent(context.getApplicationContext(), application -> new AppLovinSdk());
	}

	public AppLovinAdService getAdService() {
		return adService;
	}
}
