package zenmeza.qpos.bluetooth;

import zenmeza.qpos.bluetooth2.BtDeviceInfo;

/**
 * 具体实现此接口，接收QposController的回调
 * 
 */
public interface QposListener {
	/**
	 * 返回整型的消息代码
	 * @param code 返回的消息代码
	 */
	public void onCode(int code);
	
	/**
	 * 返回设备信息
	 * @param info 设备信息
	 */
	public void onResult(BtDeviceInfo info);
}
