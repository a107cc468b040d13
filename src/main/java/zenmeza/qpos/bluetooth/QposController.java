/*
 * Single entry point for a POS reader. getInstance picks a PosBase implementation by type code,
 * and the constructor reads vendor settings from an XML resource and creates a Handler.
 * bindListener then gives the device a MessageDispatcher so device events reach the QposListener.
 * queryStatus, sendTransaction and queryRecord build packets with PacketUtil, send them through
 * device.SendData, and keep successful responses in tidPacket or recordPacket, which getTid,
 * getRecordHead and getRecordTail read. destroy clears the device, the cache and the singleton so
 * getInstance can build a new one.
 */
package zenmeza.qpos.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import zenmeza.qpos.PosAudio.QposAudio.QPOSFsk;
import zenmeza.qpos.PosAudio.QposAudio.QPOSPsk;
import zenmeza.qpos.PosAudio.XAudio.XPOSAudio;
import zenmeza.qpos.bluetooth2.BluetoothTransport;
import zenmeza.qpos.util.AppLog;
import zenmeza.qpos.util.DebugSettings;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 统一调用入口。<br>
 * 通过getInstance(int)获取单实例，底层由实现PosBase的具体设备完成操作。<p>
 * 
 * 所有的回调信息通知，均通过QposListener回调，<br>
 * 因此，使用时应该先通过bindListener设置QposListener。
 * 
 */
public final class QposController {
	
	/**
	 * 用于记录解析xml过程中，当前配置的厂商名称
	 */
	private StringBuilder configName = new StringBuilder();
	
	/**
	 * queryStatus passes this to SendData where sendTransaction passes 180.
	 */
	private final int blockSize = 8;
	
	/**
	 * 流水号长度
	 */
	public static int tidLength = 10;
	
	/**
	 * 配置中是否使用随机数
	 */
	private boolean isRandom = true;
	
	/**
	 * 是否以分为单位
	 */
	private boolean isTradeCent = true;
	
	/**
	 * BCD编码方式
	 */
	private final String bcdEncoding = "BCD";
	
	/**
	 * ASCII编码方式
	 */
	private final String asciiEncoding = "ASCII";
	
	/**
	 * 追加数据的编码方式，默认为ASCII
	 */
	private StringBuilder extraEncoding = new StringBuilder(asciiEncoding);
	
	/**
	 * 金额最大长度
	 */
	private final int maxAmountLength = 12;
	
	private final int fixedLength = 8;
	
	/**
	 * 厂商的配置文件信息
	 */
	private ArrayList<PosConfig> configs = new ArrayList<PosConfig>();
	
	/**
	 * 最近一次状态查询或交易返回的数据包
	 */
	private byte[] tidPacket = null, 
			//最近一次查询交易记录返回的数据包
			recordPacket = null, 
			//以下仅在destroy中清空
			cacheS = null, cacheT = null, cacheU = null, cacheV = null, cacheW = null, cacheX = null, 
			cacheY = null, cacheZ = null, cacheA = null, cacheB = null, cacheC = null;
	
	/**
	 * 消息分发时使用的同步锁
	 */
	static final byte[] lock = new byte[0];
	
	/**
	 * The device is shared and static: it is null before getInstance and after destroy. While it
	 * is null, the static helpers return false and the commands return 7684.
	 */
	public static PosBase device = null;
	
	/**
	 * deviceType stays 0 until getInstance succeeds and goes back to 0 in destroy. Type 163
	 * changes the command byte and where transaction results are stored.
	 */
	private static int deviceType;
	
	/**
	 * 内部消息循环与回调转换
	 */
	private BtEventListener eventListener = new MessageDispatcher(this);
	
	
	/**
	 * 用于回调的循环器
	 */
	private Looper looper = null;
	
	/**
	 * 回调队列的句柄
	 */
	Handler handler = null;
	
	/**
	 * 工作环境的上下文，设置设备监听时使用
	 */
	private Context context;
	
