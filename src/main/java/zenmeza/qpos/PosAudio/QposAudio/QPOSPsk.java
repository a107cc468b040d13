package zenmeza.qpos.PosAudio.QposAudio;

import zenmeza.qpos.PosAudio.NativeInterface.Codec;

//音频设备的PSK学习
// psk = phase-shift keying，相移键控。

public final class QPOSPsk extends QPOSAudio {
    public QPOSPsk() {
        codec.setMode(Codec.PSK);//PSK模式
    }
}
