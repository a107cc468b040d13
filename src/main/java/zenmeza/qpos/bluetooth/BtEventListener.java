package zenmeza.qpos.bluetooth;

/**
 * 设备层事件的接收者，PosBase通过它上报状态、收发数据与搜索到的设备
 */
public interface BtEventListener {
	void onEvent(int event, Object obj);
}
