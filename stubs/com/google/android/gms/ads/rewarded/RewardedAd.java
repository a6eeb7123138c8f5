// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A full-screen rewarded ad; see FullScreenAd.
 */
public class RewardedAd extends FullScreenAd {
	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
		load(adUnitId, loadCallback, new RewardedAd());
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		present(rewardListener);
	}
}
