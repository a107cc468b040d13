/*
 * Chooses and checks the card-reader device, running each decision as a numbered message on a
 * private HandlerThread. start takes the first step: a device set through setDevice, or a
 * Bluetooth address saved while CONNECT is true, goes straight to check 71. Otherwise step 72
 * either retries the last saved Bluetooth address (75) or starts a search. Each check asks
 * PosDeviceManager.getDevice().checkDeviceAvailable, where 0 means usable. A check ends in
 * onDeviceReady on the callback, or moves to a further step; 77 reports onDeviceConnectFailed.
 * Search results return through DeviceSearchListener as 73 or 74. stop quits the thread and clears
 * the handler so that late results are dropped.
 */
package com.norrotra.qpose;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

public final class DeviceChooser {
    Context context;
    /**
     * Receives the end of every chain, either onDeviceReady or onDeviceConnectFailed.
     */
    PosDeviceManager callback;
    /**
     * Null before start and after stop. DeviceSearchListener checks it to discard results that
     * arrive too late.
     */
    Handler handler = null;
    private HandlerThread handlerThread = null;
    /**
     * The current candidate. It is set from each incoming message and cleared whenever a check
     * fails or the chain ends in 77.
     */
    private DeviceInfo device;
    /**
     * Starts true, and no shown code sets it to false, so isEnabled returns true here and the
     * enabled branches are the ones taken.
     */
    private boolean enabled = true;
    private boolean bluetoothMode = false;
    BluetoothSearchDialog worker;
    /**
     * One listener is shared by every search, so foundDevice carries over until discoverComplete
     * clears it.
     */
    private DeviceSearchListener searchListener = new DeviceSearchListener();

    public DeviceChooser(Context context, PosDeviceManager deviceManager) {
        this.context = context;
        this.callback = deviceManager;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }


    /**
     * "audiojack" gives false. "bluetooth", an empty value or any other value gives true, so
     * Bluetooth is the default. The result is also cached in bluetoothMode.
     */
    public final boolean isBluetoothConnection() {
        String str = PrefsUtil.getString(this.context, "device_connect_type", "");
        if (StringUtils.isEqual(str, "bluetooth")) {
            this.bluetoothMode = true;
        } else if (StringUtils.isEqual(str, "audiojack")) {
            this.bluetoothMode = false;
        } else {
            this.bluetoothMode = true;
        }
        return this.bluetoothMode;
    }

    /**
     * Only has an effect on the first step if called before start.
     */
    public final void setDevice(DeviceInfo device) {
        this.device = device;
    }


    public final void start() {
        // Each start creates a new thread and handler without quitting earlier ones, so stop must
        // run between two starts.
        this.handlerThread = new HandlerThread("ChooseDeviceThread");
        this.handlerThread.start();

        this.handler = new ChooseHandler(this.handlerThread.getLooper());
        Object localObject2;
        if (this.device != null) {

            localObject2 = this.handler.obtainMessage();
            ((Message) localObject2).what = 71;
            ((Message) localObject2).obj = this.device;
            this.handler.sendMessage((Message) localObject2);
            ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        } else {
            Object localObject1;
            // The saved Bluetooth name and address are only used while the CONNECT flag is true;
            // otherwise both count as empty.
            if (PrefsUtil.getBoolean(this.context, "CONNECT", false)) {
                localObject1 = PrefsUtil.getString(this.context.getApplicationContext(), "BLUE_NAME", "");
                localObject2 = PrefsUtil.getString(this.context.getApplicationContext(), "BLUE_ADDRESS", "");
            } else {
                localObject2 = localObject1 = "";
            }
            // Only the address decides: a non-empty saved address builds a Bluetooth DeviceInfo
            // even when the saved name is empty.
            if (!((String) localObject2).equals("")) {

                this.device = new DeviceInfo();
                this.device.setName((String) localObject1);
                this.device.setIdentifier((String) localObject2);
                this.device.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
                localObject1 = this.handler.obtainMessage();
                ((Message) localObject1).what = 71;
                ((Message) localObject1).obj = this.device;
                this.handler.sendMessage((Message) localObject1);
                ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
            } else {
                // No candidate is known, so step 72 chooses between the saved address and a
                // search.
                localObject1 = this.handler.obtainMessage();
                ((Message) localObject1).what = 72;
                this.handler.sendMessage((Message) localObject1);
            }
        }
    }

