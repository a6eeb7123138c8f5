// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api.ui_views.interstitial;

/**
 * The listeners of the SDK's full-screen ads.
 */
public abstract class BaseInterstitial {
	public interface IOnInterstitialEventListener {
		void onClosed();

		void onOpened();

		void onReady();

		void onLoadFailed();

		void onNoOffers();
	}

	public interface IOnInterstitialRewardedEventListener {
		void onRewardReceived();

		void onRewardedStarted();
	}
}
