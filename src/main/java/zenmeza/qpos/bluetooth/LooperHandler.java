/*
 * Runs on the Looper of the worker thread that QposController.LooperThread starts when the
 * constructing thread has none. It turns each Message queued by MessageDispatcher into a
 * QposListener call: status codes and unlisted codes go to onCode as an Integer, and device info
 * goes to onResult. The other listed codes are dropped, and any cast or listener exception is
 * logged and swallowed.
 */
package zenmeza.qpos.bluetooth;

import android.os.Handler;
import android.os.Message;

import zenmeza.qpos.bluetooth2.BtDeviceInfo;
import zenmeza.qpos.util.AppLog;

/**用于子线程的循环器
 *
 */
final class LooperHandler extends Handler {
	
	final QposController owner;
	
	LooperHandler(QposController qposController) {
		super();
		this.owner = qposController;
	}

    @Override
    public final void handleMessage(Message msg) {
    	try{
    		// Until bindListener sets a listener, every queued message is discarded rather than
    		// kept.
    		if(this.owner.listener == null){
    			return;
    		}
    		switch (msg.what) {
			case PosBase.POSStatus:
				this.owner.listener.onCode((Integer)msg.obj);
				break;
			case PosBase.POSSendData:
				break;
			case PosBase.POSReceiveData:
				break;
			case PosBase.POSPlug:
				//仅校验消息对象的类型
				boolean state = (Boolean)msg.obj;
				break;
			case PosBase.LocalBTNameChanged:
				break;
				//返回设备信息
			case PosBase.RemoteBTDevice:
				this.owner.listener.onResult((BtDeviceInfo)msg.obj);
				break;
			case PosBase.POSConnimeConsuming:
				if(QposController.debugMode){
					long value = (Long)msg.obj;
				}
				break;
			case PosBase.POSCommimeConsuming:
				if(QposController.debugMode){
					long value = (Long)msg.obj;
				}
				break;
			//使用MessageDispatcher调用，从适配器接收的回调
			default:
				// Any event code not listed above must carry an Integer obj; otherwise the cast
				// throws and the catch below logs it.
				this.owner.listener.onCode((Integer)msg.obj);
				break;
			}
    	}catch(Exception e){
    		AppLog.log("回调发生异常，这种情况只有Event被置空或者obj向下转型错误");
    		e.printStackTrace();
    	}
    }
}
