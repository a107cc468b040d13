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
        fragment.buttonScroll.smoothScrollTo(fragment.halfWidth, 0);
    }
}
