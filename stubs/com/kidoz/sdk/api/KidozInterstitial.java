// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

/**
 * A full-screen ad, interstitial or rewarded video. A load fails until the SDK is initialised; a
 * loaded ad is shown once, and the stand-in viewer watches it to the end (earning a rewarded
 * video's reward) and closes it.
 */
public class KidozInterstitial extends BaseInterstitial {
	public enum AD_TYPE {
		INTERSTITIAL, REWARDED_VIDEO
	}

	private final Activity activity;
	private final AD_TYPE adType;
	private IOnInterstitialEventListener eventListener;
	private IOnInterstitialRewardedEventListener rewardedListener;
	private boolean loaded = false;

	public KidozInterstitial(Activity activity, AD_TYPE adType) {
		this.activity = activity;
		this.adType = adType;
	}

	public void setOnInterstitialEventListener(IOnInterstitialEventListener listener) {
		eventListener = listener;
	}

	public void setOnInterstitialRewardedEventListener(IOnInterstitialRewardedEventListener listener) {
		rewardedListener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd() {
		KidozSDK.log("load " + adType);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!KidozSDK.isInitialised(activity)) {
				KidozSDK.log("load failed: not initialised");
				eventListener.onLoadFailed();
				return;
			}
			loaded = true;
			eventListener.onReady();
		});
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		KidozSDK.log("show " + adType);
		new Handler(Looper.getMainLooper()).post(() -> {
			eventListener.onOpened();
			if (adType == AD_TYPE.REWARDED_VIDEO) {
				rewardedListener.onRewardedStarted();
				rewardedListener.onRewardReceived();
			}
			eventListener.onClosed();
		});
	}
}
