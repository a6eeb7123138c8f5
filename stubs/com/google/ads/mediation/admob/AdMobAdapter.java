// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.ads.mediation.admob;

/**
 * The AdMob network adapter; ad requests key their AdMob extras (such as npa) by this class.
 */
public class AdMobAdapter {
}
