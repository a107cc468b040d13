package com.norrotra.qpose;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideClickListener(GuideActivity guideActivity) {
	activity = guideActivity;
    }

    public final void onClick(View view) {
	GuideActivity.access$1200(activity);
    }
}
