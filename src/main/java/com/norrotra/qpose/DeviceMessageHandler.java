/*
 * Handles the device-setup messages posted for a trade-detail fragment and runs the next
 * connection step through that fragment. Code 1033 picks a connection route from the fragment's
 * qposType. Code 1032 reports that no reader instance could be created. Code 1030 follows a
 * connection attempt: it decides whether a stored key can be reused for the current terminal ID,
 * or whether a server login is needed before the trade thread starts. All state comes from the
 * fragment and shared preferences.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

final class DeviceMessageHandler extends Handler {
    /**
     * Fragment whose fields and methods every case reads and calls; it is set once in the
     * constructor.
     */
    final TradeDetailFragment owner;

    DeviceMessageHandler(TradeDetailFragment tradeDetailFragment) {
        super();
        owner=tradeDetailFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case 1030:
                // 连接设备成功, 开启交易线程
                owner.hideLoading();
                // Without a connected reader there is no terminal ID to read, so this case ends
                // with a failure toast instead.
                if (TradeDetailFragment.connected) {
                    String tid = TradeDetailFragment.qposHelper.getTid();
                    // 与已保存的终端号一致时直接使用缓存的TCK
                    if (tid.equals(PrefsUtil.getString(owner.getActivity(), "device_psam_no"))) {
                        byte[] data = HexUtil.fromHex(PrefsUtil.getString(owner.getActivity().getApplicationContext(), "TCK"));
                        // A missing or empty stored key, or one the controller rejects, falls
                        // through to loginReader. That requests a fresh key from the server, and
                        // for juposType 2 the fragment's 1000 branch stores and applies it.
                        if (data != null && data.length != 0 && QposController.setTck(data)) {
                            owner.startDeviceThread();
                            break;
                        }
                        owner.loginReader();
                        break;
                    }
                    // The new terminal ID is saved before login because loginReader reads
                    // device_psam_no from preferences to build its request and signature.
                    PrefsUtil.putString(owner.getActivity(), "device_psam_no", tid);
                    owner.loginReader();
                    break;
                }
                AppUtils.showToast(owner.getActivity(), "聚pos2.0连接失败");
                break;
            case 1032:
                // 如果没有连上就提示用户连接
                if (owner.qposType == 1) {
                    AppUtils.showToast(owner.getActivity(), "请检查蓝牙是否可用");
                }
                if (owner.qposType == 2) {
                    AppUtils.showToast(owner.getActivity(), "请检查音频是否可用");
                }
                break;
            case 1033:
                // 设备实例创建成功，按连接方式连接
                if (owner.qposType == 1) {
                    String address = PrefsUtil.getString(owner.getActivity(), "POS_2_address", "");
                    if (StringUtils.isEmpty(address)) {
                        owner.connectByType();
                        break;
                    }
                    QposController.setBluetoothAddress(address);
                    owner.startDeviceThread(owner.deviceHandler);
                    break;
                }
                if (owner.qposType == 2) {
                    owner.startDeviceThread(owner.deviceHandler);
                    break;
                }
                // Any other qposType, including one never set, asks the user to choose a
                // connection mode.
                owner.showConnectModeDialog();
                break;
            default:
                break;
        }
    }
}
