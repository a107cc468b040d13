/*
 * Puts the codec in FSK mode and tunes it for the phone it runs on, using Build.MODEL and
 * Build.BRAND at construction. setMode takes the first matching branch of a fixed chain of model
 * and brand names. Each branch sets a sensibility, and most also set frequency, wave and algorithm
 * parameters; any phone that matches nothing gets the general settings. A branch sets only what it
 * lists, so the parameters it skips stay as the codec had them.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import android.os.Build;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;
import zenmeza.qpos.util.AppLog;

//音频设备的FSK学习
// fsk = frequency-shift keying，又称频移键控。
// 这是一种数字调频，它用载波频率附近的两个频率f1和f2来表示二进制的两个值。


public final class QPOSFsk extends QPOSAudio {
    public QPOSFsk() {
        // The Codec constructor has already selected FSK; this call selects it explicitly before
        // the tuning below.
        codec.setMode(Codec.FSK);//FSK模式：出库，还有PSK模式

        setMode(Build.MODEL, Build.BRAND);
    }

    public final void setMode(String model, String brand) {
        // Order matters: "/C8650" is checked before the brand, and an OPPO phone whose model is
        // C8650 takes the OPPO branch.
        if (model.equals("MediaPad")) {
            AppLog.log("HW Pad Mode");
            codec.java_set_sensibility(20000);
            codec.java_set_freq(3675, 0);
            codec.java_set_wave_para(-500, 500, 20.5f, 16.5f, 1, 1);
            codec.java_set_algo_para(15, 17, 16, 14, 14);
        } else if (model.equals("/C8650")) {
            AppLog.log("HW C8650");
            codec.java_set_sensibility(20000);
            codec.java_set_freq(3675, 0);
            codec.java_set_wave_para(0, 0, 21f, 16f, 1, 1);
            codec.java_set_algo_para(15, 17, 16, 14, 14);
        } else if (brand.equals("OPPO")) {
            AppLog.log("OPPO Mode");
            codec.java_set_sensibility(1300);
        } else if (model.equals("C8650")) {
            AppLog.log("C8650 Mode");
            codec.java_set_sensibility(1300);
        } else if (model.equals("X10i_High_Voltage")) {
            AppLog.log("SE Mode");
            codec.java_set_sensibility(3700);
            codec.java_set_freq(3355, 0);
            codec.java_set_wave_para(0, 0, 13, 22, 0, 0);
            codec.java_set_algo_para(15, 17, 16, 13, 13);
        } else if (model.equals("X10i")) {
            AppLog.log("SE X10i Mode");
            codec.java_set_sensibility(1500);
            codec.java_set_freq(3360, 0);
            codec.java_set_wave_para(0, 0, 15, 19, 0, 0);
            codec.java_set_algo_para(13, 17, 16, 13, 13);
        } else if (model.equals("lepad_001b")) {
            AppLog.log("lepad_001b Mode");
            codec.java_set_sensibility(5000);
            codec.java_set_freq(3360, 0);
            codec.java_set_wave_para(0, 0, 1, 1, 1, 1);
        } else if (model.equals("ZTE-U V880")) {
            AppLog.log("ZTE-U V880 Mode");
            codec.java_set_sensibility(2000);
            codec.java_set_freq(3675, 0);
            // During construction there is no context yet, so write's Start skips the plug check
            // and starts the audio streams before this frame is sent.
            sendDummy();
        } else {
            AppLog.log("General Mode");
            codec.java_set_sensibility(3000);
            codec.java_set_freq(3675, 0);
            codec.java_set_wave_para(0, 0, 1, 1, 1, 1);
        }
        // The brand check only logs; it changes no setting.
        if (brand.equals("MOTO") || brand.equals("MOTO_RTEU")) {
            AppLog.log("MOTO Brand");
        } else
            AppLog.log("Not MOTO Brand");
    }

    public final void sendDummy() {
        byte[] dummy = new byte[8];
        // QPOSAudio.write ignores the type, timeout and readResult arguments, so only the eight
        // zero bytes matter.
        write(dummy, -1, 8, false);
    }
}
