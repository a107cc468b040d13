/*
 * Waits ten seconds on its own thread, then posts message 1 to the fragment's TradeHandler, which
 * hides the notice layout.
 */
package com.norrotra.qpose.fragment;

final class RefreshDelayThread extends Thread
{

    final T0ThreeFragment fragment;

    RefreshDelayThread(T0ThreeFragment t0threefragment)
    {
        fragment = t0threefragment;
    }

    @Override
    public final void run()
    {
        // Hide the notice after ten seconds.
        try
        {
            sleep(10000L);
        }
        catch(InterruptedException interruptedexception)
        {
            // An interrupt ends the wait early, but the message is still sent.
            interruptedexception.printStackTrace();
        }
        fragment.handler.sendEmptyMessage(1);
    }
}
