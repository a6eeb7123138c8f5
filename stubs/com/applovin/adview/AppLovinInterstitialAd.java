// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog(sdk);
	}
}
