// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * What the stand-in's full-screen ads share: a load fails when the ad unit id is empty, else
 * delivers the ad; an ad is shown once, and the stand-in viewer watches it to the end (earning a
 * rewarded ad's reward) and closes it.
 */
public abstract class FullScreenAd {
	private FullScreenContentCallback callback;
	private boolean shown = false;

	protected static <T> void load(final String adUnitId, final AdLoadCallback<T> loadCallback, final T ad) {
		new Handler(Looper.getMainLooper()).post(() -> {
			LoadAdError error = LoadAdError.forAdUnit(adUnitId);
			if (error != null) {
				loadCallback.onAdFailedToLoad(error);
			} else {
				loadCallback.onAdLoaded(ad);
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param rewardListener null for an ad without a reward
	 */
	protected void present(final OnUserEarnedRewardListener rewardListener) {
		final FullScreenContentCallback showCallback = callback;
		final boolean again = shown;
		shown = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (again) {
				showCallback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
				return;
			}
			showCallback.onAdShowedFullScreenContent();
			if (rewardListener != null) {
				rewardListener.onUserEarnedReward(new RewardItem());
			}
			showCallback.onAdDismissedFullScreenContent();
		});
	}
}
