// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads.rewarded;

/**
 * The reward that the user earned by watching a rewarded ad.
 */
public class RewardItem {
}
