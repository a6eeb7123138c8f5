// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A banner view. A loaded ad shows as a plain blue box of the ad's size.
 */
public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private boolean destroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Fails when the ad unit id is empty, else shows the ad. A destroyed view loads nothing.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed) {
				return;
			}
			LoadAdError error = LoadAdError.forAdUnit(adUnitId);
			if (error != null) {
				adListener.onAdFailedToLoad(error);
				return;
			}
			View ad = new View(getContext());
			ad.setBackgroundColor(Color.rgb(40, 90, 200));
			removeAllViews();
			addView(ad, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
			adListener.onAdLoaded();
		});
	}

	/**
	 * Nothing runs in the background of this stand-in (no refresh), so there is nothing to pause.
	 */
	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Drops the shown ad; the view loads nothing after this.
	 */
	public void destroy() {
		destroyed = true;
		removeAllViews();
	}
}