	/**
	 * 回调对象的引用
	 */
	QposListener listener;
	
	/**
	 * 单例
	 */
	private static QposController instance = null;
	
	/**
	 * 是否开启调试模式
	 */
	static boolean debugMode = false;
	
	/**
	 * 返回实例
	 * @param type 设备类型：161、162、163、177
	 * @return 未知类型且尚无实例时返回null
	 */
	public static synchronized QposController getInstance(int type){
		// Only the first successful call picks the device. A later call with another type returns
		// the existing controller unchanged, so getInstance(161) followed by getInstance(177)
		// still gives the 161 controller.
		if(instance == null){
			PosBase posbase = null;
			if(deviceType != type){
				if(type == 161){
					posbase = new QPOSFsk();
				}else if(type == 162){
					posbase = new QPOSPsk();
				}else if(type == 163){
					posbase = new XPOSAudio();
				}else if(type == 177){
					posbase = BluetoothTransport.getInstance();
				}
			}
			// For an unknown type nothing is set, and null is returned while no instance exists.
			if(posbase != null){
				device = posbase;
				deviceType = type;
				// The constructor runs on the caller's thread, so that thread's Looper decides
				// between MainHandler and the worker thread.
				instance = new QposController();
			}
		}
		return instance;
	}
	
	/**
	 * 用监听器监听状态变更的消息队列
	 * @param callback
	 * @return
	 */
	public final boolean bindListener(Context context, QposListener callback){
		boolean ret = false;
		// If the context or callback is null, the previous binding is kept and false is returned.
		// With no device, the listener is still stored but the method returns false.
		if(context != null && callback != null){
			this.context = context;
			this.listener = callback;
			if(device != null){
				ret = device.setListener(this.context, eventListener);
			}
		}
		return ret;
	}
	
	/**私有构造函数
	 */
	private QposController(){
		this.loadConfig();
		// On a thread that has never called Looper.prepare, myLooper returns null.
		looper = Looper.myLooper();
		if(looper == null){//当前线程没有循环器时，启动带循环器的工作线程
			// handler is assigned inside LooperThread.run on the new thread, so it is only set
			// once that thread has reached that line.
			workerThread = new LooperThread();
			workerThread.start();
		}else{//当前线程若存在循环器
			handler = new MainHandler(this);
		}
		// debugMode is a static default of false that no code here changes, so both logs follow
		// that value.
		AppLog.setEnabled(debugMode);
		DebugSettings.setEnabled(debugMode);
		if(device != null){
			device.setDebugMode(0);
		}

		if(device != null){
			// context is still null at this point. bindListener calls setListener again with the
			// real context.
			device.setListener(this.context, eventListener);
		}
	}
	
	/**循环器
	 * 
	 *
	 */
	@SuppressLint("HandlerLeak")
	final class LooperThread extends Thread{
		@Override
		public final void run(){
			// The Looper must be prepared before the handler is made, because a Handler with no
			// arguments binds to the current thread's Looper. Looper.loop then blocks until that
			// looper is quit.
			Looper.prepare();
			handler = new LooperHandler(QposController.this);
			Looper.loop();
		}
	}
	
	/**
	 * 关闭设备
	 */
	public static void close(){
		if(device != null){
			// close leaves device and instance set, so the controller can still be used; only
			// isRunning is cleared.
			device.Close();
			device.isRunning = false;
		}
	}
	
	/**清空资源
	 */
	final public void destroy(){
		if(device != null){
			device.Destroy();
		}
		tidPacket = null;
		recordPacket = null;
		cacheS = null;
		cacheT = null;
		cacheU = null;
		cacheV = null;
		cacheW = null;
		cacheX = null;
		cacheY = null;
		cacheZ = null;
		cacheA = null;
		cacheB = null;
		cacheC = null;
		deviceType = 0;
		device = null;
		// The worker's Looper is quit so that Looper.loop returns and run can finish; the
		// interrupt follows.
		if(workerThread != null){
			if(handler != null){
				handler.getLooper().quit();
			}
			workerThread.interrupt();
			workerThread = null;
		}
		// instance is cleared last, so the next getInstance builds a new controller and reloads
		// the config.
		instance = null;
	}
	
