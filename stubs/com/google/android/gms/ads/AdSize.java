// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A banner size in dp. FULL_WIDTH spans the screen; AUTO_HEIGHT is 32, 50 or 90 dp high by the
 * screen's height (up to 400 dp, up to 720 dp, above).
 */
public final class AdSize {
	public static final int FULL_WIDTH = -1;
	public static final int AUTO_HEIGHT = -2;

	public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
	public static final AdSize LARGE_BANNER = new AdSize(320, 100, "LARGE_BANNER");
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "MEDIUM_RECTANGLE");
	public static final AdSize FULL_BANNER = new AdSize(468, 60, "FULL_BANNER");
	public static final AdSize LEADERBOARD = new AdSize(728, 90, "LEADERBOARD");
	public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT, "SMART_BANNER");
	public static final AdSize FLUID = new AdSize(FULL_WIDTH, AUTO_HEIGHT, "FLUID");

	private final int width;
	private final int height;
	private final String name;

	public AdSize(int width, int height) {
		this(width, height, width + "x" + height);
	}

	private AdSize(int width, int height, String name) {
		this.width = width;
		this.height = height;
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getWidthInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return width == FULL_WIDTH ? metrics.widthPixels : Math.round(width * metrics.density);
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
		int heightDp = height != AUTO_HEIGHT ? height : screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
		return Math.round(heightDp * metrics.density);
	}

	@Override
	public String toString() {
		return name;
	}
}
