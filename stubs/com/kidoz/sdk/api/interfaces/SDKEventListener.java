// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
	void onInitSuccess();

	void onInitError(String error);
}
