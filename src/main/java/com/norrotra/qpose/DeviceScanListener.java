/*
 * Keeps the scan dialog's shared static device list current as Bluetooth results arrive. Each
 * result is matched to listed devices by address; a match has its name, bond state and signal
 * strength refreshed in place, and an unmatched device is appended. The adapter is notified either
 * way, and status codes change the status text or show a toast.
 */
package com.norrotra.qpose;


import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.view.DeviceScanDialog;

import zenmeza.qpos.bluetooth.QposListener;
import zenmeza.qpos.bluetooth2.BtDeviceInfo;

final class DeviceScanListener implements QposListener {

    final PosConnectFragment fragment;

    DeviceScanListener(PosConnectFragment fragment1) {
        fragment = fragment1;
    }

    public final void onResult(BtDeviceInfo device) {
        boolean flag = false;
        int i = 0;
        // The loop repeats only through continue; a match or the end of the list falls through to
        // the add step and returns, so an address already listed is not added twice.
        do {
            if (i < DeviceScanDialog.devices.size()) {
                if (!device.getAddress().equals(
                        ((BtDeviceInfo) DeviceScanDialog.devices.get(i))
                                .getAddress())) {
                    i++;
                    continue;
                }
                ((BtDeviceInfo) DeviceScanDialog.devices.get(i))
                        .setName(device.getName());
                ((BtDeviceInfo) DeviceScanDialog.devices.get(i))
                        .setBondState(device.getBondState());
                ((BtDeviceInfo) DeviceScanDialog.devices.get(i))
                        .setRssi(device.getRssi());
                flag = true;
            }
            if (!flag) {
                DeviceScanDialog.devices.add(device);
            }
            DeviceScanDialog.deviceAdapter.notifyDataSetChanged();
            return;
        } while (true);
    }

    public final void onCode(int i) {
        // Only codes 7940 and 7682 have an effect; any other code returns without doing anything.
        switch (i) {
            default:
                return;

            case 7940:
                DeviceScanDialog.statusText.setText("\u6B63\u5728\u641C\u7D22\u8BBE\u5907");
                return;

            case 7682:
                AppUtils.showToast(fragment.getActivity(), "\u672A\u77E5\u539F\u56E0\u7684\u9519\u8BEF\uFF0C\u8BF7\u91CD\u8BD5\uFF01");
                return;
        }
    }
}
