/*
 * Runs request-reply exchanges with a point-of-sale reader through the overridable hooks Start,
 * write, read, Stop, Close and Reset, whose base versions are stubs. SendData claims the isRunning
 * flag, calls Start, starts a SendThread and waits on the calling thread's monitor for at most the
 * timeout. The SendThread writes the request, polls read for a matching reply, chooses Reset or
 * Stop, stores the bytes in response and wakes the caller. Results and error codes travel as ints
 * encoded by HexUtil.intToHex, and progress is reported to the listener under the event ids below.
 */
package zenmeza.qpos.bluetooth;

import android.content.Context;

import zenmeza.qpos.bluetooth2.BtDeviceInfo;
import zenmeza.qpos.util.AppLog;
import zenmeza.qpos.util.DebugSettings;

import java.util.ArrayList;
import java.util.Arrays;

abstract public class PosBase {

	/**
	 * Event ids passed to the listener's onEvent; the send and receive ids carry hex strings, and
	 * the two time-consuming ids carry milliseconds.
	 */
	public static final int POSStatus = 3073;

	public static final int POSSendData = 3074;

	public static final int POSReceiveData = 3075;

	public static final int POSPlug = 3076;

	public static final int LocalBTNameChanged = 3077;

	public static final int RemoteBTDevice = 3078;

	public static final int POSConnimeConsuming = 3079;

	public static final int POSCommimeConsuming = 3080;

	private BtEventListener mEvent;

	/**
	 * Written by SendThread and read by SendData after the wait, hence volatile.
	 */
	public volatile byte[] response;

	/**
	 * Claimed in SendData under the instance lock; sleep_ms returns it, so clearing it also ends a
	 * receive poll.
	 */
	public volatile boolean isRunning = false;

	/**
	 * 9990 means no result yet. SendData sets it before each exchange, and its exception path
	 * treats it, together with a live SendThread, as a timeout.
	 */
	private volatile int result = 9990;

	private Context mContext;

	public static final int SleepTime = 100;


	public void setULpara(byte type, byte revcMode, byte sender, byte mg,
			byte uMgMode, byte uMgKeyMode) {
	}

	protected void Reset() {
	}

	public void setCS(int a) {
	}

	public void setCS(String b) {
	}

	public void setBTAccept(boolean bl) {
	}

	public boolean setConnectTimer(int i) {
		return false;
	}



	public void Stop() {
	}

	/**
	 * 8195 is the success value SendData requires, so a subclass that keeps this Start always
	 * passes the check.
	 */
	protected int Start() {
		return 8195;
	}

	public void Close() {
	}

	public void Destroy() {
		CancelListener();
		Close();
	}

	protected int write(byte[] buf, int dataType, int timeout,
			boolean readResult) {
		return 9986;
	}

	protected byte[] read() {
		return new byte[0];
	}

	protected void startSwipeCard() {
	}

	protected void cancelSwipeCard() {
	}


	public boolean SetBlueToothAddress(String addr) {
		return false;
	}

	public void setDebugMode(int mode) {
	}



	public boolean OpenBT() {
		return false;
	}

	public boolean isBTEnabled() {
		return false;
	}

	public int getState() {
		return 8192;
	}

	public BtDeviceInfo getLocalBTDevice() {
		return new BtDeviceInfo("", "", 0, 0);
	}

	public boolean CloseBT() {
		return false;
	}

	/**
	 * Any exception from the listener, including a null listener, is swallowed here; SendThread
	 * and SendData call mEvent directly instead.
	 */
	public void setEvent(int event_id, Object value) {
		try {
			mEvent.onEvent(event_id, value);
		} catch (Exception e) {
		}
	}

	/**
	 * The reader was plugged in (audio jack); reported as POSPlug true.
	 */
	protected void onPlugin() {
		setEvent(POSPlug, true);
	}

	/**
	 * The reader was pulled out; reported as POSPlug false.
	 */
	protected void onPlugout() {
		setEvent(POSPlug, false);
	}

	public boolean startBTDiscovery() {
		return false;
	}

	public boolean isBTDiscovering() {
		return false;
	}

	public ArrayList getBTBondedDevices() {
		return new ArrayList<BtDeviceInfo>();
	}

	public String getBTVersion() {
		return "no";
	}

