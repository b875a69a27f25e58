/*
 * Stand-in for the side drawer library com.navdrawer (no registry serves it): only the members that
 * Main calls. The drawer's layout is added to the activity's own view tree as a panel on the right,
 * hidden at first, so that the activity's findViewById finds its views; toggleRightDrawer shows or
 * hides it.
 */
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {
	private final Activity mActivity;
	private View mRightPanel;

	public SimpleSideDrawer(Activity act) {
		mActivity = act;
	}

	// The activity's content view must be set before this call.
	public void setRightBehindContentView(int layout) {
		FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
		mRightPanel = mActivity.getLayoutInflater().inflate(layout, content, false);
		if (mRightPanel.getBackground() == null) {
			mRightPanel.setBackgroundColor(Color.WHITE);
		}
		mRightPanel.setClickable(true); // touches on the open panel do not reach the screen below
		mRightPanel.setVisibility(View.GONE);
		int width = mActivity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		content.addView(mRightPanel, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
	}

	public void toggleRightDrawer() {
		mRightPanel.setVisibility(mRightPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
