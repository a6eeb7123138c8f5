// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The SDK's global settings and its start.
 */
public class MobileAds {
	private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

	public static RequestConfiguration getRequestConfiguration() {
		return requestConfiguration;
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
		requestConfiguration = configuration;
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
	}

	public static String getVersion() {
		return "stand-in";
	}

	/**
	 * The stand-in inspector closes at once: with an error when no test device id is set, as the
	 * inspector opens only on test devices.
	 */
	public static void openAdInspector(Context context, final OnAdInspectorClosedListener listener) {
		final AdInspectorError error = requestConfiguration.getTestDeviceIds().isEmpty()
				? new AdInspectorError("No test device id is set.") : null;
		new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(error));
	}
}
