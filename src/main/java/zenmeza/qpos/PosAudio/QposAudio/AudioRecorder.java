/*
 * Captures microphone audio on its own thread and feeds every non-empty chunk into the shared
 * Codec for decoding. startRecorder sizes the read chunk from the platform minimum with a 4 KB
 * floor, creates the AudioRecord with ten chunks of buffering, and starts a RecordThread that owns
 * it. stopRecorder only clears the volatile flag. The thread notices at its next read, then stops
 * and releases the recorder itself. Each start creates a fresh AudioRecord and thread, and all of
 * them share the flag.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;
import zenmeza.qpos.util.AppLog;

final class AudioRecorder {
    private Codec codec;
    private AudioRecord audioRecord;
    /**
     * The worker reads this flag on each loop pass; it is volatile so the clear in stopRecorder is
     * seen there.
     */
    private volatile boolean isRecording = false;
    private int recBufSize;

    class RecordThread extends Thread {
        private AudioRecord audioRecord;
        private int recBufSize;

        public RecordThread(AudioRecord audioRecord,int recBufSize) {
            AppLog.log(" creating Recorder worker");
            this.audioRecord = audioRecord;
            this.recBufSize = recBufSize;
        }

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            try {
                int read;
                byte[] buf = new byte[recBufSize];
                audioRecord.startRecording();
                while(isRecording) {
                    read = audioRecord.read(buf, 0, recBufSize);
                    // Read results of zero or below, meaning no data or an error code, are
                    // skipped, and the loop keeps reading until the flag clears.
                    if (read > 0) {
                        // buf is reused on the next read, so the codec is given a fresh array of
                        // exactly the bytes read.
                        byte[] data = new byte[read];
                        System.arraycopy(buf, 0, data, 0, read);

                        //发送给Codec
                        codec.dataIn(data);
                    }
                }
                audioRecord.stop();
                audioRecord.release();
                AppLog.log("Recorder worker stopped");
            } catch(Throwable x) {
                AppLog.log("Recorder worker failed: " + x);
                audioRecord.release();
            }
        }
    }

    public final void startRecorder(int sampleRate,int channelConfig,int audioFormat) {
        recBufSize = AudioRecord.getMinBufferSize(sampleRate,channelConfig,audioFormat);
        AppLog.log("recBufSize=" + Integer.toString(recBufSize));

        // The flag is set before the thread starts, so its loop runs from the first pass.
        isRecording = true;

        /* Minimum buffer size defined as 4KB */
        if(recBufSize < 1024 * 4)
            recBufSize = 1024 * 4;

        /* Record buffer is ten times the read size. */
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate,channelConfig,audioFormat,recBufSize * 10);

        RecordThread recordThread = new RecordThread(audioRecord,recBufSize);
        recordThread.start();
    }

    public final void stopRecorder() { isRecording = false; }

    public AudioRecorder(Codec codec) {
        AppLog.log(" creating Recorder");
        this.codec = codec;
    }
}