	/**
	 * The listener is stored even when the context is null; the context is stored only when both
	 * are non-null.
	 */
	public boolean setListener(Context ct, BtEventListener listener) {
		mEvent = listener;
		if (ct == null || listener == null)
			return false;

		mContext = ct;
		return true;
	}

	public void CancelListener() {
		mContext = null;
		mEvent = null;
	}

	public boolean removeBonded(String address) {
		return false;
	}

	public boolean removeAllBonded() {
		return false;
	}

	public boolean cancelBTDiscovery() {
		return false;
	}





	private final class SendThread extends Thread {

		private Thread caller;

		private byte[] request;

		private int timeoutSec;

		private int mode;

		private boolean stopWhenDone;

		private byte[] expected;

		private boolean expectReply;

		private volatile boolean finished = false;

		public SendThread(Thread caller, byte[] request, int timeout,
				byte[] expected, int mode, boolean stopWhenDone,
				boolean expectReply) {

			this.caller = caller;
			this.request = request;
			this.timeoutSec = timeout;
			this.expected = expected;
			this.mode = mode;
			this.stopWhenDone = stopWhenDone;
			this.expectReply = expectReply;
		}

		public final void run() {

			try {

				boolean connectionDone = true;

				// A null or empty request writes nothing and starts the swipe thread instead, then
				// goes on to receive with result 0.
				if (request != null && request.length > 0) {
					String requestInHEX = HexUtil.toHex(request);
					mEvent.onEvent(POSSendData, requestInHEX);
					DebugSettings.log(mContext, "写入的数据：" + requestInHEX);
					AppLog.log("Length:" + requestInHEX.length() + "~写入的数据:"
							+ requestInHEX);
					result = write(request, mode, timeoutSec, false);

				} else {
					result = 0;
					startSwipeCard();
				}

				if (result == 0 && expectReply) {


					response = receive(timeoutSec, expected, mode);

					// A reply counts as a success only with at least nine bytes and a zero byte at
					// index 6; anything else leads to Stop.
					connectionDone = response.length >= 9 && response[6] == 0;
					setStop(connectionDone, stopWhenDone);

				} else if (result == 9990) {
					response = HexUtil.intToHex(result);
				} else {
					response = HexUtil.intToHex(result);
					connectionDone = result == 0;
					setStop(connectionDone, stopWhenDone);
				}

			} catch (Exception e) {
				do {
					// Thread.interrupted also clears the flag; an interrupt, as sent by SendData
					// on timeout, gives 9989, any other exception 9986.
					if (Thread.interrupted()) {
						result = 9989;
						response = HexUtil.intToHex(result);
					} else {
						result = 9986;
						response = HexUtil.intToHex(result);
					}

					AppLog.log("发送数据唤醒App子线程异常！");
				} while (false);

			} finally {
				// The caller holds this monitor from thread.start until wait releases it, so
				// notifyAll cannot fire before the caller waits; finished lets the caller tell
				// completion from timeout.
				synchronized (caller) {
					finished = true;
					caller.notifyAll();
				}
			}
		}

		// polls read() every SleepTime ms until a matching reply arrives or the tick budget runs out
		private final byte[] receive(int timeoutSec, byte[] expected, int mode) {

			// For timeoutSec 8 the loop allows 80 ticks of 100 ms, about 8 s plus read time; with
			// 0 it returns 9990 after a single empty poll.
			int timeoutTicks = timeoutSec * 10;
			byte response[] = null;
			int i = 0;
			while (response == null) {

				response = read();

				if (response != null && response.length != 0) {

					AppLog.log("Verify:" + HexUtil.toHex(response));


					if (mode != -1) {

						// Non-packet data other than the 9988 code is replaced by 9991 and ends
						// the loop.
						if (!PacketUtil.isDataPacket(response)) {
							if (HexUtil.bytesToInt(response) != 9988)
								response = HexUtil.intToHex(9991);

						} else if (response[6] == 0) {


							// A zero-status packet whose response code differs from expected is
							// dropped and polling continues; a matching one is kept unless
							// checkPacket returns something other than the encoded 0, which then
							// replaces it.
							if (!Arrays.equals(
									PacketUtil.getResponseCode(response),
									expected)) {
								response = null;
							} else {
								byte[] buf = PacketUtil.checkPacket(response,
										mode);
								if (!Arrays.equals(buf, HexUtil.intToHex(0)))
									response = buf;
							}
						}
					}
				} else {
					response = null;
				}

				if (response != null && response.length > 0) {
					break;
				}

				if (++i > timeoutTicks) {
					response = HexUtil.intToHex(9990);
					AppLog.log("Receive time out");
					break;
				}

				// A false return, from an interrupt or a cleared isRunning, ends the poll with
				// 9989.
				if (!sleep_ms(SleepTime)) {
					response = HexUtil.intToHex(9989);
					break;
				}
			}

			cancelSwipeCard();

			String responseInHEX = HexUtil.toHex(response);
			mEvent.onEvent(POSReceiveData, responseInHEX);
			DebugSettings.log(mContext, "读取的数据：" + responseInHEX);
			AppLog.log("读取的数据:" + responseInHEX);

			return response;
		}
	}

