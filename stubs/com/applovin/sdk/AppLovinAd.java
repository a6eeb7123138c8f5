// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.sdk;

/**
 * An ad delivered by the ad service.
 */
public class AppLovinAd {
	private final String zoneId;

	public AppLovinAd(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * The zone the ad was loaded for, or null when it was loaded without one.
	 */
	public String getZoneId() {
		return zoneId;
	}
}
