package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import zenmeza.qpos.bluetooth.HexUtil;
import zenmeza.qpos.bluetooth.QposController;

final class DeviceMessageHandler3 extends Handler {

    DeviceMessageHandler3(TransferInfoFragment host) {
        this.act = host;
    }

    final TransferInfoFragment act;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1030:
                act.hideLoading();
                if (act.connected) {
                    String tid = act.qposHelper.getTid();
                    if (tid.equals(PrefsUtil.getString(act.getActivity(), "device_psam_no"))) {
                        byte[] keyBytes = HexUtil.fromHex(PrefsUtil.getString(act.getActivity().getApplicationContext(), "TCK"));
                        if(keyBytes==null||keyBytes.length==0||!QposController.setTck(keyBytes)){
                        act.loginReader();
                        } else {
                            act.startAudioTask();
                        }
                    } else {
                        PrefsUtil.putString(act.getActivity(), "device_psam_no",tid);
                    act.loginReader();
                    }
                } else {
                    AppUtils.showToast(act.getActivity(), "聚pos2.0连接失败");
                }
                break;
            case 1032:
                if(act.qposType==1){
                    AppUtils.showToast(act.getActivity(), "请检查蓝牙是否可用");
                }
                if(act.qposType==2){
                    AppUtils.showToast(act.getActivity(), "请检查音频是否可用");
                }
                break;
            case 1033:
                if(act.qposType==1){
                    String mPosAddress = PrefsUtil.getString(act.getActivity(), "POS_2_address", "");
                    if (StringUtils.isEmpty(mPosAddress)) {
                        act.connectByType();
                    } else {
                        QposController.setBluetoothAddress(mPosAddress);
                        act.startDeviceThread(act.transHandler);
                    }
                    return;
                }
                if(act.qposType==2){
                    act.startDeviceThread(act.transHandler);
                    return;
                }
                act.showConnectModeDialog();
                break;
            default:
                break;
        }
    }

};
