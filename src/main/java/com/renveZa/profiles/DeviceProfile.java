/*
 * Describes the audio settings for one phone model: gains, AGC/NS switches, PCM unit and frame
 * sizes, peak levels, offsets and playback timing. Each constructor chains to a simpler one and
 * then overrides a few fields. createDefault supplies the fallback used when no table entry
 * matches.
 */
package com.renveZa.profiles;

public final class DeviceProfile
{
	/**
	 * defaultSize is 36 and doubleBase is 16. These are the default chunkSize and frameSize, and
	 * doubleBase depends on baseUnit being declared first.
	 */
	public static int defaultSize = 8*4 + 4;
	public static int baseUnit = 8;
	public static int doubleBase = 2 * baseUnit;
	/*
	 * 按照功能分类
	 */
	//AGC自动增益控制
	public boolean useAgc = false;
	//NS噪声抑制
	public boolean useNs = false;
	//底增益值
	public int lowGain = 50;
	//顶增益值
	public int highGain = 50;
	//输入增益下限
	public int minGain = 50;
	//输入增益上限
	public int maxGain = 50;	
	//原始输出的偏移
	public int offset = 0;
	//每笔通讯的开始偏移地址
	public int startOffset = 0;
	//每笔通讯的结束偏移地址
	public int endOffset = 0;
	//pcm原始数据单元长度
	public int chunkSize = defaultSize;
	//原始PCM帧长度
	public int frameSize = doubleBase;
	//正峰值电平？
	public short maxLevel = 1500;
	//负峰值？
	public short minLevel = -1500;
	//位偏移？
	public int bias = 0;
	//增益校准
	public int gainAdjust = 0;
	//安装位置
	public Position position = defaultPosition;
	//音频读卡方式？
	public boolean invert = false;
	//采样声音源
	public int sourceType;	
	//机型编号
	public String model = null;
	//机型名称
	public String name = null;
	//机型出厂厂家
	public Vendor vendor;
	//录音开始后是否等待录音线程的通知再播放
	public boolean waitForSignal = false;
	//录音缓冲区倍数
	public int bufferMultiplier = 2;
	//录音开始后是否再等待1秒才播放
	public boolean delayAfterSync = false;
	//音量级数
	public int volumeStep = 15;
	//默认安装位置
	public static final Position defaultPosition= Position.UP;
	
	/*
	 * 安装方式
	 */
	public enum Position
	{
		//上部安装
		UP,
		//中间安装
		MIDDLE,
		//底部安装
		DOWN
	};
	
	/*
	 * 设备厂家
	 */
	public enum Vendor
	{
		//厂家未定义
		undefined,
		Meizu,
		PHILIP,
		Hisense,
		TianYu,
		Gionee,
		Asus,
		Motorola,
		HTC,
		SONY,
		Mi,
		BuBuGao,
		Samsung,
		Lenovo,
		HuaWei,
		LG,
		coolpad,
		ZTE,			
	};
	
    /**
     * Leaves name, model and vendor null, and sourceType 0.
     */
    public DeviceProfile(){}
	
	public DeviceProfile(String name, Vendor vendor, String model, boolean useAgc,
								 boolean useNs,int minGain, int maxGain,int volumeStep) 
	{	
		this.vendor = vendor;
		this.name = name;
		this.useAgc = useAgc;
		this.useNs = useNs;
		this.minGain = minGain;
		this.maxGain = maxGain;
		this.model = model;
		// sourceType is set to 1 here, so every constructor except the empty one gives 1.
		this.sourceType = 1;
		
	}
	
	public DeviceProfile(String name, Vendor vendor, String model, boolean useAgc, 
					     boolean useNs,int minGain, int maxGain, int chunkSize,int frameSize,
					     short maxLevel, short minLevel, int bias, int gainAdjust,
					     Position position, boolean invert) 
	{		
		// offset, lowGain and highGain are re-set to the same values as their field defaults, 0,
		// 50 and 50.
		this(name,vendor,model,useAgc,useNs,minGain,maxGain,1);
		
		//定义offset
		this.offset = 0;
		//定义底增益
		this.lowGain = 50;
		//定义高增益
		this.highGain = 50;
		//拓展定义
		this.chunkSize = chunkSize;
		this.frameSize = frameSize;
		this.maxLevel = maxLevel;
		this.minLevel = minLevel;
		this.bias = bias;
		this.gainAdjust = gainAdjust;
		this.position = position;
		this.invert = invert;
	}
	
	public DeviceProfile(String name, Vendor vendor,boolean useAgc,int minGain,int chunkSize,
						int frameSize,short maxLevel, short minLevel, 
						int bias, int gainAdjust,Position position,
						boolean invert,boolean waitForSignal,int bufferMultiplier)
	{
		// This form has no model, forces NS on and fixes maxGain at 50. It adds the signal-wait
		// flag and the buffer multiplier.
		this(name,vendor,null, useAgc,true,
			minGain,50,
	      chunkSize,frameSize,
	       maxLevel,minLevel, bias,gainAdjust,
	      position,invert);
		this.waitForSignal = waitForSignal;
		this.bufferMultiplier = bufferMultiplier;
	}
	
	public DeviceProfile(String assetName, Vendor vendor, boolean useAgc, int chunkSize,
			int frameSize,
			short maxLevel, short minLevel, int bias, int gainAdjust,
			Position position, boolean invert, boolean waitForSignal,
			int startOffset, int endOffset) 
	{
		// minGain is fixed at 50 and bufferMultiplier at 2. Only the start and end offsets are added on top.
		this(assetName, vendor, useAgc, 50, chunkSize, frameSize,
			maxLevel, minLevel, bias, gainAdjust, position, invert,
			waitForSignal,2);
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}
	
	/**
	 * Besides the arguments, every field keeps its default: chunkSize 36, frameSize 16, levels
	 * ±1500, position UP and bufferMultiplier 2.
	 */
	public static DeviceProfile createDefault()
	{
        return new DeviceProfile("DEFAULT", Vendor.undefined,null, false,true, 50,50,1);
	}
	
	public DeviceProfile(String assetName, Vendor vendor,
			int chunkSize, int frameSize, Position position) 
	{
		// AGC on, the one-second wait after recording starts on, levels ±1000 instead of the field
		// default ±1500, and both offsets 0.
		this(assetName, vendor, true, chunkSize, frameSize,
				(short) 1000, (short) -1000, 0, 0, position, false,
				false,0,0);
		// This is the only constructor that turns on delayAfterSync.
		this.delayAfterSync = true;
	}
}
