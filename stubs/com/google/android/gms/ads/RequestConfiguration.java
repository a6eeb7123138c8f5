// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members
// that the AdMob plug-in calls. Every callback is posted to the main looper.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings that apply to every ad request: the maximum content rating, the child-directed
 * tag and the test device ids.
 */
public class RequestConfiguration {
	public static final String MAX_AD_CONTENT_RATING_G = "G";
	public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

	private final String maxAdContentRating;
	private final int tagForChildDirectedTreatment;
	private final List<String> testDeviceIds;

	private RequestConfiguration(Builder builder) {
		maxAdContentRating = builder.maxAdContentRating;
		tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
		testDeviceIds = new ArrayList<>(builder.testDeviceIds);
	}

	public String getMaxAdContentRating() {
		return maxAdContentRating;
	}

	public int getTagForChildDirectedTreatment() {
		return tagForChildDirectedTreatment;
	}

	public List<String> getTestDeviceIds() {
		return new ArrayList<>(testDeviceIds);
	}

	public Builder toBuilder() {
		return new Builder().setMaxAdContentRating(maxAdContentRating)
				.setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
				.setTestDeviceIds(testDeviceIds);
	}

	/**
	 * Starts unspecified: no rating (""), no child-directed tag (-1) and no test devices.
	 */
	public static class Builder {
		private String maxAdContentRating = "";
		private int tagForChildDirectedTreatment = -1;
		private List<String> testDeviceIds = new ArrayList<>();

		public Builder setMaxAdContentRating(String rating) {
			maxAdContentRating = rating;
			return this;
		}

		public Builder setTagForChildDirectedTreatment(int tag) {
			tagForChildDirectedTreatment = tag;
			return this;
		}

		/**
		 * @param ids the test device ids; null clears them
		 */
		public Builder setTestDeviceIds(List<String> ids) {
			testDeviceIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration(this);
		}
	}
}
