// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

/**
 * A rewarded video of a zone (or of none). It holds one preloaded ad until that is shown; the
 * stand-in viewer watches it to the end, earning the reward, and closes it.
 */
public class AppLovinIncentivizedInterstitial {
	private final String zoneId;
	private AppLovinAd ad;

	private AppLovinIncentivizedInterstitial(String zoneId) {
		this.zoneId = zoneId;
	}

	public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
		return new AppLovinIncentivizedInterstitial(zoneId);
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial(null);
	}

	public String getZoneId() {
		return zoneId;
	}

	public void preload(final AppLovinAdLoadListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			ad = new AppLovinAd(zoneId);
			listener.adReceived(ad);
		});
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	public void show(Context context, final AppLovinAdRewardListener rewardListener,
			final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener,
			AppLovinAdClickListener clickListener) {
		final AppLovinAd shown = ad;
		if (shown == null) {
			return;
		}
		ad = null;
		new Handler(Looper.getMainLooper()).post(() -> {
			displayListener.adDisplayed(shown);
			playbackListener.videoPlaybackBegan(shown);
			playbackListener.videoPlaybackEnded(shown, 100, true);
			rewardListener.userRewardVerified(shown, Collections.emptyMap());
			displayListener.adHidden(shown);
		});
	}
}
