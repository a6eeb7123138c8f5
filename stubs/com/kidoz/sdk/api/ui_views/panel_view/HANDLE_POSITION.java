// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api.ui_views.panel_view;

/**
 * Where along its edge a panel's handle sits, in layout direction; NONE has no handle.
 */
public enum HANDLE_POSITION {
	START, CENTER, END, NONE
}
