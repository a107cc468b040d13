/*
 * Main-thread handler that turns numbered POS events into service calls, toasts, dialog changes
 * and results for `tradeActivity.onResult`. Most failures are reported as 1120. `connectMode`
 * picks the branch: modes 1 and 3 take the Bluetooth path for message 6, and the others open
 * audio. The handler writes `bluetoothAddress`, `message` and `bundle` on the shared
 * `QposConnectionManager`.
 */
package com.norrotra.qpose.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dspread.xpos.QPOSService;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

final class PosMessageHandler extends Handler {
	final QposConnectionManager manager;

	PosMessageHandler(QposConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what)
		{
		// Saves the chosen address under "BLUE_ADDRESS". Mode 3 reports 1126 to the activity
		// without starting the service; other modes start the Bluetooth service.
		case 1:
			manager.bluetoothAddress = (String)msg.obj;
			PrefsUtil.putString(manager.context, "BLUE_ADDRESS", manager.bluetoothAddress);
			if(manager.connectMode==3){
				AppUtils.dismissProgressDialog();
				manager.message = new Message();
				manager.message.what = 1126;
				manager.tradeActivity.onResult(manager.message); 
			}else{
				manager.startService(QPOSService.CommunicationMode.BLUETOOTH_2Mode);
			}
			break;

		// A failed connect closes the dialog and shows the device list again so another device can
		// be picked.
		case 2:
			AppUtils.dismissProgressDialog();
			Toast.makeText(manager.context, "设备连接失败，请重新选择" , Toast.LENGTH_SHORT).show();
			manager.showDeviceList();
			break;
		case 3:
			manager.posService.resetPosStatus();
			break;
		// If the device id matches the saved "device_psam_no" and "DH_SET" is true, it reports
		// 1115 at once and skips login. Otherwise it saves the id and sends a signed login
		// request, whose reply comes back to the manager under 1117.
		case 4:
			String item = msg.getData().getString("deviceId");
			if(item.equals(PrefsUtil.getString(manager.context, "device_psam_no")) && PrefsUtil.getBoolean(manager.context, "DH_SET",false)){    
				AppUtils.dismissProgressDialog();
				manager.message = new Message();
				manager.message.what = 1115;
				manager.tradeActivity.onResult(manager.message); 
			}else{
				PrefsUtil.putString(manager.context, "device_psam_no", item);
				AppUtils.getUserInfo();
				String phone = AppConfig.telNo;
				// The device type sent is "5" in mode 1 and "6" in every other mode. It is part of
				// both the request and the signature.
				String deviceType = (manager.connectMode == 1 ? "5" : "6");
				String userId = AppUtils.getUserInfo().getPosSn();
				String s = "";
				try {
					// The signature is the MD5 hex of phone, device id twice, device type and POS
					// serial, joined in that order. If hashing throws, the request goes out with
					// an empty signature.
					s = AppUtils.md5Hex(phone + item + item + deviceType + userId); 
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("telNo", phone);
				params.put("psamNo", item);
				params.put("deviceId", item);
				params.put("deviceType", deviceType);
				params.put("signature", s);
				HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.example:9067/service2/poslogin.htm", params), manager, 1117);
			}
			break;
		// Trade type 1 sends the stored amount as a payment and type 2 sends an inquiry with an
		// empty amount, both with currency "156". Any other trade type does nothing.
		case 5:
			if(manager.tradeType == 1){
				manager.posService.setAmount(manager.amount, "", "156", QPOSService.TransactionType.PAYMENT);
			}else if(manager.tradeType == 2){
				manager.posService.setAmount("", "", "156", QPOSService.TransactionType.INQUIRY);
			}
			break;
		// Posted by `DelayedMessageTask`. The Bluetooth connect runs on its own thread so this
		// handler's thread is not blocked.
		case 6:      	   
			if(manager.connectMode != 1 && manager.connectMode != 3){
				manager.posService.openAudio();
			}else{ 
				new BluetoothConnectThread(this).start();
			}
			break; 
		// In mode 1 the device list is shown again and no result is sent. Modes 2 and 3 report
		// 1120 after a toast.
		case 7:
			//连接设备失败
			AppUtils.dismissProgressDialog();
			if(manager.connectMode == 1){
				manager.showDeviceList();
			}else if(manager.connectMode == 2){
				AppUtils.showToast(manager.context, "请插入设备");
				manager.message = new Message();
				manager.message.what = 1120;
				manager.tradeActivity.onResult(manager.message); 
			}else if(manager.connectMode == 3){
				AppUtils.showToast(manager.context, "设备连接失败");
				manager.message = new Message();
				manager.message.what = 1120;
				manager.tradeActivity.onResult(manager.message);
			} 
			break;

		// No `break`: after 1116 is delivered with the incoming Bundle, control falls into case 8
		// and the progress dialog is closed.
		case 9:
			manager.bundle = msg.getData();
			manager.message = new Message();
			manager.message.setData(manager.bundle);
			manager.message.what = 1116;
			manager.tradeActivity.onResult(manager.message); 
		case 8:
			AppUtils.dismissProgressDialog();
			break;
		case 10:
			AppUtils.dismissProgressDialog();
			AppUtils.showToast(manager.context, "卡片类型不支持，请换卡重新刷卡");
			manager.message = new Message();
			manager.message.what = 1120;
			manager.tradeActivity.onResult(manager.message);
			break;

		// Saves the setting as true before reporting 1115.
		case 11:
			AppUtils.dismissProgressDialog();
			manager.saveDhSetting(true);
			manager.message = new Message();
			manager.message.what = 1115;
			manager.tradeActivity.onResult(manager.message); 
			break;
		case 12:
			AppUtils.dismissProgressDialog();
			AppUtils.showToast(manager.context, (String)msg.obj);
			manager.message = new Message();
			manager.message.what = 1120;
			manager.tradeActivity.onResult(manager.message); 
			break;
		// Like case 12, but it disconnects first.
		case 13:
			manager.disconnect();
			AppUtils.dismissProgressDialog();
			AppUtils.showToast(manager.context, (String)msg.obj);
			manager.message = new Message();
			manager.message.what = 1120;
			manager.tradeActivity.onResult(manager.message); 
			break;
			
		// The string from `obj` is forwarded under "data55" with result 1118.
		case 14:
			String data55 = (String)msg.obj;
			manager.bundle = new Bundle();
			manager.bundle.putString("data55", data55);
			manager.message = new Message();
			manager.message.setData(manager.bundle);
			manager.message.what = 1118;
			manager.tradeActivity.onResult(manager.message);
			break;
        // In mode 1 this device counts as the wrong type. The address is cleared, the manager is
        // released and 1120 is reported, and the early `return` skips `sendPin`. Other modes send
        // an empty PIN.
        case 15:
            if(manager.connectMode == 1)
            {
            	AppUtils.dismissProgressDialog();
            	manager.clearBluetoothAddress();
            	AppUtils.showToast(manager.context, "设备类型错误，请重新选择设备");
            	manager.release();
            	
            	manager.message = new Message();
    			manager.message.what = 1120;
    			manager.tradeActivity.onResult(manager.message);
            	
            	return;
            }
            manager.sendPin("");
            break;
        case 16:
        	manager.disconnect();
        	AppUtils.dismissProgressDialog();
        	AppUtils.showToast(manager.context, (String)msg.obj);
        	manager.message = new Message();
			manager.message.what = 1120;
			manager.tradeActivity.onResult(manager.message);       
        	break;
        case 17: 
        	AppUtils.updateProgressMessage("正在读取卡片信息");
            break;
        case 18:
        	manager.posService.getQposId();  
            break;
        // The reverse of case 15: every mode except 1 is rejected as the wrong device type. Here
        // `release()` runs after the 1120 result instead of before it.
        case 19:
        	if(manager.connectMode != 1){
	        	AppUtils.dismissProgressDialog();
	        	manager.clearBluetoothAddress();
	        	AppUtils.showToast(manager.context, "设备类型错误，请重新选择设备");
		        manager.message = new Message();
				manager.message.what = 1120;
				manager.tradeActivity.onResult(manager.message);
	        	manager.release();
        	}
        	break;
        // Reports 1120 and then releases the manager.
        case 20:
        	manager.message = new Message();
			manager.message.what = 1120;
			manager.tradeActivity.onResult(manager.message); 
			manager.release();
        	break;
		}
	}
}
