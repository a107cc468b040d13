/*
 * Hides the withdraw hint on its first touch and stores IMGTIXIAN as false, so
 * T0ThreeFragment.onCreateView stops showing it.
 */
package com.norrotra.qpose.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.norrotra.qpose.util.PrefsUtil;

final class TipTouchListener
    implements android.view.View.OnTouchListener
{

    final T0ThreeFragment fragment;

    TipTouchListener(T0ThreeFragment t0threefragment)
    {
        fragment = t0threefragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.tixianTipView.setVisibility(View.GONE);
        PrefsUtil.putBoolean(fragment.getActivity(), "IMGTIXIAN", false);
        // Returning true consumes the touch, so the image's own click handling never receives it.
        return true;
    }
}