	/**
	 * 打开蓝牙
	 * @return
	 */
	public static boolean openBluetooth(){
		return device == null ? false : device.OpenBT();
	}
	/**
	 * 蓝牙是否启用
	 * @return
	 */
	public static boolean isBluetoothEnabled(){
		return device == null ? false : device.isBTEnabled();
	}
	/**
	 * 蓝牙是否已经连接上
	 * @return
	 */
	public static boolean isConnected(){
		return device == null ? false : device.getState() == 8195;
	}
	/**
	 * 搜索蓝牙
	 * @return
	 */
	public static boolean startBluetoothDiscovery(){
		return device == null ? false : device.startBTDiscovery();
	}
	/**
	 * 蓝牙是否正在搜索中
	 * @return
	 */
	public static boolean isBluetoothDiscovering(){
		return device == null ? false : device.isBTDiscovering();
	}
	/**
	 * 停止搜索蓝牙
	 * @return
	 */
	public static boolean cancelBluetoothDiscovery(){
		return device == null ? false : device.cancelBTDiscovery();
	}
	
	/**
	 * 设置并连接蓝牙
	 * @param address
	 * @return
	 */
	public static boolean setBluetoothAddress(String address){
		return device == null ? false : device.SetBlueToothAddress(address);
	}
	
	/**
	 * 请求设备状态
	 * @return 设备状态码；设备未初始化时返回7684
	 */
	public final int queryStatus(){
		int nRet = 7684;
		if(device == null){
			return nRet;
		}
		// The status request uses tag 2, command 0, parameter 8 and no data, so it is a 14-byte
		// packet.
		byte[] postData = PacketUtil.buildPacket(2, 0, 8, null);
		//组包失败时，返回的是统一的命令组成失败的错误标识
		if(Arrays.equals(postData, HexUtil.intToHex(9987))){
			return HexUtil.bytesToInt(postData);
		}
		byte[] responseData = this.device.SendData(postData, blockSize, new byte[]{(byte) 0x02, (byte) 0x00}, 2);
		// A reply shorter than the 9-byte header is an intToHex error code, for example {0x27,
		// 0x03}, which gives 9987.
		if(responseData.length < 9){//响应长度不足时，内容即为错误码
			nRet = HexUtil.bytesToInt(responseData);//设备返回的错误，或连接断开的错误
		}else{
			nRet = PacketUtil.getStatus(responseData);
			if(nRet == 0x00){
				// Only a zero status keeps the reply, for getTid to read later.
				tidPacket = responseData;
			}
		}
		return nRet;
	}
	
	/**
	 * 获取最近一次的流水号
	 * @return 流水号的十六进制字符串；没有数据时返回错误码10001的十六进制字符串
	 */
	public final String getTid(){
		String strRet = "";
		if(recordPacket != null){//查询记录时返回的tid
			// The tid sits just before 8 bytes and the 5-byte trailer. For example, with a 60-byte
			// record and tidLength 10, the offset is 60-9-5-8-10 = 28, so getTid reads data bytes
			// 28-37.
			int recordPacketHeadLength = recordPacket.length - 9 - 5 - 8 - tidLength;
			strRet = HexUtil.toHex(PacketUtil.getPayload(recordPacket, 
					recordPacketHeadLength, tidLength));
		}else{//交易时返回的tid
			try{
				// The tid starts at data offset 8 of the status or transaction reply. With no
				// reply stored, the result is "2711", the hex of intToHex(10001).
				strRet = tidPacket == null ? HexUtil.toHex(HexUtil.intToHex(
						10001)) : HexUtil.toHex(PacketUtil.getPayload(tidPacket, 
								8, tidLength));
			}catch(Exception e){
				strRet = HexUtil.toHex(HexUtil.intToHex(10001));
			}
		}
		return strRet;
	}
	
