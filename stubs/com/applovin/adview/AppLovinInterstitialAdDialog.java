// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Shows the SDK's interstitial ads. The stand-in viewer watches an ad to the end and closes it.
 */
public class AppLovinInterstitialAdDialog {
	private final AppLovinSdk sdk;
	private AppLovinAdDisplayListener displayListener;

	AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
		this.sdk = sdk;
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	/**
	 * The stand-in viewer never clicks an ad, so there is nothing to report to the listener.
	 */
	public void setAdClickListener(AppLovinAdClickListener listener) {
	}

	/**
	 * True while an ad that the SDK delivered has not been shown.
	 */
	public boolean isAdReadyToDisplay() {
		return sdk.getAdService().hasUnshownAd();
	}

	public void showAndRender(final AppLovinAd ad) {
		sdk.getAdService().markShown(ad);
		new Handler(Looper.getMainLooper()).post(() -> {
			displayListener.adDisplayed(ad);
			displayListener.adHidden(ad);
		});
	}
}
