/*
 * Runs one card transaction at a time between an app, an M35 device reached through
 * CommunicationManagerBase over audio jack or Bluetooth, and optionally a host (POSP) reached over
 * a raw socket. initialize must come first: it starts a command thread that owns every
 * exchangeData call and a broadcast thread for headset and call-state listeners. execute moves the
 * state from IDLE to WAITING_M352POSP, opens the device (at once on the command thread, or in
 * onConnected once the host socket connects), and queues the packed request, prefixed with a fresh
 * nonce. Device replies arrive in CommunicationCallBackImp.onReceive: type 1 forwards an 8583
 * message to the app and host and waits for the host reply, which is wrapped and sent back; type 0
 * ends the trade through onTradeResult. State changes and failures take mStateLock, and trade
 * failures end in transError, which returns to IDLE and calls onTradeFail.
 */
package com.landicorp.mism35.trans;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mism35.trans.baseClass.ErrorResult;
import com.landicorp.mism35.trans.baseClass.PackMess;
import com.landicorp.mism35.trans.baseClass.ProgressTips;
import com.landicorp.mism35.trans.baseClass.StringUtil;
import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.landicorp.mism35.trans.baseClass.TransOutElement;
import com.landicorp.mism35.trans.baseInterface.TransCallBack;
import com.landicorp.mism35.trans.baseListener.PhoneListener;
import com.landicorp.mpos.network.ISocketOperatorListener;
import com.landicorp.mpos.network.RawSocketOperator;
import com.landicorp.mpos.util.ByteUtils;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.api.HeadsetPlugReceiver;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class TransManager implements ISocketOperatorListener,
		HeadsetPlugReceiver.OnHeadsetDetechedChangeListener {
	/**
	 * Gates only LOGD; the Log.e and Log.d calls log whatever this flag holds.
	 */
	private boolean DEBUG = true;
	/**
	 * When true, sendAudioCmd puts the nonce in front of every command, and onReceive requires the
	 * reply to start with the same 4 bytes and strips them.
	 */
	private boolean useRandom = true;

	private static final String DEBUG_TAG = "TransManager";

	private static final String libVersion = "MPOS_FINANCIALLIB_ANDROID_V1.0.18";

	/**
	 * Keeps register_reciver and unregister_reciver paired, so a second register or unregister in
	 * a row posts nothing.
	 */
	private boolean receiversRegistered = false;

	/**
	 * Created by getInstance(Context); getInstance() returns null until that has run once.
	 */
	private static TransManager transManager;
	private TransManagerState mState = TransManagerState.STATE_UNINITIALIZED;
	private final Object mStateLock = new Object();
	/**
	 * Replaced by activateDevice and both checkDeviceAvailable methods; transStart fails with
	 * TRANS_ERROR_INIT while it is null.
	 */
	CommunicationManagerBase mCommunicateManager;
	/**
	 * Set by activateDevice or checkDeviceAvailable(DeviceInfo); a headset unplug clears it.
	 */
	DeviceInfo mDeviceInfo;
	Context mContext;

	private SendCMDThread mSendCMDThread;
	private HandlerThread mBroadRecvThread;
	Handler mBroadRecvHandler;
	/**
	 * Volatile because SendCMDThread assigns it on its own thread while callers and socket
	 * callbacks read it on theirs.
	 */
	volatile Handler mSendCMDHandler;

	/**
	 * One instance serves every exchangeData call of a trade, and updateFirmware forwards its
	 * timeout, error and progress events to it.
	 */
	CommunicationCallBack communicationCallBack = new CommunicationCallBackImp();

	/**
	 * Seconds; multiplied by 1000 before each exchangeData, so the default 20 gives 20000 ms.
	 */
	private int timeout = 20;

	HeadsetPlugReceiver mHeadsetPlugReceiver = HeadsetPlugReceiver.getInstance();

	Handler mainPoetHandler = null;

	final void LOGD(String msg) {
		if (DEBUG) {
			Log.i(DEBUG_TAG, msg);
		}
	}

	/**
	 * Receives all trade events; execute and openDevice replace it.
	 */
	TransCallBack transCallBack;

	public void setUseRandom(boolean useRandom) {
		this.useRandom = useRandom;
	}

	/**
	 * Kept so the request can be packed later, on the command thread or after the host socket
	 * connects.
	 */
	TransInElement transInElement;
	PhoneListener phoneListener;
	TelephonyManager telMgr;
	/**
	 * Nonce of the current trade; regenerated each time the device is opened for a trade and
	 * compared in onReceive.
	 */
	String random;
	private final SecureRandom secureRandom = new SecureRandom();
	/**
	 * When true, this class sends the 8583 data to the host itself over pospSocket; when false the
	 * app relays host replies through receivePospData or receivePospDataError.
	 */
	private boolean connectionPosp;

	/**
	 * Produces 8 zero-padded decimal digits, e.g. 42 gives "00000042"; read as hex that is exactly
	 * 4 bytes, matching the 4-byte prefix onReceive checks.
	 */
	private String nextRandom() {
		return String.format(Locale.US, "%08d", secureRandom.nextInt(100000000));
	}

	private String pospIP;
	private int pospPort;

	public TransManagerState getState() {
		return mState;
	}

	public String getPospIP(String ip) {
		return pospIP;
	}

	public int getPospPort() {
		return pospPort;
	}

	/**
	 * Must be set before execute, since transStart reads all three values when a trade begins.
	 */
	public void setCommunicationWithPosp(boolean connection, String ip, int port) {
		connectionPosp = connection;
		pospIP = ip;
		pospPort = port;
	}

	private void setState(TransManagerState newState) {
		mState = newState;
	}

	private RawSocketOperator pospSocket;

	public static TransManager getInstance() {
		return transManager;
	}

	/**
	 * Each call replaces the stored context with the given one, even when the instance already
	 * exists.
	 */
	public static TransManager getInstance(Context context) {
		if (transManager == null) {
			transManager = new TransManager(context);
		}
		transManager.mContext = context;
		return transManager;
	}

	private TransManager(Context context) {
		Log.i(DEBUG_TAG, "version:" + libVersion);
		mContext = context;
	}

	/**
	 * Only acts in UNINITIALIZED, so repeat calls do nothing; it sets IDLE and starts both threads
	 * under mStateLock.
	 */
	public void initialize() {
		synchronized (mStateLock) {
			if (TransManagerState.STATE_UNINITIALIZED == getState()) {
				mState = TransManagerState.STATE_IDLE;
				mSendCMDThread = new SendCMDThread();
				mSendCMDThread.start();
				// The handler is created inside SendCMDThread.run, so waiting here makes sure
				// mSendCMDHandler is non-null before any trade posts to it.
				mSendCMDThread.awaitHandler();
				mBroadRecvThread = new HandlerThread("BroadRecvThread");
				mBroadRecvThread.start();
				mBroadRecvHandler = new Handler(mBroadRecvThread.getLooper());
			}
		}
	}

	public void setTransactionTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Quitting the loopers drops any messages still queued, so a command not yet handed to
	 * exchangeData is lost; state returns to UNINITIALIZED so initialize can start fresh threads.
	 */
	public void uninitialize() {
		synchronized (mStateLock) {
			if (TransManagerState.STATE_UNINITIALIZED != getState()) {
				if (mSendCMDHandler != null) {
					mSendCMDHandler.getLooper().quit();
					mSendCMDHandler = null;
				}
				if (mBroadRecvThread != null) {
					mBroadRecvThread.quit();
					mBroadRecvHandler = null;
				}
				mState = TransManagerState.STATE_UNINITIALIZED;
			}
		}
	}

	/**
	 * Returns 0 only while waiting for the device's first reply; the outcome then comes through
	 * CommunicationCallBackImp.onError, where error code 12 is reported as TRANS_ERROR_CANCEL. Any
	 * other state returns -1 and cancels nothing.
	 */
	public int cancelExecute() {
		int ret = -1;
		synchronized (mStateLock) {
			if (getState() == TransManagerState.STATE_WAITING_M352POSP) {
				LOGD("Thread ID:" + Thread.currentThread().getId()
						+ "Thread Name:" + Thread.currentThread().getName()
						+ ",取消命令");
				mCommunicateManager.cancelExchange();
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Delegates straight to CommunicationManagerBase with the application context; no state check
	 * or lock is involved.
	 */
	public int searchDevices(DeviceSearchListener deviceSearchListener,
			boolean bluetoothSearch, boolean audioJackSearch, long timeout) {
		return CommunicationManagerBase
				.searchDevices(deviceSearchListener, bluetoothSearch,
						audioJackSearch, timeout, mContext.getApplicationContext());
	}

	/**
	 * Returns -6 before initialize, -4 for a channel other than audio jack or Bluetooth, -2 when
	 * no manager is available, else 0; a null device becomes an audio-jack DeviceInfo. It does not
	 * open the device.
	 */
	public int activateDevice(DeviceInfo deviceInfo) {
		int ret = 0;
		synchronized (mStateLock) {
			if (getState() == TransManagerState.STATE_UNINITIALIZED) {
				Log.e(DEBUG_TAG, "库未初始化");
				ret = -6;
			} else {
				// The do/while(false) lets each failed check break out to the single return.
				do {
					// 未指定设备时默认使用音频通道
					if (deviceInfo == null) {
						deviceInfo = new DeviceInfo();
						deviceInfo
								.setDevChannel(DeviceCommunicationChannel.AUDIOJACK);
					}
					if (deviceInfo.getDevChannel() != DeviceCommunicationChannel.AUDIOJACK
							&& deviceInfo.getDevChannel() != DeviceCommunicationChannel.BLUETOOTH) {
						Log.e(DEBUG_TAG, "通讯参数错误");
						ret = -4;
						break;
					}
					// The manager is assigned before its null check, so a failure here leaves
					// mCommunicateManager null while mDeviceInfo keeps its previous value.
					mCommunicateManager = CommunicationManagerBase.getInstance(
							deviceInfo.getDevChannel(), mContext.getApplicationContext());
					if (mCommunicateManager == null) {
						Log.e(DEBUG_TAG, "初始化失败");
						ret = -2;
						break;
					}
					mDeviceInfo = deviceInfo;
					ret = 0;
				} while (false);
			}
		}
		return ret;
	}

	public DeviceInfo getActivateDevice() {
		return mDeviceInfo;
	}

	/**
	 * -6 before initialize, -1 while a trade is running, 0 when idle. Callers hold mStateLock.
	 */
	private int checkIdle() {
		if (getState() == TransManagerState.STATE_UNINITIALIZED) {
			Log.e(DEBUG_TAG, "库未初始化");
			return -6;
		}
		if (getState() != TransManagerState.STATE_IDLE) {
			Log.e(DEBUG_TAG, "库正在通讯");
			return -1;
		}
		return 0;
	}

	/**
	 * Uses the stored mDeviceInfo, so activateDevice must have succeeded first; it rebuilds the
	 * manager, checks the network and opens the device.
	 */
	public int checkDeviceAvailable() {
		int ret = 0;
		synchronized (mStateLock) {
			do {
				ret = checkIdle();
				if (ret != 0) {
					break;
				}
				mCommunicateManager = CommunicationManagerBase.getInstance(
						mDeviceInfo.getDevChannel(), mContext.getApplicationContext());
				if (mCommunicateManager == null) {
					Log.e(DEBUG_TAG, "初始化失败");
					ret = -2;
					break;
				}
				// -3 here means no active, available network as reported by checkConnectState.
				if (0 != checkConnectState()) {
					Log.e(DEBUG_TAG, "没有联网");
					ret = -3;
					break;
				}
				int connectRet = mCommunicateManager.openDevice(mDeviceInfo
						.getIdentifier());
				if (0 != connectRet) {
					ret = -5;
					// openDevice's -4 is passed through as -4; any other nonzero result becomes
					// -5.
					if (-4 == connectRet) {
						Log.e(DEBUG_TAG, "设备未插入");
						ret = -4;
					} else {
						Log.e(DEBUG_TAG, "打开设备失败");
					}
					break;
				}
				ret = 0;
			} while (false);
		}
		return ret;
	}

	/**
	 * Same checks and return codes as checkDeviceAvailable(), but the device is supplied (null
	 * means audio jack), its channel is not validated, and it is stored only after openDevice
	 * succeeds.
	 */
	public int checkDeviceAvailable(DeviceInfo deviceInfo) {
		int ret = 0;
		synchronized (mStateLock) {
			do {
				ret = checkIdle();
				if (ret != 0) {
					break;
				}
				// 未指定设备时默认使用音频通道
				if (deviceInfo == null) {
					deviceInfo = new DeviceInfo();
					deviceInfo
							.setDevChannel(DeviceCommunicationChannel.AUDIOJACK);
				}
				mCommunicateManager = CommunicationManagerBase.getInstance(
						deviceInfo.getDevChannel(), mContext.getApplicationContext());
				if (mCommunicateManager == null) {
					Log.e(DEBUG_TAG, "初始化失败");
					ret = -2;
					break;
				}
				if (0 != checkConnectState()) {
					Log.e(DEBUG_TAG, "没有联网");
					ret = -3;
					break;
				}
				int connectRet = mCommunicateManager.openDevice(deviceInfo
						.getIdentifier());
				if (0 != connectRet) {
					ret = -5;
					if (-4 == connectRet) {
						Log.e(DEBUG_TAG, "设备未插入");
						ret = -4;
					} else {
						Log.e(DEBUG_TAG, "打开设备失败");
					}
					break;
				}
				mDeviceInfo = deviceInfo;
				ret = 0;
			} while (false);
		}
		return ret;
	}

	/**
	 * Returns -1 for a null element or callback or while a trade runs, -6 before initialize, else
	 * 0; failures after the trade starts reach the app only through onTradeFail.
	 */
	public int execute(TransInElement element, TransCallBack transcb) {
		int ret = 0;
		synchronized (mStateLock) {
			do {
				if (transcb == null || element == null) {
					Log.e(DEBUG_TAG, "TransCallBack is  null");
					ret = -1;
					break;
				}
				ret = checkIdle();
				if (ret != 0) {
					break;
				}
				this.transCallBack = transcb;
				LOGD("Thread ID:" + Thread.currentThread().getId()
						+ "Thread Name:" + Thread.currentThread().getName()
						+ "开始执行命令");
				// The state changes before transStart so that a failure inside it, which goes
				// through transError, falls back to IDLE and the next execute is accepted.
				setState(TransManagerState.STATE_WAITING_M352POSP);
				transStart(element);
			} while (false);
		}
		return ret;
	}

	/**
	 * Used when the app, not this class, talks to the host: only in WAITING_POSP2M35 is the hex
	 * reply queued as message 0 and the state moved to WAITING_M352CLIENT. Host data arriving
	 * while the device itself is awaited fails the trade; IDLE and UNINITIALIZED ignore it.
	 */
	public void receivePospData(String hexDataToM35) {
		synchronized (mStateLock) {
			Log.e(DEBUG_TAG, "receivePospData:" + mState);
			switch (mState) {
			case STATE_WAITING_M352POSP:
			case STATE_WAITING_M352CLIENT:
				unregister_reciver();
				closeResource();
				transError(ErrorResult.M35_RESP_RECV_POSP_IN_EXCEPTION_STATE,
						ErrorResult.getErrorDesc(ErrorResult.M35_RESP_RECV_POSP_IN_EXCEPTION_STATE));
				break;
			case STATE_WAITING_POSP2M35:
				Log.e(DEBUG_TAG, "发送POSP TO M35 报文");
				setState(TransManagerState.STATE_WAITING_M352CLIENT);
				Message msg = mSendCMDHandler.obtainMessage();
				msg.what = 0;
				msg.obj = hexDataToM35;
				mSendCMDHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Same state rules as receivePospData, but queues message 1 without data, so the command
	 * thread sends the failure frame with a zero length.
	 */
	public void receivePospDataError() {
		synchronized (mStateLock) {
			Log.e(DEBUG_TAG, "receivePospDataError:" + mState);
			switch (mState) {
			case STATE_WAITING_M352POSP:
			case STATE_WAITING_M352CLIENT:
				unregister_reciver();
				closeResource();
				transError(ErrorResult.M35_RESP_RECV_POSP_IN_EXCEPTION_STATE,
						ErrorResult.getErrorDesc(ErrorResult.M35_RESP_RECV_POSP_IN_EXCEPTION_STATE));
				break;
			case STATE_WAITING_POSP2M35:
				Log.e(DEBUG_TAG, "遇到错误，接收POSP TO M35 报文:");
				setState(TransManagerState.STATE_WAITING_M352CLIENT);
				Message msg = mSendCMDHandler.obtainMessage();
				msg.what = 1;
				mSendCMDHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns -3 when no manager exists, -4 when GB2312 encoding is unavailable, otherwise the
	 * printer's own result; content is encoded as GB2312.
	 */
	public int printSlip(String title, String content) {
		int printResult = -3;
		try {
			if (mCommunicateManager != null) {
				printResult = mCommunicateManager.printer(title,
						content.getBytes("GB2312"));
			}
		} catch (UnsupportedEncodingException e) {
			LOGD("编码错误");
			printResult = -4;
		}
		return printResult;
	}

	/**
	 * Common failure exit: drops the listeners, closes the host socket when one is used, returns
	 * to IDLE and only then calls onTradeFail. Java monitors are reentrant, so the app may call
	 * execute again from onTradeFail on the same thread.
	 */
	final void transError(int tranError, String errorDesc) {
		unregister_reciver();
		if (connectionPosp && pospSocket != null) {
			pospSocket.disconnect();
		}
		mState = TransManagerState.STATE_IDLE;
		if (transCallBack != null) {
			transCallBack.onTradeFail(tranError, errorDesc);
		}
	}

	/**
	 * Called from execute under mStateLock; listeners are registered first so that an unplug
	 * during the rest of the trade fails it through onHeadsetDetechedChanged.
	 */
	private void transStart(final TransInElement transInElement) {
		register_reciver();
		LOGD("检测交易环境，打开M35...");
		this.transInElement = transInElement;

		if (mCommunicateManager == null) {
			Log.e(DEBUG_TAG, "初始化CommunicateManager失败");
			transError(ErrorResult.TRANS_ERROR_INIT,
					ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_INIT));
			return;
		} else {
			Log.e(DEBUG_TAG, "初始化成功");
		}
		if (0 != checkConnectState()) {
			Log.e(DEBUG_TAG, "没有联网");
			transError(ErrorResult.TRANS_ERROR_NETWORK,
					ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_NETWORK));
			return;
		} else {
			Log.e(DEBUG_TAG, "检测网络环境成功");
		}

		// With a host connection the device is opened later, in onConnected; without one the open
		// and the first send run on the command thread rather than the caller's thread.
		if (connectionPosp) {
			Log.e(DEBUG_TAG, "准备联网");

			pospSocket = new RawSocketOperator(pospIP, pospPort, 60000);
			pospSocket.setSocketOperatorListener(this);
			pospSocket.connect();
			Log.e(DEBUG_TAG, "CONNECTTING:" + pospIP + "[" + pospPort + "]");
		} else {
			mSendCMDHandler.post(new Runnable() {
				public void run() {
					int connectRet = mCommunicateManager.openDevice(mDeviceInfo
							.getIdentifier());
					// openDevice returning -4 is reported as TRANS_ERROR_DEVICE_OUT, any other
					// nonzero result as TRANS_ERROR_DEVICE_OPEN.
					if (0 != connectRet) {
						if (-4 == connectRet) {
							transError(ErrorResult.TRANS_ERROR_DEVICE_OUT,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_DEVICE_OUT));
						} else {
							transError(ErrorResult.TRANS_ERROR_DEVICE_OPEN,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_DEVICE_OPEN));
						}
						return;
					}
					// A new nonce per trade; it is set before message 3 is queued, so
					// sendAudioCmd, running later on this same thread, prefixes it.
					random = nextRandom();

					String hexDataToM35 = PackMess.packMesg(transInElement);
					transCallBack.onTradeStart();
					Message msg = mSendCMDHandler.obtainMessage();
					msg.what = 3;
					msg.obj = hexDataToM35;
					mSendCMDHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Runs on the command thread; e.g. nonce "00000042" and data "0100..." send the hex
	 * "000000420100...", which is converted to bytes and boxed into the List that exchangeData
	 * takes. A nonzero return fails the trade at once; otherwise the reply comes back
	 * asynchronously on communicationCallBack.
	 */
	final void sendAudioCmd(final String send02Data) {
		String sendString = send02Data;
		if (useRandom) {
			sendString = random + sendString;
		}
		LOGD("向M35发送数据.超时时间[" + timeout + "].[" + sendString + "]...");
		List<Byte> sendBytes = new ArrayList<Byte>();
		byte[] byteArr = StringUtil.hexStringToBytes(sendString);

		for (int i = 0; i < byteArr.length; i++) {
			sendBytes.add(byteArr[i]);
		}
		int ret = mCommunicateManager.exchangeData(sendBytes, timeout * 1000,
				communicationCallBack);
		if (0 != ret) {
			transError(ErrorResult.TRANS_ERROR_AUDIO_SEND,
					ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_AUDIO_SEND));
		}
	}

	/**
	 * Handles the device's answers to exchangeData; every method except onSendOK and onProgress
	 * works under mStateLock.
	 */
	private class CommunicationCallBackImp implements CommunicationCallBack {

		/**
		 * Error code 12 is reported as a cancel, any other code as TRANS_ERROR_AUDIO_SEND.
		 */
		@Override
		public void onError(int errorCode, String errorMsg) {
			synchronized (mStateLock) {
				LOGD("接受M35返回数据出错[" + errorCode + ":" + errorMsg + "]");
				closeResource();
				if (12 == errorCode) {
					transError(ErrorResult.TRANS_ERROR_CANCEL,
							ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_CANCEL));
				} else {
					transError(ErrorResult.TRANS_ERROR_AUDIO_SEND,
							ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_AUDIO_SEND));
				}
			}

		}

		/**
		 * Expected reply: optional 4-byte nonce, then type byte, status byte, 2-byte big-endian
		 * payload length, then the payload.
		 */
		@Override
		public void onReceive(byte[] data) {
			synchronized (mStateLock) {
				LOGD("接受M35返回数据成功length:" + data.length);
				byte[] preData = data;
				if (useRandom) {
					if (preData.length < 4) {
						LOGD("M35应答数据长度小于4个字节");
						closeResource();
						transError(ErrorResult.TRANS_ERROR_M35_DATA_LEN,
								ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_LEN));
						return;
					}

					// The first 4 bytes as hex must equal the nonce string, e.g. bytes 00 00 00 42
					// match "00000042"; a mismatch fails with TRANS_ERROR_NOT_SAME_TRANSACTION.
					String strRandom = StringUtil.bytesToHexString(preData, 4);
					if (!strRandom.equals(random)) {
						closeResource();
						transError(ErrorResult.TRANS_ERROR_NOT_SAME_TRANSACTION,
								ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_NOT_SAME_TRANSACTION));
						return;
					}

					byte[] byteTrans = new byte[preData.length - 4];
					System.arraycopy(preData, 4, byteTrans, 0,
							byteTrans.length);
					preData = byteTrans;
				}

				if (preData.length < 4) {
					LOGD("M35应答数据长度错误");
					closeResource();
					int tranError = ErrorResult.TRANS_ERROR_M35_DATA_LEN;
					transError(tranError, ErrorResult.getErrorDesc(tranError));
					return;
				}

				// Big-endian length from bytes 2 and 3, e.g. 0x01 0x05 gives 261, so the frame
				// must be exactly 265 bytes including the 4 header bytes.
				int preDataLength = (preData[2] & 0xff) * 256
						+ (preData[3] & 0xff);
				if (preDataLength + 4 != preData.length) {
					LOGD("长度[" + (preDataLength + 4) + "]与实际长度["
							+ preData.length + "]不符");
					closeResource();
					transError(ErrorResult.TRANS_ERROR_M35_DATA_LEN,
							ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_LEN));
					return;
				}

				TransOutElement transOutElement = new TransOutElement();
				// Type 0 ends the trade, type 1 carries data for the host, and any other type
				// fails with TRANS_ERROR_M35_DATA_FORM.
				switch (preData[0]) {
				case 0:
					do {
						// Either device-waiting state is accepted; IDLE or WAITING_POSP2M35 fails
						// with TRANS_ERROR_M35_DATA_PATH.
						if (TransManagerState.STATE_WAITING_M352CLIENT != getState()
								&& TransManagerState.STATE_WAITING_M352POSP != getState()) {
							closeResource();
							transError(ErrorResult.TRANS_ERROR_M35_DATA_PATH,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_PATH));
							return;
						}
						mState = TransManagerState.STATE_IDLE;
						// Statuses 0 and 2 are accepted; any other status s becomes error code s +
						// 30, e.g. 5 gives 35. The byte is signed, so 0xFF gives -1 + 30 = 29.
						if (preData[1] != 0 && preData[1] != 2) {
							closeResource();
							int tranError = (preData[1] + 30);
							transError(tranError,
									ErrorResult.getErrorDesc(tranError));
							return;
						}

						byte[] bytes = new byte[preData.length - 4];
						System.arraycopy(preData, 4, bytes, 0, bytes.length);
						if (PackMess.unPackMesg(bytes, transOutElement) != 0) {
							closeResource();
							transError(ErrorResult.TRANS_ERROR_M35_DATA_FORM,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_FORM));
							return;
						}
						closeResource();
						unregister_reciver();
						if (connectionPosp) {
							pospSocket.disconnect();
						}
						// The result is delivered only after the device data unpacked and the
						// listeners and host socket were released.
						transCallBack.onTradeResult(transOutElement);
						mState = TransManagerState.STATE_IDLE;
					} while (false);
					break;
				case 1:
					do {
						if (TransManagerState.STATE_WAITING_M352POSP != getState()
								&& TransManagerState.STATE_WAITING_M352CLIENT != getState()) {
							closeResource();
							transError(ErrorResult.TRANS_ERROR_M35_DATA_PATH,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_PATH));
							return;
						}
						// The state moves before the status check; only status 0 continues to the
						// host exchange.
						mState = TransManagerState.STATE_WAITING_POSP2M35;

						if (preData[1] != 0) {
							closeResource();
							transError((preData[1] + 30), ErrorResult
									.getErrorDesc(preData[1] + 30));
							return;
						}
						TransOutElement transOutElement1 = new TransOutElement();
						byte[] data02tradeData = new byte[preData.length - 4];
						System.arraycopy(preData, 4, data02tradeData, 0,
								data02tradeData.length);
						if(data02tradeData.length<2){
							Log.e(DEBUG_TAG, "8583包与TLV总长度错误");
							closeResource();
							transError(ErrorResult.TRANS_ERROR_M35_DATA_LEN,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_LEN));
							return;
						}
						// The payload opens with a 2-byte big-endian 8583 length that is counted
						// into data8583Length, e.g. a 50-byte payload starting 0x00 0x1E gives 32
						// bytes of 8583 data (prefix included) and 18 bytes of TLV.
						int data8583Length = (data02tradeData[0] & 0xff) * 256
								+ (data02tradeData[1] & 0xff) + 2;
						int dataTLVLength = data02tradeData.length
								- data8583Length;
						if (dataTLVLength < 0) {
							Log.e(DEBUG_TAG, "8583包长度字节有误，或报文发送不全");
							closeResource();
							transError(ErrorResult.TRANS_ERROR_M35_DATA_LEN,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_LEN));
							return;
						}
						byte[] data8583 = new byte[data8583Length];
						byte[] dataTLV = new byte[dataTLVLength];
						System.arraycopy(data02tradeData, 0, data8583, 0,
								data8583Length);
						System.arraycopy(data02tradeData, data8583Length,
								dataTLV, 0, dataTLVLength);
						String strData8583 = StringUtil.bytesToHexString(
								data8583, data8583Length);
						LOGD("向APP发送数据[" + data8583Length + "]");
						// The TLV part is unpacked into transOutElement1; when AutoVOID is "1",
						// trans type 0x11 is reported as 0xF1 and 0x14 as 0xF2, and other types
						// are left as they are.
						if (PackMess.unPackMesg(dataTLV, transOutElement1) == 0) {
							if (transOutElement1.getAutoVOID() != null
									&& transOutElement1.getTransType() != null) {
								if (transOutElement1.getAutoVOID().equalsIgnoreCase("1")) {
									if (transOutElement1.getTransType()
											.byteValue() == 0x11) {
										transOutElement1.setTransType(((byte)0xf1));
									} else if (transOutElement1.getTransType()
											.byteValue() == 0x14) {
										transOutElement1.setTransType(((byte)0xf2));
									}
								}
							}

							// The app gets the 8583 bytes as hex, length prefix included; with a
							// host connection the same raw bytes are sent, and the reply follows
							// through onDataSent and onDataReceived.
							transCallBack.onTradeToApp(strData8583,
									transOutElement1);
							if (connectionPosp) {
								transCallBack.onTradeOperMessage(ProgressTips.SENDING_POSP);
								pospSocket.send(data8583);
							}
						} else {
							closeResource();
							transError(ErrorResult.TRANS_ERROR_M35_DATA_FORM,
									ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_FORM));
							return;
						}

					} while (false);
					break;
				default:
					closeResource();
					transError(ErrorResult.TRANS_ERROR_M35_DATA_FORM,
							ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_M35_DATA_FORM));
					break;
				}
			}
		}

		/**
		 * Only logs; the reply or a timeout still follows through the other methods.
		 */
		@Override
		public void onSendOK() {
			LOGD("向M35发送数据成功,等待M35返回...");
		}

		/**
		 * A timeout of the exchange fails the trade with TRANS_ERROR_AUDIO_TIMEOUT.
		 */
		@Override
		public void onTimeout() {
			synchronized (mStateLock) {
				closeResource();
				transError(ErrorResult.TRANS_ERROR_AUDIO_TIMEOUT,
						ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_AUDIO_TIMEOUT));
			}
		}

		/**
		 * Passes the device's progress bytes to the app as an upper-case hex string without
		 * changing state or taking the lock.
		 */
		@Override
		public void onProgress(byte[] response) {
			String responseStr = StringUtil.bytesToHexString(response, 1,
					response.length);
			transCallBack.onTradeOperMessage(responseStr.toUpperCase());
		}
	}

	void closeResource() {

	}

	/**
	 * Returns 0 only when an active network exists and reports itself available; no active network
	 * gives -1.
	 */
	private int checkConnectState() {
		LOGD("正在检查网络状态...");
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * The flag is set at once, but the registering runs on the broadcast thread, so initialize
	 * must have created mBroadRecvHandler. The headset receiver is used only for the audio channel
	 * and delivers on that same handler; the call-state listener is registered for every channel.
	 */
	private void register_reciver() {
		if (receiversRegistered == false) {
			receiversRegistered = true;
		} else {
			return;
		}
		mBroadRecvHandler.post(new Runnable() {
			public void run() {
				if (mDeviceInfo != null
						&& mDeviceInfo.getDevChannel() == DeviceCommunicationChannel.AUDIOJACK) {
					LOGD("注册音频检测广播");
					mHeadsetPlugReceiver.setListener(TransManager.this);
					mContext.getApplicationContext().registerReceiver(
							mHeadsetPlugReceiver,
							new IntentFilter(Intent.ACTION_HEADSET_PLUG), null,
							mBroadRecvHandler);
				}
				phoneListener = new PhoneListener();
				telMgr = PhoneListener.getTelephonyManager(mContext);
				telMgr.listen(phoneListener,
						PhoneStateListener.LISTEN_CALL_STATE);
			}
		});
	}

	private void unregister_reciver() {
		if (receiversRegistered) {
			receiversRegistered = false;
		} else {
			return;
		}

		// mDeviceInfo is captured now because onHeadsetDetechedChanged clears it right after
		// transError, and the queued runnable must still know to unregister the audio receiver.
		final DeviceInfo deviceInfo = mDeviceInfo;
		mBroadRecvHandler.post(new Runnable() {
			public void run() {
				if (deviceInfo != null
						&& deviceInfo.getDevChannel() == DeviceCommunicationChannel.AUDIOJACK) {
					LOGD("取消注册音频检测广播");
					mContext.getApplicationContext().unregisterReceiver(
							mHeadsetPlugReceiver);
				}
				if (telMgr != null) {
					telMgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				}
			}
		});
	}

	/**
	 * Looper thread that runs every device command in arrival order, so a trade's sends never
	 * overlap.
	 */
	class SendCMDThread extends Thread {
		private final CountDownLatch mHandlerReady = new CountDownLatch(1);

		private SendCMDThread() {
		}

		/**
		 * Waits until the handler exists, even through interrupts, then restores the interrupt
		 * flag so the caller still sees it.
		 */
		private void awaitHandler() {
			boolean interrupted = false;
			while (true) {
				try {
					mHandlerReady.await();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			// This handler is assigned only once this thread runs; initialize waits for it.
			mSendCMDHandler = new Handler() {

				// Message 0 wraps a host reply with prefix "0100", 1 a receive failure with
				// "0103", 2 a send failure with "010A", each followed by a 2-byte length; message
				// 3 sends a ready frame unchanged.
				@Override
				public void handleMessage(Message msg) {
					String hexDataToM35;

					byte[] mesgLen = new byte[2];
					switch (msg.what) {
					case 0:
						LOGD("接收到服务器返回[" + msg + "]");
						if (msg.obj != null) {
							// The length is the data's byte count (hex chars / 2), big-endian,
							// e.g. 600 hex chars are 300 bytes, giving 0x01 0x2C; with no data the
							// new array stays zero.
							mesgLen[0] = (byte) (msg.obj.toString()
									.length() / 2 / 256);
							mesgLen[1] = (byte) (msg.obj.toString()
									.length() / 2 % 256);
							hexDataToM35 = "0100"
									+ StringUtil.bytesToHexString(mesgLen, 2)
									+ msg.obj;
						} else {
							hexDataToM35 = "0100"
									+ StringUtil.bytesToHexString(mesgLen, 2);
						}
						sendAudioCmd(hexDataToM35);
						break;
					case 1:
						LOGD("接收POSP失败");
						if (msg.obj != null) {
							mesgLen[0] = (byte) (msg.obj.toString()
									.length() / 2 / 256);
							mesgLen[1] = (byte) (msg.obj.toString()
									.length() / 2 % 256);
							hexDataToM35 = "0103"
									+ StringUtil.bytesToHexString(mesgLen, 2)
									+ msg.obj;
						} else {
							mesgLen[0] = 0;
							mesgLen[1] = 0;
							hexDataToM35 = "0103"
									+ StringUtil.bytesToHexString(mesgLen, 2);
						}
						sendAudioCmd(hexDataToM35);
						break;
					case 2:
						LOGD("发送POSP失败");
						if (msg.obj != null) {
							mesgLen[0] = (byte) (msg.obj.toString()
									.length() / 2 / 256);
							mesgLen[1] = (byte) (msg.obj.toString()
									.length() / 2 % 256);
							hexDataToM35 = "010A"
									+ StringUtil.bytesToHexString(mesgLen, 2)
									+ msg.obj;
						} else {
							mesgLen[0] = 0;
							mesgLen[1] = 0;
							hexDataToM35 = "010A"
									+ StringUtil.bytesToHexString(mesgLen, 2);
						}
						sendAudioCmd(hexDataToM35);
						break;
					case 3:
						hexDataToM35 = (String) msg.obj;
						sendAudioCmd(hexDataToM35);
					}
				}

			};
			// Counted down only after the handler is assigned, which releases initialize.
			mHandlerReady.countDown();
			Looper.loop();

		}
	}

	/**
	 * Runs on the broadcast thread. On unplug the audio manager's resources are closed and any
	 * trade in progress fails with TRANS_ERROR_DEVICE_OUT; plugging in only logs.
	 */
	@Override
	public void onHeadsetDetechedChanged(boolean isHeadsetPlugged) {
		if (isHeadsetPlugged) {
			LOGD("Thread ID:" + Thread.currentThread().getId()
					+ "Thread Name:" + Thread.currentThread().getName()
					+ ",检测到音频设备插入");
		} else {
			LOGD("Thread ID:" + Thread.currentThread().getId()
					+ "Thread Name:" + Thread.currentThread().getName()
					+ ",检测到音频设备拔出");
			if (mDeviceInfo != null) {
				if (mDeviceInfo.getDevChannel() == DeviceCommunicationChannel.AUDIOJACK) {
					if (mCommunicateManager != null) {
						mCommunicateManager.closeResource();
					}
				}
			}
			synchronized (mStateLock) {
				if (getState() != TransManagerState.STATE_IDLE) {
					transError(ErrorResult.TRANS_ERROR_DEVICE_OUT,
							ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_DEVICE_OUT));
				}
			}
			// Cleared so a device must be chosen again through activateDevice or
			// checkDeviceAvailable(DeviceInfo).
			mDeviceInfo = null;
		}
	}

	/**
	 * Usual path: IDLE, WAITING_M352POSP, then on a type 1 reply WAITING_POSP2M35, on host data
	 * WAITING_M352CLIENT, and on a type 0 reply back to IDLE.
	 */
	public enum TransManagerState {
		STATE_UNINITIALIZED, // 未初始化
		STATE_IDLE, // 空闲
		STATE_WAITING_M352POSP, // 等待M35应答
		STATE_WAITING_POSP2M35, // 等待POSP数据发往M35
		STATE_WAITING_M352CLIENT; // 已向M35发送POSP数据，等待M35应答
	}

	/**
	 * Host socket callback; opens the device and queues the first command on the command thread,
	 * as transStart does without a host connection.
	 */
	@Override
	public void onConnected() {
		Log.e(DEBUG_TAG, "CONNECT SUCCESS");
		mSendCMDHandler.post(new Runnable() {
			public void run() {
				int connectRet = mCommunicateManager.openDevice(mDeviceInfo
						.getIdentifier());
				if (0 != connectRet) {
					if (-4 == connectRet) {
						transError(ErrorResult.TRANS_ERROR_DEVICE_OUT,
								ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_DEVICE_OUT));
					} else {
						transError(ErrorResult.TRANS_ERROR_DEVICE_OPEN,
								ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_DEVICE_OPEN));
					}
					return;
				}
				random = nextRandom();

				String hexDataToM35 = PackMess.packMesg(transInElement);
				transCallBack.onTradeStart();
				Message msg = mSendCMDHandler.obtainMessage();
				msg.what = 3;
				msg.obj = hexDataToM35;
				mSendCMDHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Host reply path: in WAITING_POSP2M35 the bytes are turned into hex and queued as message 0;
	 * the progress message is sent whatever the state.
	 */
	@Override
	public void onDataReceived(byte[] data) {
		synchronized (mStateLock) {
			Log.e(DEBUG_TAG, "receivePospData:" + mState);
			transCallBack.onTradeOperMessage(ProgressTips.RECV_POSP_SUCCESS);
			switch (mState) {
			case STATE_WAITING_M352POSP:
			case STATE_WAITING_M352CLIENT:
				closeResource();
				transError(ErrorResult.M35_RESP_RECV_POSP_IN_EXCEPTION_STATE,
						ErrorResult.getErrorDesc(ErrorResult.M35_RESP_RECV_POSP_IN_EXCEPTION_STATE));
				break;
			case STATE_WAITING_POSP2M35:
				Log.e(DEBUG_TAG, "发送POSP TO M35 报文");
				setState(TransManagerState.STATE_WAITING_M352CLIENT);
				Message msg = mSendCMDHandler.obtainMessage();
				msg.what = 0;
				msg.obj = StringUtil.bytesToHexString(data, data.length);
				mSendCMDHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Once the 8583 data has reached the host, receiving starts; its result arrives in
	 * onDataReceived or onError.
	 */
	@Override
	public void onDataSent(byte[] data) {
		Log.e(DEBUG_TAG, "成功发送数据");
		transCallBack.onTradeOperMessage(ProgressTips.SEND_POSP_SUCCESS);
		transCallBack.onTradeOperMessage(ProgressTips.RECVING_POSP);
		pospSocket.recv();
	}

	/**
	 * Connect failures map to TRANS_ERROR_SOCKET_CONNECT, send failures to
	 * TRANS_ERROR_SOCKET_SEND, and every other error to TRANS_ERROR_SOCKET_RECEIVE.
	 */
	@Override
	public void onError(SocketOperatorError error) {
		if (error == SocketOperatorError.CONNECTED_FIAILED) {
			Log.e(DEBUG_TAG, "连接POSP失败");
			transError(ErrorResult.TRANS_ERROR_SOCKET_CONNECT,
					ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_SOCKET_CONNECT));
		} else if (error == SocketOperatorError.SEND_FAILED) {
			closeResource();
			int tranError = ErrorResult.TRANS_ERROR_SOCKET_SEND;
			transError(tranError, ErrorResult.getErrorDesc(tranError));
		} else {
			closeResource();
			int tranError = ErrorResult.TRANS_ERROR_SOCKET_RECEIVE;
			transError(tranError, ErrorResult.getErrorDesc(tranError));
		}
	}
	 /**
     * 打开M35设备
     */
    public boolean openDevice(DeviceInfo deviceInfo, TransCallBack transCallBack) {
    	// Returns false for a null callback, a failed activateDevice or a nonzero openDevice,
    	// without calling the callback; on success the device is chosen and open.
    	boolean result = false;
    	do{
    		
    		if(transCallBack == null){
    			break;
    		}
    		this.transCallBack = transCallBack;
			if(activateDevice(deviceInfo) != 0){
				break;
			}
			int ret = mCommunicateManager.openDevice(mDeviceInfo.getIdentifier());
			
			if(ret != 0){
				break;
			}
			result = true;
    	}while(false);
		return result;

    }
    /**
     * 异步接口
     */
    public void openDevice(DeviceInfo deviceInfo, TransCallBack transCallBack, final OpenResult openResult) {
    	// Runs the synchronous openDevice on a new thread and reports its outcome through
    	// OnOpenResult on that thread.
    	final DeviceInfo info = deviceInfo;
    	final TransCallBack back = transCallBack;
    	final OpenResult result = openResult;
    	 new Thread(new Runnable() {
             @Override
             public void run() {
                 if (openDevice(info, back)) {
                	 result.OnOpenResult(true);
                 } else {
                	 result.OnOpenResult(false);
                 }
             }
         }).start();
    	
    }
    /**
     * 关闭设备
     */
    public void closeDevice(){
    	// Closes the current manager's resources only; state and mDeviceInfo stay as they are.
    	if(mCommunicateManager != null){
    		mCommunicateManager.closeResource();
    	}
    }

    /**
     * 下载文件
     *
     * @param filePath     文件路径
     * @param callback     下载详细状态返回回调
     */
    public void updateFirmware(String filePath,DownloadCallback callback) {
		// Sends a fixed command through the current manager and starts downLoad only when the
		// reply is exactly "9000"; any other reply is ignored. Timeouts, errors and progress are
		// forwarded to communicationCallBack, so they end in transError and onTradeFail.
		List<Byte> sendbytes = new ArrayList<Byte>();

		sendbytes.add((byte) 0xF6);
		sendbytes.add((byte) 0x00);

		sendbytes.add((byte) 0x07);

		sendbytes.add((byte) 0x53);
		sendbytes.add((byte) 0x44);
		sendbytes.add((byte) 0xDD);
		sendbytes.add((byte) 0x5A);
		sendbytes.add((byte) 0xA5);

		sendbytes.add((byte) 0x00);
		sendbytes.add((byte) 0xff);
		sendbytes.add((byte) 0xca);
		sendbytes.add((byte) 0x03);

				int ret = mCommunicateManager.exchangeData(sendbytes, timeout * 1000, new CommunicationCallBack() {

					@Override
					public void onTimeout() {
						Log.d("OpenFileDemo","onTimeout");
						communicationCallBack.onTimeout();
					}

					@Override
					public void onSendOK() {
						Log.d("OpenFileDemo","onSendOK");
						communicationCallBack.onSendOK();
					}

					@Override
					public void onReceive(byte[] data) {
						Log.d("OpenFileDemo","onReceive "+ ByteUtils.byteArray2HexString(data));
						if(null!=data&&ByteUtils.byteArray2HexString(data).equalsIgnoreCase("9000"))
						{
							mCommunicateManager.downLoad(filePath, callback);
						}
					}

					@Override
					public void onProgress(byte[] data) {
						Log.d("OpenFileDemo","onProgress");
						communicationCallBack.onProgress(data);
					}

					@Override
					public void onError(int errorcode, String message) {
						Log.d("OpenFileDemo","onError");
						communicationCallBack.onError(errorcode, message);
					}
				});

				if (0 != ret) {
					transError(ErrorResult.TRANS_ERROR_AUDIO_SEND,
							ErrorResult.getErrorDesc(ErrorResult.TRANS_ERROR_AUDIO_SEND));
				}

   }



    /**
     * Result of the asynchronous openDevice, called once with true when the device opened.
     */
    public interface OpenResult{
    	public void OnOpenResult(boolean result);
    }
}
