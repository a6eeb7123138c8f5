// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: the members that the
// AppLovin plug-in calls. Every callback is posted to the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's privacy settings, kept in the application's preferences for the SDK's requests.
 */
public class AppLovinPrivacySettings {
	private static final String HAS_USER_CONSENT = "has_user_consent";
	private static final String IS_AGE_RESTRICTED_USER = "is_age_restricted_user";

	public static void setHasUserConsent(boolean consent, Context context) {
		preferences(context).edit().putBoolean(HAS_USER_CONSENT, consent).apply();
	}

	/**
	 * @return the consent, or null when it was never set
	 */
	public static Boolean hasUserConsent(Context context) {
		return get(context, HAS_USER_CONSENT);
	}

	public static void setIsAgeRestrictedUser(boolean ageRestricted, Context context) {
		preferences(context).edit().putBoolean(IS_AGE_RESTRICTED_USER, ageRestricted).apply();
	}

	/**
	 * @return the age restriction, or null when it was never set
	 */
	public static Boolean isAgeRestrictedUser(Context context) {
		return get(context, IS_AGE_RESTRICTED_USER);
	}

	private static Boolean get(Context context, String key) {
		SharedPreferences preferences = preferences(context);
		return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
	}
}
