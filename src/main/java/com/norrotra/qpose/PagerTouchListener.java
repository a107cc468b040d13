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
        int currentPage = fragment.amountStep;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下
                fragment.floatAmount = xValue;
                fragment.inputCount = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动
                if (fragment.inputCount == 0) {
                    fragment.floatAmount = xValue;
                    fragment.inputCount = 1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 抬起
                fragment.inputCount = 0;
                if (Math.abs(event.getX() - fragment.floatAmount) > fragment.halfWidth / 5) {
                    if (fragment.floatAmount - event.getX() < 0) {
                        switch (fragment.amountStep) {
                            case 2:
                                fragment.qrCodeButton.setClickable(false);
                                fragment.submitButton.setClickable(true);
                                fragment.buttonScroll.smoothScrollTo(fragment.halfWidth, 0);
                                fragment.amountStep--;
                                break;
                            case 1:
                                fragment.quickPayButton.setClickable(true);
                                fragment.submitButton.setClickable(false);
                                fragment.buttonScroll.smoothScrollTo(0, 0);
                                fragment.amountStep--;
                                break;
                        }
                    } else {
                        switch (fragment.amountStep) {
                            case 0:
                                fragment.quickPayButton.setClickable(false);
                                fragment.submitButton.setClickable(true);
                                fragment.buttonScroll.smoothScrollTo(fragment.halfWidth, 0);
                                fragment.amountStep++;
                                break;
                            case 1:
                                fragment.qrCodeButton.setClickable(true);
                                fragment.submitButton.setClickable(false);
                                fragment.buttonScroll.smoothScrollTo(fragment.wideWidth, 0);
                                fragment.amountStep++;
                                break;
                        }
                    }
                } else {
                    switch (currentPage) {
                        case 2:
                            fragment.buttonScroll.smoothScrollTo(fragment.wideWidth, 0);
                            break;
                        case 1:
                            fragment.buttonScroll.smoothScrollTo(fragment.halfWidth, 0);
                            break;
                        case 0:
                            fragment.buttonScroll.smoothScrollTo(0, 0);
                            break;
                    }
                }
                break;
            default:
                // 其它事件忽略
                break;
        }
        return true;
    }

}