	/**
	 * 将指定的数据组成交易指令并发送给设备。
	 * 
	 * @param amount 交易的总金额（分为单位）
	 * @param transType 交易的类型，为1时追加当前时间
	 * @param cardNo 三位数字，仅在配置isRandom为true时写入
	 * @param extra 追加的字段，比如柜员号 
	 * @return 设备状态码；金额不合法时返回9985，设备未初始化时返回7684
	 */
	@SuppressLint("SimpleDateFormat") 
	public final int sendTransaction(String amount, int transType, String cardNo, String extra){
		int nRet = 7684;
		if(device == null){
			return nRet;
		}
		byte[] arrCardNo = new byte[]{}, arrAmount = new byte[]{}, extraInfo = new byte[]{};
		if(amount != null && !amount.toString().trim().equals("")){
			// Leading zeros are stripped, so "000150" becomes "150" and "0000" becomes "0", which
			// the next check rejects. Text that is not all digits is left as it is and then fails
			// the digit pattern.
			amount = amount.replaceAll("^0*(\\d+)$", "$1");
			if(amount.equals("0") || !amount.matches("^[1-9]{1}\\d*$")){//交易金额不能为0且须为数字
				return 9985;
			}
			// When isTradeCent is false, cents are rewritten as a decimal: "5" becomes "0.05",
			// "50" becomes "0.50", and "12345" becomes "123.45".
			if(!this.isTradeCent){
				if(amount != null && amount.length() == 1){
					amount = "0.0" + amount;
				}else if(amount != null && amount.length() == 2){
					amount = "0." + amount;
				}else if(amount != null && amount.length() > 2){
					amount = amount.substring(0, amount.length() - 2) + "." + amount.substring(amount.length() - 2, amount.length());
				}
			}
			arrAmount = amount.trim().getBytes();
			// The limit counts the inserted dot, so "1234567890.12" (13 bytes) returns 9985.
			if(arrAmount.length > maxAmountLength){
				return 9985;
			}
		}
		// The card number is only sent when it is exactly three digits and isRandom is set;
		// otherwise its length field is 0.
		if(this.isRandom && cardNo != null && cardNo.trim().matches("^[0-9]{3}$")){
			arrCardNo = cardNo.trim().getBytes();
		}
		if(extra != null && !extra.trim().equals("") && extra.length() > 0){
			// With BCD, extra is parsed as hex digits, so "1234" becomes {0x12, 0x34}. Otherwise
			// its characters are encoded with the platform default charset.
			if(this.extraEncoding.toString().equals(this.bcdEncoding)){
				extraInfo = HexUtil.fromHex(extra.trim());
			}else{
				extraInfo = extra.trim().getBytes();
			}
		}
		// Each field is preceded by a one-byte length. For example, type 0, amount "100", no card
		// number and no extra gives 1+1+0+1+3+1+0 = 7 bytes.
		int length = 1/*交易类型*/ + 1/*卡号长度*/ + arrCardNo.length + 
				1/*金额总长度*/ + arrAmount.length + 1 /*追加数据长度*/ + extraInfo.length;
		//类型为1时追加时间字段
		if(transType == 1){
			// A transaction of type 1 adds a length byte and 6 packed-BCD time bytes. Because they
			// come last, they fill exactly the slots after the extra data.
			length += 1 /*时间字段长度*/ + 6;
		}
		byte[] postData = new byte[length];
		
		int offset = 0;
		postData[offset] = (byte) transType; offset++;
		postData[offset] = (byte) arrCardNo.length; offset++;
		System.arraycopy(arrCardNo, 0, postData, offset, arrCardNo.length); 
		offset += arrCardNo.length;
		postData[offset] = (byte) arrAmount.length; offset++;
		System.arraycopy(arrAmount, 0, postData, offset, arrAmount.length); 
		offset += arrAmount.length;
		postData[offset] = (byte) extraInfo.length; offset++;
		System.arraycopy(extraInfo, 0, postData, offset, extraInfo.length); 
		offset += extraInfo.length;
		
		if(transType == 1){
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
			postData[postData.length - 1 - 6] = (byte) 6;
			// "yyMMddHHmmss" gives 12 digits, and fromHex packs them into 6 bytes, two digits per
			// byte.
			System.arraycopy(HexUtil.fromHex(sdf.format(new Date())), 0, 
					postData, postData.length - 6, 6);
		}
		// The command byte is 0x08 for type 163 and 0x88 for the others, with 180 in the parameter
		// byte.
		postData = PacketUtil.buildPacket(0x02, 
				deviceType == 163 ? 0x08 : 0x88, 180, postData);
		//组包失败时，返回的是统一的命令组成失败的错误标识
		if(Arrays.equals(postData, HexUtil.intToHex(9987))){
			return HexUtil.bytesToInt(postData);
		}
		int cmd = deviceType == 163 ? 0x08 : 0x00;
		byte[] responseData = this.device.SendData(postData, 180, new byte[]{(byte) 0x02, (byte) cmd}, 2, false, true);
		if(responseData.length < 9){//响应长度不足时，内容即为错误码
			nRet = HexUtil.bytesToInt(responseData);//设备返回的错误，或连接断开的错误
		}else{
			nRet = PacketUtil.getStatus(responseData);
			if(nRet == 0x00){
				// For type 163 the device is stopped and the reply is stored as the record, which
				// queryRecord then reuses instead of sending a request.
				if(deviceType == 163){
					device.Stop();
					recordPacket = responseData;
				}else{
					tidPacket = responseData;
					// Clearing recordPacket makes getTid read from this new reply and not from an
					// older record.
					recordPacket = null;
				}
			}
		}
		return nRet;
	}
	
