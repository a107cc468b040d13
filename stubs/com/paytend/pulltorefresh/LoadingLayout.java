package com.paytend.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands in for the pull-to-refresh library's loading layout: the strip shown while the list is
 * pulled or refreshing, with its state and the time of the last update.
 */
public class LoadingLayout extends LinearLayout {
	private final TextView stateText;
	private final TextView updatedText;

	LoadingLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		stateText = new TextView(context);
		updatedText = new TextView(context);
		addView(stateText);
		addView(updatedText);
		reset();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		updatedText.setText(label);
	}

	void pulled(boolean pastThreshold) {
		stateText.setText(pastThreshold ? "Release to refresh" : "Pull to refresh");
	}

	void refreshing() {
		stateText.setText("Loading...");
	}

	void reset() {
		stateText.setText("Pull to refresh");
	}
}
