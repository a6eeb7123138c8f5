// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads.initialization;

/**
 * The outcome of MobileAds.initialize; the stand-in has no adapters, so it is always complete.
 */
public class InitializationStatus {
	@Override
	public String toString() {
		return "complete";
	}
}
