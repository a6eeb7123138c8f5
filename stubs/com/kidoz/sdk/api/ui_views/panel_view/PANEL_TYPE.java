// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api.ui_views.panel_view;

/**
 * The screen edge that a panel sits at.
 */
public enum PANEL_TYPE {
	TOP, BOTTOM
}
