package zenmeza.qpos.bluetooth2;

/**
 * 蓝牙设备的信息：名称、地址、配对状态与信号强度
 */
public class BtDeviceInfo {

	private String name;
	private String address;
	private int bondState;
	private int rssi;

	public BtDeviceInfo() {
	}

	public BtDeviceInfo(String name, String address, int bondState, int rssi) {
		this.name = name;
		this.address = address;
		this.bondState = bondState;
		this.rssi = rssi;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBondState() {
		return bondState;
	}

	public void setBondState(int bondState) {
		this.bondState = bondState;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