	/**
	 * 请求查询交易记录
	 * @return 设备状态码；设备未初始化时返回7684
	 */
	public final int queryRecord(){
		int nRet = 7684;
		if(device == null){
			return nRet;
		}
		byte[] responseData = null;
		// Type 163 never sends a record query. It returns 10001 until a successful transaction has
		// stored a reply.
		if(deviceType == 163){
			responseData = this.recordPacket;
			if(responseData == null){
				return 10001;
			}
		}else{
			// The record query is sent with no packet; the byte pair 0x02, 0x88 goes to SendData
			// as is.
			responseData = this.device.SendData(null, 180, new byte[]{(byte) 0x02, (byte) 0x88}, 2);
		}
		if(responseData.length < 9){//响应长度不足时，内容即为错误码
			nRet = HexUtil.bytesToInt(responseData);//设备返回的错误，或连接断开的错误
		}else{
			nRet = PacketUtil.getStatus(responseData);
			if(nRet == 0x00){
				recordPacket = responseData;
			}
		}
		return nRet;
	}
	
	/**
	 * 获取记录的头，长度由记录中第10个字节决定
	 * @return 返回记录的头部
	 */
	public final String getRecordHead(){
		String strRet = "";
		if(recordPacket == null){
			strRet = HexUtil.toHex(HexUtil.intToHex(10001));
		}else{
			try{
				// The head length is byte 9 (the first data byte) plus one, so the head includes
				// that byte. For example, a value of 5 gives 6 bytes.
				strRet = HexUtil.toHex(PacketUtil.getPayload(recordPacket, 0, (recordPacket[9] & 0x00FF) + 1));
			}catch(Exception e){
				strRet = HexUtil.toHex(HexUtil.intToHex(10001));
			}
		}
		return strRet;
	}
	
