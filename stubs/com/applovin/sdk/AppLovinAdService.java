// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitial ads. It always has an ad to deliver, and keeps the delivered ones until they
 * are shown.
 */
public class AppLovinAdService {
	private final List<AppLovinAd> unshownAds = new ArrayList<>();

	public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
		deliver(new AppLovinAd(zoneId), listener);
	}

	public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
		deliver(new AppLovinAd(null), listener);
	}

	private void deliver(final AppLovinAd ad, final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			unshownAds.add(ad);
			listener.adReceived(ad);
		});
	}

	/**
	 * Whether an ad was delivered and not yet shown (stand-in's own, for the interstitial dialog).
	 */
	public boolean hasUnshownAd() {
		return !unshownAds.isEmpty();
	}

	/**
	 * Marks the ad as shown (stand-in's own, for the interstitial dialog).
	 */
	public void markShown(AppLovinAd ad) {
		unshownAds.remove(ad);
	}
}
