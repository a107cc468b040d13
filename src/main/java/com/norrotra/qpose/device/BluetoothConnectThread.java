/*
 * Runs the Bluetooth connect call of the manager's POS service off the main thread, using the
 * address stored on the manager.
 */
package com.norrotra.qpose.device;

final class BluetoothConnectThread extends Thread {
	final PosMessageHandler handler;

    BluetoothConnectThread(PosMessageHandler handler) {
    	this.handler = handler;
    }

    @Override
    public final void run() {
    	// Reads `bluetoothAddress` when the thread runs, so it uses the address stored by case 1
    	// of `PosMessageHandler`. The arguments `true` and 25 are passed unchanged.
    	this.handler.manager.posService.connectBluetoothDevice(true,
                25, handler.manager.bluetoothAddress);
    }
}
