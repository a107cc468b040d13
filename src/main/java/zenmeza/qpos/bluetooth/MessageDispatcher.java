/*
 * Acts as the BtEventListener handed to the device and wraps each event into a Message, with the
 * event code as what and the payload as obj. It sends that message to QposController's handler, so
 * the QposListener callbacks run on that handler's looper thread instead of the device's thread.
 */
package zenmeza.qpos.bluetooth;

import android.os.Message;

/**设备事件监听器，
 * 将收到的事件封装为消息，交由QposController的handler分发给外部监听器。
 *
 */
final class MessageDispatcher implements BtEventListener{
	
	final QposController owner;
	
	MessageDispatcher(QposController qposController) {
		this.owner = qposController;
	}

	@Override
	public final void onEvent(int event, Object obj){
		synchronized(QposController.lock){
			Message message = Message.obtain();
        	message.what = event;
        	message.obj = obj;
        	this.owner.handler.sendMessage(message);
        }
	}
}
