/*
 * Runnable that smoothly scrolls the fragment's button scroll view to x = halfScreenWidth, the
 * page 1 offset used by the swipe handler.
 */
package com.norrotra.qpose;

/**
 * 滚动到中间页的任务
 */
final class ScrollToPageRunnable implements Runnable {

    final AmountInputFragment fragment;

    ScrollToPageRunnable(AmountInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.btnScrollView.smoothScrollTo(fragment.halfScreenWidth, 0);
    }
}