    public final void stop() {
        if (this.handlerThread != null) {
            // quit drops any pending step messages; clearing handler then makes discoverComplete
            // ignore a search that is still running.
            this.handlerThread.quit();
            this.handlerThread = null;
        }
        this.handler = null;
    }

    private final class DeviceSearchListener
            implements CommunicationManagerBase.DeviceSearchListener {
        /**
         * discoverOneDevice overwrites this field, so only the last device reported in a search is
         * tried.
         */
        private DeviceInfo foundDevice = null;

        @Override
        public final void discoverOneDevice(DeviceInfo device) {
            this.foundDevice = device;
        }

        @Override
        public final void discoverComplete() {
            Handler handler = DeviceChooser.this.handler;
            // The chooser was stopped; the result is thrown away so the next search starts with no
            // leftover device.
            if (handler == null) {
                this.foundDevice = null;
                return;
            }
            if (this.foundDevice != null) {
                Message msg = handler.obtainMessage();
                msg.what = 73;
                msg.obj = this.foundDevice;
                handler.sendMessage(msg);
                this.foundDevice = null;
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 74;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs every step on the chooser's HandlerThread, not the main thread. A step continues by
     * posting the next code to itself, so it runs after the current one returns.
     */
    final class ChooseHandler
            extends Handler {
        final DeviceChooser chooser = DeviceChooser.this;

        public ChooseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message paramMessage) {
            Log.e("DeviceChoose", "WAY:" + paramMessage.what);
            Object localObject1;
            Object savedAddress;
            DeviceInfo savedDevice;
            switch (paramMessage.what) {
                // When a name is saved and the new identifier differs from the saved address, the
                // open device is closed before the new one is checked.
                case 70:
                    DeviceChooser.this.device = ((DeviceInfo) paramMessage.obj);
                    localObject1 = PrefsUtil.getString(DeviceChooser.this.context.getApplicationContext(), "BLUE_NAME", "");
                    savedAddress = PrefsUtil.getString(DeviceChooser.this.context.getApplicationContext(), "BLUE_ADDRESS", "");
                    if ((!((String) localObject1).equals("")) && (!((String) savedAddress).equals(DeviceChooser.this.device.getIdentifier()))) {
                        if (PosDeviceManager.getDevice() != null) {
                            PosDeviceManager.getDevice().closeDevice();
                        }
                    }
                    // On success over Bluetooth, the name and address are saved for later
                    // reconnects. On failure, both saved keys are wiped and the chain ends in 77.
                    if (PosDeviceManager.getDevice().checkDeviceAvailable(DeviceChooser.this.device) == 0) {
                        if (DeviceChooser.this.device.getDevChannel() == CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH) {
                            PrefsUtil.putString(DeviceChooser.this.context.getApplicationContext(), "BLUE_NAME", DeviceChooser.this.device.getName());
                            PrefsUtil.putString(DeviceChooser.this.context.getApplicationContext(), "BLUE_ADDRESS", DeviceChooser.this.device.getIdentifier());
                        }
                        DeviceChooser.this.callback.onDeviceReady();
                    } else {
                        PrefsUtil.putString(DeviceChooser.this.context.getApplicationContext(), "BLUE_NAME", "");
                        PrefsUtil.putString(DeviceChooser.this.context.getApplicationContext(), "BLUE_ADDRESS", "");
                        paramMessage = obtainMessage();
                        paramMessage.what = 77;
                        sendMessage(paramMessage);
                    }
                    break;
                case 71:
                    DeviceChooser.this.device = ((DeviceInfo) paramMessage.obj);
                    // A failure clears the candidate and falls back to step 72 to choose again.
                    if (PosDeviceManager.getDevice().checkDeviceAvailable(DeviceChooser.this.device) == 0) {
                        DeviceChooser.this.callback.onDeviceReady();
                    } else {
                        DeviceChooser.this.device = null;
                        localObject1 = obtainMessage();
                        ((Message) localObject1).what = 72;
                        sendMessage((Message) localObject1);
                    }
                    break;
                case 75:
                    DeviceChooser.this.device = ((DeviceInfo) paramMessage.obj);
                    // A saved-address reconnect that fails goes to 76 without clearing the saved
                    // address, so later attempts try it again.
                    if (PosDeviceManager.getDevice().checkDeviceAvailable(DeviceChooser.this.device) == 0) {
                        DeviceChooser.this.callback.onDeviceReady();
                    } else {
                        DeviceChooser.this.device = null;
                        paramMessage = obtainMessage();
                        paramMessage.what = 76;
                        sendMessage(paramMessage);
                    }
                    break;
                case 72:
                    if (!DeviceChooser.this.isEnabled()) {
                        // Searches with a 10000 ms timeout. The outcome returns through
                        // searchListener as 73 (a device found) or 74 (none found).
                        PosDeviceManager.getDevice().searchDevices(DeviceChooser.this.searchListener, true, false, 10000L);
                    } else {
                    	//是否用蓝牙
                        if (DeviceChooser.this.isBluetoothConnection()) {
                            //读取上次保存的蓝牙设备，尝试直接连接
                            localObject1 = PrefsUtil.getString(DeviceChooser.this.context.getApplicationContext(), "BLUE_NAME", "");
                            savedAddress = PrefsUtil.getString(DeviceChooser.this.context.getApplicationContext(), "BLUE_ADDRESS", "");
                            // An empty saved address means nothing to reconnect, so control goes
                            // to 76.
                            if (!((String) savedAddress).equals("")) {
                                savedDevice = new DeviceInfo();
                                savedDevice.setName((String) localObject1);
                                savedDevice.setIdentifier((String) savedAddress);
                                savedDevice.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
                            } else {
                                savedDevice = null;
                            }
                            if (savedDevice != null) {
                                paramMessage = obtainMessage();
                                paramMessage.what = 75;
                                paramMessage.obj = savedDevice;
                                sendMessage(paramMessage);
                            } else {
                                paramMessage = obtainMessage();
                                paramMessage.what = 76;
                                sendMessage(paramMessage);
                            }
                        } else {
                            PosDeviceManager.getDevice().searchDevices(DeviceChooser.this.searchListener, true, false, 10000L);
                        }
                    }
                    break;
                case 74:
                    // Reached when a search found nothing or its device failed the check. While
                    // enabled, a prompt task is posted to the main thread; otherwise the chain
                    // ends in 77.
                    if (DeviceChooser.this.isEnabled()) {
                        new Handler(Looper.getMainLooper()).post(new BluetoothPromptTask(this));
                    } else {

                        paramMessage = obtainMessage();
                        paramMessage.what = 77;
                        sendMessage(paramMessage);
                    }
                    break;
                case 73:
                    DeviceChooser.this.device = ((DeviceInfo) paramMessage.obj);
                    // A found device that fails the check is handled like an empty search, through
                    // 74.
                    if (PosDeviceManager.getDevice().checkDeviceAvailable(DeviceChooser.this.device) == 0) {

                        DeviceChooser.this.callback.onDeviceReady();
                    } else {
                        DeviceChooser.this.device = null;
                        paramMessage = obtainMessage();
                        paramMessage.what = 74;
                        sendMessage(paramMessage);
                    }
                    break;
                case 76:
                    // The search task is posted to the main looper because it is built on the UI
                    // thread rather than this worker.
                    new Handler(Looper.getMainLooper()).post(new BluetoothSearchTask(this));
                    break;
                case 77:
                    // Final step: the failure is reported before the candidate is cleared.
                    DeviceChooser.this.callback.onDeviceConnectFailed();
                    DeviceChooser.this.device = null;
            }
        }
    }
}