	private final void setStop(boolean succeeded, boolean stopWhenDone) {
		// Success with stopWhenDone false calls Reset; a failure, or stopWhenDone true, calls Stop.
		if (succeeded && !stopWhenDone)
			Reset();
		else
			Stop();
	}

	public byte[] powerOff() {

		byte[] request = PacketUtil.buildPacket((byte) 0x0a, (byte) 0x03,
				(byte) 0x0a, null);

		String requestInHex = HexUtil.toHex(request);
		DebugSettings.log(mContext, "写入的数据：" + requestInHex);
		AppLog.log("写入的数据:" + requestInHex);

		// expectReply is false, so no reply is awaited and the result depends on write alone.
		return SendData(request, 8, new byte[] { (byte) 0x0A, (byte) 0x03 }, 3,
				true, false);
	}

	public final byte[] SendData(byte[] command, int timeout, byte[] verify,
			int dataType) {

		// stopWhenDone defaults to true.
		return SendData(command, timeout, verify, dataType, true);
	}

	public final byte[] SendData(byte[] command, int timeout, byte[] verify,
			int dataType, boolean stopWhenDone) {

		// expectReply defaults to true, so a reply is awaited.
		return SendData(command, timeout, verify, dataType, stopWhenDone, true);
	}


	public final byte[] SendData(byte[] command, int timeout, byte[] verify,
			int dataType, boolean stopWhenDone, boolean expectReply) {

		// Test-and-set under the instance lock: a second concurrent call gets 7681 at once.
		synchronized (this) {
			if (isRunning) {
				return HexUtil.intToHex(7681);
			} else {
				isRunning = true;
			}
		}

		SendThread thread = null;

		try {

			long cTime[] = new long[1];
			cTime[0] = System.nanoTime();
			int startResult = Start();
			cTime[0] = (System.nanoTime() - cTime[0]) / 1000000;
			mEvent.onEvent(POSConnimeConsuming, cTime[0]);

			// Any Start result other than 8195 stops the device and is returned as the encoded
			// code.
			if (startResult != 8195) {
				Stop();
				isRunning = false;
				return HexUtil.intToHex(startResult);
			}

			result = 9990;
			cTime[0] = System.nanoTime();

			thread = new SendThread(Thread.currentThread(), command, timeout,
					verify, dataType, stopWhenDone, expectReply);

			// SendThread notifies this thread when it is done; otherwise the wait ends after the timeout
			synchronized (Thread.currentThread()) {
				thread.start();
				Thread.currentThread().wait(timeout * 1000);
			}



			cTime[0] = (System.nanoTime() - cTime[0]) / 1000000;
			mEvent.onEvent(POSCommimeConsuming, cTime[0]);

			// If the thread has not finished, the wait ran out, so the device is
			// closed and the thread interrupted.
			if (!thread.finished) {
				Close();
				thread.interrupt();
				AppLog.log("通讯超时");
				thread = null;
				isRunning = false;
				return HexUtil.intToHex(9990);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Only a still-pending exchange is closed and interrupted; in every case this path
			// stops the device and returns 7682.
			if (thread != null && result == 9990 && thread.isAlive()) {
				Close();
				thread.interrupt();
			}
			Stop();
			isRunning = false;
			return HexUtil.intToHex(7682);
		}


		isRunning = false;
		// response is whatever SendThread stored: reply bytes or an encoded code such as 9986 or
		// 9989.
		return response;
	}

	protected final boolean sleep_ms(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			return false;
		}
		return isRunning;
	}
}
