// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.sdk;

import android.content.Context;

/**
 * The user's privacy settings, kept for the SDK's requests.
 */
public class AppLovinPrivacySettings {
	private static Boolean hasUserConsent;
	private static Boolean isAgeRestrictedUser;

	public static void setHasUserConsent(boolean consent, Context context) {
		hasUserConsent = consent;
	}

	/**
	 * @return the consent, or null when it was never set
	 */
	public static Boolean hasUserConsent(Context context) {
		return hasUserConsent;
	}

	public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
		isAgeRestrictedUser = ageRestricted;
	}

	/**
	 * @return the age restriction, or null when it was never set
	 */
	public static Boolean isAgeRestrictedUser(Context context) {
		return isAgeRestrictedUser;
	}
}
