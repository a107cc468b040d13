/*
 * Runs the audio-jack modem: the phone talks to a reader by playing encoded samples and decoding
 * what the microphone hears. Start raises the music volume, then launches the recorder and the
 * player, both at 44100 Hz mono 16-bit. write encodes bytes and queues them for playback. read
 * pulls decoded messages from the shared Codec and drops any that equal the last write, treating
 * them as an echo. Stop halts both streams and restores the volume saved in setListener. Start
 * returns 8195 when running and 8196 when a registered context reports no plug.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;
import zenmeza.qpos.PosAudio.POSAudio;
import zenmeza.qpos.bluetooth.BtEventListener;
import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.util.AppLog;
import zenmeza.qpos.util.DebugSettings;

public class QPOSAudio extends POSAudio {//音频设备的音频学习
    protected Codec codec;
    protected AudioPlayer player;
    protected AudioRecorder recorder;
    private final int frequency = 44100;
    private final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    private StringBuilder wrote = new StringBuilder();
    /**
     * Start sets this flag and Stop clears it, so a repeated Start only resets the codec and a
     * repeated Stop does nothing.
     */
    private boolean isStart = false;
    private Context mContext;

    public QPOSAudio() {
        AppLog.log("creating VoiceModem");
        codec = new Codec();
        recorder = new AudioRecorder(codec);
        player = new AudioPlayer();
    }

    private AudioManager audioManager;
    private int mSavedVolume;

    @Override
    public boolean setListener(Context context, BtEventListener listener) {
        super.setListener(context, listener);
        if (context == null)
            return false;
        else {
            this.mContext = context;
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Music-stream volume recorded at registration. Stop restores this value.
            mSavedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return true;
        }
    }

    @Override
    public void CancelListener() {
        audioManager = null;
        mContext = null;
        super.CancelListener();
    }

    @Override
    protected int Start() {
        // Without a registered context the plug check is skipped and Start goes ahead.
        if (mContext != null && isPlugin == false)
            return 8196; // device not plugged in
        else {
            if (isStart == false) {
                isStart = true;
                // The argument is out of ten: with a maximum volume of 15, turnUpVolume sets the
                // stream to 15*8/10 = 12.
                turnUpVolume(8);
                // The recorder and player are replaced on every start; the codec, with its mode
                // and tuning, is kept.
                recorder = new AudioRecorder(codec);
                player = new AudioPlayer();
                startRecorder();
                startPlayer();
                // Start waits 300 ms after launching the streams before it reports success.
                sleep_ms(300);
            } else {
                codec.reset();
            }

            return 8195;
        }
    }

    private final void turnUpVolume(int percent) {
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Multiplying before dividing keeps the fraction: 15*8/10 is 12, while 15*(8/10) would
            // be 0.
            int current = maxVolume * percent / 10;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    private void startRecorder() {
        recorder.startRecorder(frequency, channelConfiguration, audioEncoding);
    }

    private void startPlayer() {
        player.start(frequency, channelConfiguration, audioEncoding, 0.7f);
    }

    @Override
    public void Reset() {
        codec.reset();
    }

    @Override
    public void Stop() {
        if (isStart != false) {
            isStart = false;
            recorder.stopRecorder();
            player.stop();
            if (audioManager != null)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedVolume, AudioManager.FLAG_PLAY_SOUND);
            // Before returning, Stop pauses 3500 ms on one model and 500 ms on every other.
            if (Build.MODEL.equals("LNV-Lenovo A790e"))
                sleep_ms(3500);
            else
                sleep_ms(500);
        }
    }

    @Override
    public void Close() {
        Stop();
    }

    @Override
    public void Destroy() {
        super.Destroy();
        player = null;
        recorder = null;
    }

    @Override
    public void setDebugMode(int mode) {
        codec.setDebugMode(mode);
    }

    @Override
    public int write(byte[] buf, int dataType, int timeout, boolean readResult) {
        // Every write makes sure the streams are running. A Start that refuses ends the call with
        // its result, as the player has not been started.
        int result = Start();
        if (result != 8195)
            return result;
        // The written text is kept for read to compare against; only the most recent write is
        // remembered.
        wrote.setLength(0);
        wrote.append(new String(buf));
        byte[] samples = codec.encode(buf);
        codec.reset();
        AppLog.log("开始发送数据");
        // play only queues the samples for the player thread, so returning 0 does not mean
        // playback has finished.
        player.play(samples);

        codec.reset();
        return 0;
    }

    @Override
    public byte[] read() {
        byte[] message = codec.readMessage();
        String text = new String(message);
        // A message equal to the last written data resets the codec and is returned as empty.
        if (message.length > 0) {
            // Both sides are built with new String on the default charset, the same way as in
            // write.
            if (text.equals(wrote.toString())) {
                codec.reset();
                AppLog.log("Echo Ignored");
                message = new byte[0];
            } else {
                String hex = HexUtil.toHex(message);
                // Each message that is not an echo is shown through DebugSettings and logged as
                // hex.
                DebugSettings.show(mContext, "READ：" + hex);
                AppLog.log("READ:" + hex);
            }
        }
        return message;
    }
}
