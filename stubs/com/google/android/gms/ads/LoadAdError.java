// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads;

/**
 * Why an ad did not load.
 */
public class LoadAdError extends AdError {
	public LoadAdError(String message) {
		super(message);
	}

	/**
	 * The error of a load whose ad unit id is empty, or null when the id is set.
	 */
	public static LoadAdError forAdUnit(String adUnitId) {
		return adUnitId == null || adUnitId.isEmpty() ? new LoadAdError("The ad unit id is empty.") : null;
	}
}
