/*
 * Touch handler that turns horizontal swipes over the AmountInputFragment's button strip into
 * snapping between three pages, indices 0 to 2, at offsets 0, halfScreenWidth and scrollLimit. It
 * records the start x on down, or on the first move if no down was seen. On up or cancel it
 * compares the distance travelled with one fifth of halfScreenWidth. A long enough swipe moves one
 * page in the finger's direction and switches which buttons are clickable. A short one snaps back
 * to the current page's offset.
 */
package com.norrotra.qpose;

import android.view.MotionEvent;
import android.view.View;

/**
 * 页面左右滑动区域的触控事件监听器
 */
final class PagerTouchListener implements View.OnTouchListener {

    final AmountInputFragment fragment;

    PagerTouchListener(AmountInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float xValue = event.getX();
        int currentPage = fragment.pageIndex;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                fragment.touchStartX = xValue;
                fragment.scrollState = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动
                if (fragment.scrollState == 0) {
                    fragment.touchStartX = xValue;
                    fragment.scrollState = 1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 抬起
                fragment.scrollState = 0;
                // The threshold is one fifth of halfScreenWidth; when that is 540, the finger must
                // travel more than 108 pixels to change page.
                if (Math.abs(event.getX() - fragment.touchStartX) > fragment.halfScreenWidth / 5) {
                    // The finger moved right (end x greater than start), so go back one page; page
                    // 0 has no case and stays where it is.
                    if (fragment.touchStartX - event.getX() < 0) {
                        switch (fragment.pageIndex) {
                            case 2:
                                fragment.btnQrcode.setClickable(false);
                                fragment.btnSubmit.setClickable(true);
                                fragment.btnScrollView.smoothScrollTo(fragment.halfScreenWidth, 0);
                                fragment.pageIndex--;
                                break;
                            case 1:
                                fragment.btnQuick.setClickable(true);
                                fragment.btnSubmit.setClickable(false);
                                fragment.btnScrollView.smoothScrollTo(0, 0);
                                fragment.pageIndex--;
                                break;
                        }
                    } else {
                        // The finger moved left, so advance one page; page 2 has no case, so the
                        // last page does not move.
                        switch (fragment.pageIndex) {
                            case 0:
                                fragment.btnQuick.setClickable(false);
                                fragment.btnSubmit.setClickable(true);
                                fragment.btnScrollView.smoothScrollTo(fragment.halfScreenWidth, 0);
                                fragment.pageIndex++;
                                break;
                            case 1:
                                fragment.btnQrcode.setClickable(true);
                                fragment.btnSubmit.setClickable(false);
                                fragment.btnScrollView.smoothScrollTo(fragment.scrollLimit, 0);
                                fragment.pageIndex++;
                                break;
                        }
                    }
                } else {
                    // Short swipe: return to the offset of the page that was current when the
                    // gesture ended.
                    switch (currentPage) {
                        case 2:
                            fragment.btnScrollView.smoothScrollTo(fragment.scrollLimit, 0);
                            break;
                        case 1:
                            fragment.btnScrollView.smoothScrollTo(fragment.halfScreenWidth, 0);
                            break;
                        case 0:
                            fragment.btnScrollView.smoothScrollTo(0, 0);
                            break;
                    }
                }
                break;
            default:
                // 其它事件忽略
                break;
        }
        // Returning true consumes every event, so the scroll view does not handle these touches
        // itself.
        return true;
    }

}
