/*
 * Click handler for a device-choice dialog. The last entry opens the system Bluetooth settings.
 * Any other entry looks up the device map at the same index and posts message 1, with its
 * "address", to the manager's handler.
 */
package com.norrotra.qpose.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;

import java.util.List;
import java.util.Map;

final class DeviceChooserListener implements android.content.DialogInterface.OnClickListener {
	private final String[] items;
    private final List devices;
	final QposConnectionManager manager;

	DeviceChooserListener(QposConnectionManager manager, String[] items, List devices) {
		this.manager = manager;
		this.items = items;
        this.devices = devices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // `items` must hold one entry per device plus a final settings entry. Example: with three
        // items, choosing index 2 opens settings and index 0 reads `devices.get(0)`.
        if(which == items.length - 1)
        {
            Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            manager.context.startActivity(intent);
            
            return;
        } else
        {
            Map device = (Map)devices.get(which);
            String address = (String)device.get("address");
            Message msg = new Message();
            msg.what = 1;
            msg.obj = address;
            manager.handler.sendMessage(msg);
            
            return; 
        }
    }
}
