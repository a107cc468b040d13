package com.norrotra.qpose;

import android.content.Context;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.view.DeviceScanDialog;

import zenmeza.qpos.bluetooth2.c;

final class DeviceScanListener implements zenmeza.qpos.a.j {

    final PosConnectFragment fragment;

    DeviceScanListener(PosConnectFragment fragment1) {
        fragment = fragment1;
    }

    public final void a(c device) {
        boolean flag = false;
        int i = 0;
        do {
            if (i < DeviceScanDialog.devices.size()) {
                if (!device.b().equals(
                        ((c) DeviceScanDialog.devices.get(i))
                                .b())) {
                    i++;
                    continue;
                }
                ((c) DeviceScanDialog.devices.get(i))
                        .a(device.a());
                ((c) DeviceScanDialog.devices.get(i))
                        .a(device.c());
                ((c) DeviceScanDialog.devices.get(i))
                        .b(device.d());
                flag = true;
            }
            if (!flag) {
                DeviceScanDialog.devices.add(device);
            }
            DeviceScanDialog.deviceAdapter.notifyDataSetChanged();
            return;
        } while (true);
    }

    public final void a(int i) {
        switch (i) {
            default:
                return;

            case 7940:
                DeviceScanDialog.statusText.setText("\u6B63\u5728\u641C\u7D22\u8BBE\u5907");
                return;

            case 7682:
                AppUtils.showToast((Context) fragment.getActivity(), "\u672A\u77E5\u539F\u56E0\u7684\u9519\u8BEF\uFF0C\u8BF7\u91CD\u8BD5\uFF01");
                return;
        }
    }
}
