/*
 * Wraps a native library that turns bytes into audio samples and decodes recorded samples back
 * into messages. The library loads once, when the class is first used, and a load failure is
 * rethrown so no instance can exist without it. A new instance initialises the encoder, switches
 * debug output off and selects FSK, and tuning calls may follow. Recorded samples go in through
 * dataIn and decoded messages come out through readMessage, and both hold the same lock so a read
 * never runs during a feed.
 */
package zenmeza.qpos.PosAudio.NativeInterface;

import android.util.Log;

public final class Codec {
    /**
     * OFF and FSK both have the value 0 but go to different setters: OFF to the debug setter and
     * FSK to the mode setter.
     */
    public static final int OFF     = 0;
    public static final int VERBOSE = 3;
    public static final int FSK     = 0;
    public static final int PSK     = 1;

    static {
        try{
            System.loadLibrary("falgos-jni");
        }
        catch(Throwable e) {
            Log.e("JNI",e.toString());
            throw new RuntimeException(e);
        }
    }
    public Codec() {
        java_init_encode();
        java_set_debug(OFF);
        java_set_mode(FSK);
    }
    public final void setDebugMode(int mode) {
        java_set_debug(mode);
    }
    public final void setMode(int mode) {
        java_set_mode(mode);
    }
    public final void reset() {
        java_reset();
    }
    public final void dataIn(byte[] data) {
        synchronized(buf_lock) {
            java_dataIn(data);
        }
    }
    public final byte[] encode(byte[] data) {
        return java_encode(data);
    }
    public final byte[] readMessage() {
        synchronized(buf_lock) {
            return java_readMessage();
        }
    }

    public final native void   java_init_encode();
    public final native void   java_reset();
    public final native void   java_set_debug(int flag);
    public final native void   java_set_mode(int mode);
    public final native void   java_set_sensibility(int sensibility);
    public final native void   java_set_freq(int base_freq,int band_width);
    public final native void   java_set_algo_para(int block_size,int clock_ratio, int cutoff, int min_time, int max_time);
    public final native void   java_set_wave_para(int noise_level, int block_level, float x0, float x1, float x2, float x3);
    public final native void   java_set_psk_para(int wave_n,int shell_n,int pre_std,int preshell_n,int pre_up, int pre_down, int reset_up,int reset_down,int std1,int std2,int std3);
    public final native void   java_train();
    public final native byte[] java_encode(byte[] data);
    public final native byte[] java_new_encode(byte[] data);
    public final native void   java_dataIn(byte[] data);
    public final native byte[] java_readMessage();
    public native final byte[] java_get_byte_array(int n);

    /**
     * Empty array used only as the monitor for dataIn and readMessage; encode and reset take no
     * lock.
     */
    private byte[] buf_lock = new byte[0];
}
