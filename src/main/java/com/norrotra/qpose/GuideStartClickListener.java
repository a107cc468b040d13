/*
 * Forwards clicks to GuideActivity.openLogin, passing the activity given at construction.
 */
package com.norrotra.qpose;

import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor and passed on every click.
     */
    final GuideActivity activity;

    GuideStartClickListener(GuideActivity guideActivity) {
	activity = guideActivity;
    }

    public final void onClick(View view) {
	GuideActivity.openLogin(activity);
    }
}
