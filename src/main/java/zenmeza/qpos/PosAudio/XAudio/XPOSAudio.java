/*
 * Drives a card reader over an audio link through a shared AudioSession. write opens the session,
 * sets the volume from the loaded device profile, runs one blocking exchange and turns the reply
 * status into an int code. read hands back the reply bytes that write stored. Calls to write are
 * serialised on sendLock up to the exchange itself, and the isGive and isRun flags carry state
 * from one write to the next.
 */
package zenmeza.qpos.PosAudio.XAudio;

import android.content.Context;

import com.renveZa.core.AudioPacket;
import com.renveZa.core.AudioSession;
import com.renveZa.core.VolumeController;
import com.renveZa.profiles.DeviceProfile;
import com.renveZa.profiles.ProfileLoader;

import zenmeza.qpos.PosAudio.POSAudio;
import zenmeza.qpos.bluetooth.BtEventListener;
import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.util.AppLog;
import zenmeza.qpos.util.DebugSettings;

public final class XPOSAudio extends POSAudio {

    /**
     * isGive holds the autoRun argument of the current write; isRun is set by a write with autoRun
     * false and cleared only when a later autoRun write finds both flags set.
     */
    private volatile boolean isGive = true;
    private volatile boolean isRun = false;
    private byte[] mbytes;

    private AudioSession session;

    private Thread mCThread;

    private static final byte[] dataAcceptLock = new byte[0];
    private static final byte[] sendLock = new byte[0];

    private Context mContext;
    private VolumeController mAudioVolumeModifier;
    private DeviceProfile mProfile;

    public XPOSAudio() {
        session = AudioSession.getInstance();
        session.initLogPath();

        mProfile = ProfileLoader.loadProfile(3);
    }

    public boolean setListener(Context ct, BtEventListener event) {
        super.setListener(ct, event);
        if (ct == null)
            return false;
        mContext = ct;
        mAudioVolumeModifier = new VolumeController(ct);

        return true;
    }

    public void CancelListener() {
        mAudioVolumeModifier = null;
        mContext = null;
        super.CancelListener();
    }

    protected int Start() {
        AppLog.log("open");

        // The plug check applies only once a context is set; with no context the session starts
        // regardless.
        if ((mContext != null) && (!isPlugin)) {
            AppLog.log("open fail");
            return 0x2004;
        }

        session.start();

        AppLog.log("open success");

        // a volume check result of 0 means ready, anything else is offset into the 0x1E00 error range
        int status, code;
        if (mAudioVolumeModifier != null) {
            // For example, status 4 gives 0x1E04, while success gives 0x2003, which is 8195, the
            // value PosBase.SendData requires from Start.
            status = mAudioVolumeModifier.setVolumeAndVerify(mProfile.bias);
            if (status == 0)
                code = 0x2003;
            else
                code = 0x1E00+status;
        } else {
            code = 0x1D9c;
        }

        return code;
    }

    public void Stop() {
        Close();
    }

    public void Close() {
        cancelSwipeCard();
        AppLog.log("close");

        session.stop();

        AppLog.log("close success");
    }

    public void Destroy() {
        super.Destroy();
        if (mAudioVolumeModifier != null)
            mAudioVolumeModifier.restoreVolume();

        mProfile=null;
        session=null;
    }

    public void setDebugMode(int type) {
        session.enableDebug();
    }


    public int write(byte[] buf, int type, int timeout, boolean autoRun) {
        synchronized (sendLock) {
            isGive = autoRun;
            // With autoRun, any open session and swipe thread are closed first, so Start below
            // reopens from a stopped state.
            if (isGive)
                Close();
            else
                isRun = true;
            int result = Start();

            if (result != 0x2003)
                return result;

            // timeout arrives in seconds and the session takes milliseconds, so 8 becomes 8000.
            session.setTimeout(timeout * 1000);
        }

        AppLog.log("开始发送数据");
        AudioPacket reply = session.interact(buf);
        AppLog.log("通讯完毕,返回标记：" + reply.status + "获取数据：" + HexUtil.toHex(reply.data));

        synchronized (sendLock) {
            // Reached only when this call had autoRun true and an earlier call left isRun set: the
            // reply is dropped, any stored reply is cleared and both flags go back to false.
            if (isGive && isRun) {
                isGive = !isGive;
                isRun = !isRun;
                synchronized (dataAcceptLock) {
                    mbytes = null;
                }
                return 0;
            }
        }

        int code;
        if (reply.status != 0) {
            // A nonzero status is an error offset; status 5 gives 0x1E05.
            code = 0x1E00 + reply.status;
        } else if (reply.data != null && reply.data.length > 0) {
            // Stored for read; a later reply overwrites one not yet read.
            synchronized (dataAcceptLock) {
                mbytes = reply.data;
            }
            String hex = HexUtil.toHex(reply.data);
            DebugSettings.log(mContext, "READ：" + hex);
            AppLog.log("READ:" + hex);
            code = 0;
        } else {
            // Status 0 with null or empty data gives 0x2702.
            code = 0x2702;
        }

        return code;
    }

    public byte[] read() {
        byte[] pending;

        // Taking and clearing in one locked step returns each reply at most once, and null when
        // none is waiting.
        synchronized (dataAcceptLock) {
            pending = mbytes;
            mbytes = null;
        }

        return pending;
    }

    public void startSwipeCard() {
        // At most one swipe thread is kept; cancelSwipeCard clears the field so a later call can
        // start a fresh one.
        if (mCThread == null) {
            mCThread = new Thread(new getCardInfo());
            mCThread.start();
        }
    }

    public void cancelSwipeCard() {
        if (mCThread != null) {
            mCThread.interrupt();
            mCThread = null;
        }
    }

    private class getCardInfo implements Runnable {

        @Override
        public void run() {
        }
    }
}
