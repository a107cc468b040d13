/*
 * Plays byte buffers through an AudioTrack on a dedicated handler thread, so the caller of play
 * does not block on the write. start tears down any earlier track and thread, sizes a streaming
 * track from the platform minimum, and starts a HandlerThread whose looper drives a PlayHandler.
 * play posts each buffer as a message, and buffers play one at a time in posting order. play
 * requires a prior start, since mHandler is set only there.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import zenmeza.qpos.util.AppLog;

final class AudioPlayer {
    private PlayThread worker;
    private AudioTrack audioTrack;
    private Handler mHandler;
    private int playBufSize;

    public AudioPlayer() { AppLog.log(" creating Player"); }

    public final void play(byte[] data) {
        /* Send data to worker thread. */
        Message msg = new Message();
        msg.obj = data;
        mHandler.sendMessage(msg);
        AppLog.log("Sent data to worker ");
    }

    public final void start(int sampleRate,int channelConfig,int audioFormat,float volume_percent) {
        stop();

        // Example: a 4096-byte platform minimum gives playBufSize 8192 and a track buffer of 81920
        // bytes.
        playBufSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 2;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,channelConfig,audioFormat,playBufSize * 10,AudioTrack.MODE_STREAM);
        worker = new PlayThread();
        worker.start();
        mHandler = new PlayHandler(worker.getLooper());
    }

    public final void stop() {
        if(audioTrack != null) {
            // Quitting the looper drops messages not yet handled; join waits for any write in
            // progress so the track is not released under it.
            worker.getLooper().quit();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the track is released anyway.
                Thread.currentThread().interrupt();
            }
            audioTrack.release();
            audioTrack = null;
            AppLog.log("Player worker is being stopped");
        }
    }

    class PlayHandler extends Handler {
        public PlayHandler(Looper looper) { super(looper); }

        @Override
        public void handleMessage(Message msg) {
            byte[] data = (byte[])msg.obj;

            /* Send data in. */
            audioTrack.play();
            audioTrack.write(data,0,data.length);
            audioTrack.stop();
            AppLog.log(new StringBuilder(String.valueOf(data.length)).append(" bytes sent to device").toString());
        }
    }

    class PlayThread extends HandlerThread {
        public PlayThread() {
            super("voice play thread");
            AppLog.log(" creating Player worker");
        }

        @Override
        public void run() {
            super.run();
        }
    }
}
