/*
 * Tracks whether a headset-style plug is present, so audio devices can refuse to start while
 * nothing is connected. setListener registers a broadcast receiver for plug and becoming-noisy
 * events on the given context. It first unregisters the receiver from any earlier context, so only
 * one registration is live. The receiver calls onPlugin or onPlugout and updates isPlugin, which
 * is volatile so other threads see the change. CancelListener unregisters the receiver and drops
 * the context before handing over to the base class.
 */
package zenmeza.qpos.PosAudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import zenmeza.qpos.bluetooth.BtEventListener;
import zenmeza.qpos.bluetooth.PosBase;
import zenmeza.qpos.util.AppLog;

public class POSAudio extends PosBase {
    private Context mContext;

    protected volatile boolean isPlugin = false;

    @Override
    public boolean setListener(Context context, BtEventListener listener) {
        // The base class receives the listener before the null check, so it gets the listener even
        // when false is returned for a null context.
        super.setListener(context, listener);
        if (context == null)
            return false;
        else {
            // Unregistering from the previous context keeps the same receiver from being
            // registered twice; an exception here is logged and ignored.
            if (mContext != null) {
                try {
                    mContext.unregisterReceiver(mHeadsetListener);
                } catch (Exception e) {
                    AppLog.log("音频注销广播崩溃");
                }
            }
            this.mContext = context;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
                mContext.registerReceiver(mHeadsetListener, filter);
            } catch (Exception e) {
                AppLog.log("音频注册广播异常！");
                // On a registration failure mContext already holds the new context, so a later
                // CancelListener still tries to unregister from it and logs the exception.
                return false;
            }
            return true;
        }
    }

    private final BroadcastReceiver mHeadsetListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On becoming-noisy the receiver reports a plug-out and then a plug-in, in that order,
            // and ends with isPlugin false.
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                AppLog.log("拔掉耳机");
                onPlugout();
                onPlugin();
                isPlugin = false;
            } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing state extra counts as 0, which is treated as unplugged. isPlugin is
                // only set and cleared in this receiver.
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    onPlugout();
                    isPlugin = false;
                } else {
                    onPlugin();
                    isPlugin = true;
                }
            }
        }
    };

    @Override
    public void CancelListener() {
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mHeadsetListener);
            } catch (Exception e) {
                AppLog.log("音频注销广播异常！");
            }
        }
        // Clearing the context means a later setListener does not try to unregister a second time.
        mContext = null;
        super.CancelListener();
    }
}
