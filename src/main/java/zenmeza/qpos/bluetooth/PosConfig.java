package zenmeza.qpos.bluetooth;

/**
 * 厂商配置文件中的一项配置
 */
final class PosConfig {

	private final String name;
	private final int tidLength;
	private final boolean isRandom;
	private final boolean isTradeCent;
	private final String extraEncoding;

	PosConfig(String name, int tidLength, boolean isRandom, boolean isTradeCent, String extraEncoding) {
		this.name = name;
		this.tidLength = tidLength;
		this.isRandom = isRandom;
		this.isTradeCent = isTradeCent;
		this.extraEncoding = extraEncoding;
	}

	String getName() {
		return name;
	}

	int getTidLength() {
		return tidLength;
	}

	boolean isRandom() {
		return isRandom;
	}

	boolean isTradeCent() {
		return isTradeCent;
	}

	String getExtraEncoding() {
		return extraEncoding;
	}
}