	/**
	 * 获取记录头部之后的12个字节
	 * @return 返回记录的尾部
	 */
	public final String getRecordTail(){
		String strRet = "";
		if(recordPacket == null){
			strRet = HexUtil.toHex(HexUtil.intToHex(10001));
		}else{
			try{
				// The tail is the 12 bytes right after the head. Any exception while reading them
				// gives the 10001 text instead.
				strRet = HexUtil.toHex(PacketUtil.getPayload(recordPacket, 
						(recordPacket[9] & 0x00FF) + 1, 12));
			}catch(Exception e){
				strRet = HexUtil.toHex(HexUtil.intToHex(10001));
			}
		}
		return strRet;
	}
	
	/**
	 * 设置计算数据包MAC所用的TCK密钥。
	 * @param data 8或16字节的密钥
	 * @return 设备未初始化或密钥长度不合法时返回false
	 */
	public static boolean setTck(byte[] data){
		// With no device this returns false even for a valid key. The key is static, so it
		// outlives destroy.
		return device == null ? false : PacketUtil.setTck(data);
	}
	
	/**
	 * 当前线程没有循环器时使用的工作线程
	 */
	private LooperThread workerThread;
	
	/**
	 * 加载厂商的XML配置，具体获取厂商的名称，以及相关的配置
	 */
	private void loadConfig(){
		InputStream is = null;
		String currName = "";
		try {
			// The config is read from the classpath as "/assets/QPOS3_0_config.xml".
			String fileName = "assets/QPOS3_0_config.xml"; //配置文件名称   
			is = this.getClass().getResourceAsStream("/" + fileName);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
			factory.setNamespaceAware(true); 
			XmlPullParser parser = factory.newPullParser(); 
			parser.setInput(is, "UTF-8"); 
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;  
				case XmlPullParser.START_TAG:
					try {
						// Each corporation element with a non-blank schema becomes a PosConfig. A
						// missing or non-numeric Tidlength makes Integer.valueOf throw, and that
						// element is skipped; a missing boolean reads as false.
						if ("corporation".equals(parser.getName())) {
							String name = parser.getAttributeValue(null, "schema");
							String tidLength = parser.getAttributeValue(null, "Tidlength");
							String israndom = parser.getAttributeValue(null, "isRandom");
							String istradecent =  parser.getAttributeValue(null, "isTradeCent");
							String extraEncoding = parser.getAttributeValue(null, "ExtraEncoding");
							if(name != null && name.trim().length() > 0){
								configs.add(new PosConfig(name, Integer.valueOf(tidLength), Boolean.valueOf(israndom), Boolean.valueOf(istradecent), extraEncoding));
							}
						}
					} catch (Exception e) {}
					break;
				}
				eventType = parser.next();
			} 
			// The first config is always the one chosen. With no configs, get(0) throws, the outer
			// catch runs, and the field defaults stay.
			currName = configs.get(0).getName();//取第一项配置的名称作为当前配置
			if(currName == null || currName.trim().length() <= 0){}else{
				int length = this.configs.size();
				String setName = currName.trim();
				for(int i = 0; i < length; i++){
					// The trimmed name is compared with the untrimmed names, so a name with
					// surrounding spaces can select a later entry or none.
					if(this.configs.get(i).getName().equals(setName)){
						//设置当前用户选择的厂商
						this.configName.setLength(0);
						this.configName.append(this.configs.get(i).getName());
						//设置流水号长度
						this.tidLength = this.configs.get(i).getTidLength();
						//设置是否是随机数
						this.isRandom = this.configs.get(i).isRandom();
						//设置是否以分为单位
						this.isTradeCent = this.configs.get(i).isTradeCent();
						//设置追加数据的编码方式
						this.extraEncoding.setLength(0);
						this.extraEncoding.append(this.configs.get(i).getExtraEncoding());
						// This line prints whatever the debugMode setting is.
						System.out.println(this.configName.toString() + ":" + tidLength + 
								":" + this.isRandom + ":" + this.isTradeCent + ":" + this.extraEncoding.toString());
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally{
			// Any parsing exception is swallowed above, so a broken or absent config leaves the
			// field defaults in place.
			if(is != null)try{is.close();}catch(Exception e){}
		}
	}
}
