// Stand-in for the Kidoz SDK, an ad service that is not rebuilt here: the members that the Kidoz
// plug-in calls. Every callback is posted to the main looper.
package com.kidoz.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.interfaces.IOnPanelViewEventListener;
import com.kidoz.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.kidoz.sdk.api.ui_views.panel_view.PANEL_TYPE;

/**
 * A panel of ads along the top or bottom edge, which the user expands and collapses by its
 * handle. The stand-in's handle is a plain orange box; it has no ads inside.
 */
public class PanelView extends FrameLayout {
	private IOnPanelViewEventListener listener;
	private boolean expanded = false;

	public PanelView(Context context) {
		super(context);
	}

	public void setOnPanelViewEventListener(IOnPanelViewEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Places the panel across its edge of the parent, with its handle, and reports it ready.
	 */
	public void setPanelConfiguration(PANEL_TYPE panelType, HANDLE_POSITION handlePosition) {
		int edge = panelType == PANEL_TYPE.TOP ? Gravity.TOP : Gravity.BOTTOM;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, edge));
		removeAllViews();
		if (handlePosition != HANDLE_POSITION.NONE) {
			int along = handlePosition == HANDLE_POSITION.START ? Gravity.START
					: handlePosition == HANDLE_POSITION.END ? Gravity.END : Gravity.CENTER_HORIZONTAL;
			float density = getResources().getDisplayMetrics().density;
			View handle = new View(getContext());
			handle.setBackgroundColor(Color.rgb(255, 140, 0));
			addView(handle, new LayoutParams(Math.round(48 * density), Math.round(24 * density), along | edge));
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onPanelReady());
	}

	public boolean getIsPanelViewExpanded() {
		return expanded;
	}

	public void expandPanelView() {
		expanded = true;
		new Handler(Looper.getMainLooper()).post(() -> listener.onPanelViewExpanded());
	}

	public void collapsePanelView() {
		expanded = false;
		new Handler(Looper.getMainLooper()).post(() -> listener.onPanelViewCollapsed());
	}
}
