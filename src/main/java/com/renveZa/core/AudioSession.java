/*
 * Runs a request/reply exchange over the device's audio path. A payload is wrapped by the native
 * parser into 72-byte frames, and each frame is turned into PCM samples and played through an
 * AudioTrack. The reply is captured from the microphone by AudioRecord and decoded natively.
 * interact calls sendWithRetryAndCheck2, which reopens the devices for each attempt, calls
 * sendAndReceive (playAudio, then receiveAudioData) and closes them again; parseResponse then
 * unpacks the reply. Recording, analysis and playback each run on their own thread in one
 * ThreadGroup, coordinated by the volatile recording and running flags, headerFound, and the
 * headerLock and playLock monitors. start must come before interact: while running is false,
 * interact returns status -15.
 */
package com.renveZa.core;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Process;
import android.os.SystemClock;

import com.renveZa.nativeInterface.NativeAudioDataParser;
import com.renveZa.packet.PacketParser;
import com.renveZa.profiles.AppConfig;
import com.renveZa.profiles.DeviceProfile;
import com.renveZa.profiles.ProfileLoader;
import com.renveZa.storage.Logger;
import com.renveZa.storage.PcmWriter;
import com.renveZa.storage.PlaybackNotifier;
import com.renveZa.storage.SdCardFinder;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class AudioSession {

	/**
	 * Two-value session state; the state field starts at FINISHED.
	 */
	public enum SessionState {
		FINISHED, RUNNING
	}

	/**
	 * Used both for the AudioTrack and as the rate passed to the AudioRecord constructor.
	 */
	private final int sampleRate = 44100;// 播放采样率

	/**
	 * Only feeds AudioRecord.getMinBufferSize in innerOpen.
	 */
	private int recordSampleRate = 44100;// 录音采样率

	// 单双声道选择
	private final int channelCount = 2;

	// 录音精度
	private final int bitDepth = 16;

	// 每个采样的字节数
	private final int frameBytes = bitDepth >> 3;

	/**
	 * Set true by RecordTask.run and false by stopRecordThreads; the record loop continues only
	 * while this and running are both true.
	 */
	private volatile boolean recording = false;

	/**
	 * Set by start and stop. The retry loop, parseResponse, receiveAudioData and the record loop
	 * all check it, and a false value ends them with status -15.
	 */
	private volatile boolean running = false;

	private AudioRecord recorder = null;

	/**
	 * 播放缓冲区大小
	 */
	private int playbackBufferSize = 0;

	/**
	 * 录音缓冲区大小
	 */
	private int recordBufferSize = 0;

	/**
	 * Every worker thread is created in this group so that stopRecordThreads can count and
	 * interrupt them together.
	 */
	private ThreadGroup threadGroup = new ThreadGroup(this.toString());

	private Thread recordThread = null;

	private Thread analysisThread = null;

	private Thread playbackThread = null;

	private PcmWriter waveWriter = new PcmWriter();

	private PlaybackNotifier playbackNotifier = new PlaybackNotifier();

	/**
	 * RecordTask notifies this monitor once the first loud sample is found, or when it exits
	 * without one; receiveAudioData waits on it for up to headerTimeoutMs.
	 */
	private Object headerLock = new Object();

	/**
	 * In UP mode, playAudio waits here until RecordTask has done four reads, so playback starts
	 * only once recording is under way.
	 */
	private Object playLock = new Object();

	/**
	 * Monitors that a sender may be blocked on; innerClose wakes each one, and sendAndReceive
	 * clears the list at the start of each exchange.
	 */
	private LinkedList pendingWaiters = new LinkedList();

	/**
	 * Written by the record thread and reset by stopRecordThreads and sendAndReceive, so a header
	 * from an earlier exchange is never reused.
	 */
	boolean headerFound = false;

	boolean wavTailFound = false;

	private AudioTrack playbackTrack;
	private RecordTask recordTask = null;

	private static AudioSession instance = null;
	/**
	 * Picks when recording starts: UP before playback, MIDDLE from the playback thread right after
	 * the write, DOWN after playAudio's playback returns 0.
	 */
	DeviceProfile.Position syncMode = DeviceProfile.defaultPosition;
	boolean waitForSignal = false;
	boolean delayAfterSync = false;
	// 录音缓冲区倍数
	private int bufferMultiplier = 2;

	/**
	 * Held for the whole of playAudio so that only one playback and record cycle runs at a time.
	 */
	private Object openLock = new Object();
	private Object closeLock = new Object();

	private SessionState state = SessionState.FINISHED;

	private DeviceProfile config = null;
	private boolean configLoaded = false;

	private Activity activity = null;

	private SessionListener listener = null;

	/**
	 * Resolves the SD card path once and caches it in AppConfig; the native log path is set only
	 * when a path was found.
	 */
	public static void initLogPath() {
		if (AppConfig.sdCardPath == null) {
			AppConfig.sdCardPath = SdCardFinder.findSdCardPath();
			if (AppConfig.sdCardPath != null) {
				NativeAudioDataParser.setLogSavePath(AppConfig.sdCardPath);
			}
		}
	}

	/**
	 * The devices are opened before running is set, so no loop sees running true with an unopened
	 * recorder.
	 */
	public final int start() {
		innerOpen();
		this.running = true;
		return 0;
	}

	/**
	 * running is cleared first so that every loop and wait sees the stop before the devices are
	 * torn down.
	 */
	public final int stop() {
		this.running = false;

		innerClose();

		return 0;
	}

	/**
	 * Rebuilds the playback track, waits for any earlier record thread to end, then makes up to
	 * three attempts to get an initialized AudioRecord. If all three fail, the recorder stays
	 * uninitialized and playAudio reports -5; this method itself always returns 0.
	 */
	private synchronized int innerOpen() {
		Logger.logInfo(">> innerOpen");
		openPlaybackTrack();

		if (recordThread != null && recordThread.isAlive()) {
			Logger
					.logVerbose("Record thread is alive ,so wait until it was killed!");
			try {
				recordThread.join();
				recordThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace(); }
		}

		for (int i = 0; i < 3; i++) {
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}

			// For example, a minimum of 3584 bytes with bufferMultiplier 2 gives 7168, which
			// RecordTask also uses as its read length.
			recordBufferSize = AudioRecord.getMinBufferSize(
					recordSampleRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			Logger.logVerbose("最小录音缓冲区为:" + recordBufferSize);
			recordBufferSize = recordBufferSize * bufferMultiplier;

			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);

			// Only an uninitialized recorder causes another attempt.
			if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
				continue;
			} else {
				break;
			}

		}
		Logger.logInfo(">> innerOpen over!");
		return 0;
	}

	/**
	 * One value sets both the header wait and the analysis wait.
	 */
	public final void setTimeout(int tms) {
		parseTimeoutMs = tms;
		headerTimeoutMs = tms;
	}

	/**
	 * parseTimeoutMs limits the analysis task; headerTimeoutMs limits the header wait and the
	 * UP-mode start handshake.
	 */
	int parseTimeoutMs = 4000;
	int headerTimeoutMs = 3000;

	/**
	 * 和软解通信的方法,对数据包进行封包,和发送  读取应答数据包解包
	 * 流程 调用sendWithRetryAndCheck2,若需要会自动进行分批发送
	 * sendWithRetryAndCheck2: innerOpen，sendAndReceive，重发等处理， 之后数据丢给parseResponse
	 * 得到返回的数据解析，并校验数据校验
	 */
	public final AudioPacket interact(byte[] data) {
		// 发送并检查结果
		AudioPacket rst = null;

		rst = sendWithRetryAndCheck2(data);

		// A nonzero status is an error code. Zero means data holds the raw reply, still to be parsed
		// into the final result.
		if (rst.status != 0) {
			Logger.logInfo("此次interact结束了  不成功 cmd:1 错误码:" + rst.status,
			               "dataIO");
		} else {
			if (rst.status == 0) {
				rst = parseResponse(rst.data);
				// 解析结果
				Logger.logInfo("##本轮交互返回码为:" + rst.status);

				if (rst.data != null) {
					Logger.logInfo("##本轮接收到有效数据 总长度为:"
											+ rst.data.length);
				}

				if (AppConfig.verboseLogEnabled
						   && (rst.data != null) && (rst.data.length >= 2)) {
					Logger.logVerbose("##本轮接收到有效数据 内容为:"
					                  + HexUtils.toHexString(rst.data),
									                "dataIO");

					byte[] tempData = new byte[rst.data.length - 1 - 1];

					System
							.arraycopy(rst.data, 0, tempData, 0, rst.data.length
											   - 1 - 1);
				}
			}

			Logger.logInfo("此次interact结束了 成功  cmd:1", "dataIO");
		}

		return rst;
	}

	/**
	 * Plays one frame and captures its reply. Null data gives -9, and a nonzero playAudio status
	 * is returned without recording a reply. The native sample buffer is cleared after each
	 * receive so the next exchange starts empty.
	 */
	private synchronized AudioPacket sendAndReceive(byte[] data) {
		Logger.logInfo(">> send start");

		pendingWaiters.clear();
		if (recordThread != null && recordThread.isAlive()) {
			Logger
					.logVerbose("Record thread is alive ,so wait until it was killed!");
			try {
				recordThread.join();
				recordThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		AudioPacket pack = null;
		if (data == null) {
			Logger.logInfo("发送的数据输入有误，请检查，哥们!");
			pack = new AudioPacket(-9);
		} else {

			if (AppConfig.verboseLogEnabled) {
				StringBuilder builder = new StringBuilder();
				for (byte b : data) {
					builder.append(String.format("%02x ", b));
				}
				Logger.logVerbose("##单次发送数据 :" + builder.toString(),
								                "dataIO");
			}

			// Reset before playback, because in UP and MIDDLE modes the record thread can already
			// set it while the frame is still playing.
			headerFound = false;
			int ret = playAudio(data);

			if (ret != 0) {
				pack = new AudioPacket(ret);
			} else {
				pack = receiveAudioData();

				//  输出 单次发送 接受包数据
				if (AppConfig.verboseLogEnabled && (pack != null) && (pack.data != null)) {
					StringBuilder builder = new StringBuilder();
					for (byte b : pack.data) {
						builder.append(String.format("%02x ", b));
					}
					Logger.logVerbose("##单次接受 结果:" + pack.status
									+ " 接受到数据 :" + builder.toString(),
									                 "dataIO");
				}
				NativeAudioDataParser.clearAudioData();
			}
		}

		return pack;
	}

	/**
	 * Stops the record threads, then wakes every registered waiter so that a blocked playAudio or
	 * receiveAudioData returns at once. It then releases the track, stops the recorder and ends
	 * native analysis. It runs after every retry attempt as well as from stop.
	 */
	private int innerClose() {

		synchronized(closeLock) {
		Logger.logInfo(">> innerClose");
		stopRecordThreads();

		for (Object it : pendingWaiters) {
			synchronized (it) {
				try {
					it.notifyAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		releasePlaybackTrack();

		stopRecorder();
		NativeAudioDataParser.stopAnalysis();
		Logger.logInfo(">> innerClose over!");
			return 0;
		}
	}

	/**
	 * Turns on both debug and verbose logging and enables native logcat output.
	 */
	public static void enableDebug() {
		AppConfig.debugLogEnabled = true;
		AppConfig.verboseLogEnabled = true;
		NativeAudioDataParser.setLogcat(true, true);
	}

	/**
	 * Wraps the payload with mode 1, or an empty payload when parseResponse asks for a follow-up
	 * packet, and sends it frame by frame. Each frame gets up to three attempts. An attempt
	 * succeeds only when the status is 0 and the reply is a valid packet that is neither an ack
	 * (-13) nor type 1 (-14); a valid status with an invalid reply becomes -12. An empty wrap
	 * gives -17.
	 */
	private AudioPacket sendWithRetryAndCheck2(byte[] data) {
		byte[] wrappedData = null;
		if (data != null) {
			wrappedData = NativeAudioDataParser.wrap(data, data.length, 1);
		} else {
			wrappedData = NativeAudioDataParser.wrap(null, 0, 1);
		}

		// 按72字节分帧发送
		int frameCount = wrappedData.length / 72;

		byte[] buff = new byte[72];
		int frameIndex = 0;
		while (true) {
			AudioPacket pack = null;

			if (wrappedData != null && wrappedData.length != 0) {
				System.arraycopy(wrappedData, frameIndex * 72, buff, 0, 72);
				byte[] frame = buff;
				//重试
				for (int i = 0; i < 3 && running; i++) {
					// 发送并检查结果
					innerOpen();
					pack = sendAndReceive(frame);

					// 检验
					PacketParser parser = new PacketParser();
					parser.setData(pack.data);

					Logger.logInfo("sendWithRetryAndCheck(): "
									+ "the return flag of send mission:" + pack.status, "dataIO");

					if (pack.status == 0 && parser.isValid()) {
						if (parser.isAck()) {
							pack.status = -13;
						} else if (parser.getType() == 1) {
							pack.status = -14;
						} else {
							break;
						}
					} else {
						if (pack.status == 0) {
							pack.status = -12;
						}
						// -4 means no header was heard in time, and only then is the same frame
						// resent; after any other failure, the next attempt sends a mode-2 wrap
						// instead.
						if (pack.status != -4) {
							frame = NativeAudioDataParser.wrap(null, 0, 2);
						}
					}

					Logger.logInfo("sendWithRetryAndCheck(): "
									+ "the error flag after checked:" + pack.status, "dataIO");

					innerClose();
				}

				if (!running && pack == null) {
					pack = new AudioPacket(-15);
				}

				Logger.logInfo("sendWithRetryAndCheck(): "
								+ "the Final return flag of sendWithRetryAndCheck mission:"
								+ pack.status, "dataIO");

				// 本帧成功则继续发送下一帧
				if (pack != null && pack.status == 0) {
					// Only a successful frame moves on to the next one; a failure, or the last
					// frame, falls through and returns this packet.
					frameIndex++;
					if (frameIndex < frameCount && running) {
						continue;
					}
				}
			} else {
				pack = new AudioPacket(-17);
			}

			if (!running && pack == null) {
				pack = new AudioPacket(-15);
			}
			return pack;
		}
	}

	/**
	 * Collects the reply payload into a 1024-byte buffer. A single-packet reply (sub-type 1) must
	 * carry data, or the status is -16. Other sub-types are treated as a packet count, and the
	 * remaining packets are fetched one by one.
	 */
	private AudioPacket parseResponse(byte[] data) {
		AudioPacket rs = new AudioPacket(0);
		PacketParser parser = new PacketParser(data);
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		buffer.clear();

		if (!parser.isValid()) {
			rs.status = -12;
		} else {
			// A packet count of 0 with type 3 is reported as status 1000 with no data, not as an
			// error.
			if ((parser.getSubType() == 0)
					    && (parser.getType() == 3)) {
				rs.status = 1000;
				rs.data = null;
			} else if (parser.getSubType() == 1) {
				// An empty single-packet payload is reported as -16 rather than as success.
				if (parser.getDataLength() > 0) {
					int ret = parser.readPayload(buffer);
					if (ret < 0) {
						rs.status = -16;
					} else {
						rs.data = new byte[buffer.position()];
						buffer.flip();
						buffer.get(rs.data);
					}
				} else {
					rs.status = -16;
				}
			} else {
				// Multi-packet replies loop until packetIndex (the sequence nibble) reaches
				// packetCount (the sub-type nibble). Each further
				// packet is fetched by a new sendWithRetryAndCheck2(null) exchange, and its error
				// code replaces the result.
				do {
					byte packetCount = parser.getSubType();
					byte packetIndex = parser.getSequence();

					int size = parser.getDataLength();

					if (size > 0) {
						if (parser.readPayload(buffer) < 0) {
							rs.status = -16;
							return rs;
						}

					} else if (size < 0) {
						rs.status = -16;
						return rs;
					}

					// Ends once the sequence reaches the count. For example, with packetCount 3, a
					// packet with index 1 triggers another fetch, and the packet with index 3
					// copies the gathered bytes and stops.
					if (packetCount <= packetIndex) {

						rs.data = new byte[buffer.position()];
						buffer.flip();
						buffer.get(rs.data);
						break;
					} else {
						// 继续接收后续数据包
						AudioPacket tmp = sendWithRetryAndCheck2(null);
						if (tmp.status == 0) {
							parser.setData(tmp.data);
						} else {
							rs = tmp;
							break;
						}
					}
				} while (running);

				// Stopping mid-sequence replaces any partial data with -15.
				if (!running) {
					rs = new AudioPacket(-15);
				}
			}
		}

		return rs;
	}

	/**
	 * Stamps the start time, opens the wave writer and starts a new RecordTask; each call makes a
	 * new thread in threadGroup.
	 */
	private void startRecordThread() {
		HexUtils.lastTimestamp = SystemClock.elapsedRealtime();

		waveWriter.open();

		recordTask = new RecordTask();

		// 启动线程,开始录音
		recordThread = new Thread(threadGroup, recordTask);
		recordThread.start();
	}

	/**
	 * Under openLock, it stops leftover record threads and checks both devices. An uninitialized
	 * recorder gives -5; an uninitialized track is reopened once, and -8 is returned if that
	 * fails. It then plays the frame on its own thread and blocks on the result with no timeout.
	 * When recording starts depends on syncMode.
	 */
	private int playAudio(byte[] data) {
		int ret = 0;

		// 当上一次发送操作尚未完成时，新的请求应该等待
		synchronized(openLock) {
			stopRecordThreads();

			if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
				ret = -5;
				return ret;
			}

			if (playbackTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
				openPlaybackTrack();

				if (playbackTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
					ret = -8;
					return ret;
				}
			}

			if (syncMode == DeviceProfile.Position.UP) {
				startRecordThread();
				// It resumes when RecordTask notifies playLock on its fourth read, when innerClose
				// notifies the waiters it has registered, or after headerTimeoutMs.
				if (waitForSignal) {
					synchronized (playLock) {
						try {
							pendingWaiters.add(playLock);
							playLock.wait(headerTimeoutMs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// When the profile asks for it, a one-second pause follows the handshake before
				// playback begins.
				if (delayAfterSync) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			Logger.logInfo("开始播放音频");

			FutureTask<Integer> task = null;
			Callable<Integer> call = new PlaybackTask(data);
			task = new FutureTask<Integer>(call);
			playbackThread = new Thread(threadGroup, task);
			playbackThread.start();
			try {
				ret = task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
				ret = -15;
			} catch (ExecutionException e) {
				e.printStackTrace();
				ret = -15;
			}

			Logger.logInfo("播放音频结束 ret:" + ret);

			// In DOWN mode, recording starts only after a successful playback.
			if (ret == 0) {
				if (syncMode == DeviceProfile.Position.DOWN) {
					startRecordThread();
				}
			}
		}
		return ret;
	}


	/**
	 * Releases any old track and creates a streaming mono 16-bit track; the buffer is four times
	 * the minimum, so a minimum of 4096 gives 16384.
	 */
	private void openPlaybackTrack() {
		releasePlaybackTrack();

		playbackBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		Logger.logVerbose("最小播放缓冲区为:" + playbackBufferSize);

		// 播放缓冲区取最小值的4倍
		playbackBufferSize = playbackBufferSize * 4;

		playbackTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
								AudioFormat.ENCODING_PCM_16BIT, playbackBufferSize,
				AudioTrack.MODE_STREAM);

		playbackTrack.flush();
	}

	/**
	 * Waits for the record thread to report a header, unless one was already found during
	 * playback. With no header, the result is -4, or -15 if the session was stopped. Otherwise it
	 * runs the analysis task for up to parseTimeoutMs, and a timeout cancels it and gives -6.
	 * Every path stops the record threads before returning.
	 */
	private AudioPacket receiveAudioData() {
		Logger.logInfo("等待有效数据头捕获");

		AudioPacket rs = null;
		if (!running) {
			rs = new AudioPacket(-15);
			return rs;
		}

		if (!headerFound) {
			synchronized (headerLock) {
				try {
					headerLock.wait(headerTimeoutMs);
					pendingWaiters.add(headerLock);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (!headerFound) {
			if (!running) {
				rs = new AudioPacket(-15);
				return rs;
			}

			Logger.logInfo("在" + headerTimeoutMs + "内未能独到有效数据头，读取数据超时了！");
			stopRecordThreads();
			rs = new AudioPacket(-4);

		} else {
			//解析有效数据
			Logger.logInfo("音频解析开始");

			FutureTask<AudioPacket> task = null;
			Callable<AudioPacket> call = new AnalysisTask(recordTask);
			task = new FutureTask<AudioPacket>(call);
			analysisThread = new Thread(threadGroup, task);
			analysisThread.start();
			try {
				rs = task.get(parseTimeoutMs, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
				rs = new AudioPacket(-15);
			} catch (ExecutionException e) {
				e.printStackTrace();
				rs = new AudioPacket(-15);
			} catch (TimeoutException e) {
				e.printStackTrace();

				task.cancel(true);
				stopRecordThreads();
				rs = new AudioPacket(-6);

				return rs;
			}

			stopRecordThreads();
			Logger.logInfo("音频解析结束  isRecording:" + recording);
		}

		return rs;
	}

	/**
	 * Clearing recording ends the RecordTask loop; any live worker is then stopped through native
	 * stopAnalysis and a group-wide interrupt.
	 */
	private void stopRecordThreads() {

		setRecording(false);

		headerFound = false;
		if (threadGroup.activeCount() != 0) {
			Logger.logVerbose("读取线程组有线程运行，将结束之");
			NativeAudioDataParser.stopAnalysis();
			threadGroup.interrupt();
		} else {
			Logger.logVerbose("读取线程组无线程运行中");
		}
	}

	private void setRecording(boolean newState) {
		Logger.logVerbose("The flag 'isRecording' was changed from " + recording + " to " + newState);
		recording = newState;
	}

	/**
	 * Releases only an initialized track; release is repeated in the catch so the native channel
	 * is freed even when flush or stop throws.
	 */
	private void releasePlaybackTrack() {
		/**
		 *  stop停止播放，不关闭声音通道 flush清除尚未播放的缓冲区数据
		 * 	pause暂停播放，可以恢复 release关闭声音通道
		 * 关闭后再次发送，则需要再重新open释放音频通道
		 */
		if (playbackTrack != null && playbackTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			try {
				playbackTrack.flush();
				playbackTrack.stop();

				playbackTrack.release();
			} catch (Exception e) {
				playbackTrack.release();
				e.printStackTrace();
			}
		}
	}


	/**
	 * Stops the recorder only while it is actively recording.
	 */
	private void stopRecorder() {

		if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs native analysis over the samples RecordTask passes to addAudioData and returns the
	 * packet the native side builds.
	 */
	final class AnalysisTask implements Callable {

		public ByteBuffer buffer = null;
		public int retries = 1;

		RecordTask recordTask = null;

		@Override
		public final Object call() {
			if (AppConfig.testMode && AppConfig.logBuffer != null) {
				AppConfig.logBuffer.toString();
			}

			return NativeAudioDataParser.startAnalysis();
		}

		public AnalysisTask(RecordTask task) {
			recordTask = task;
		}
	}

	/**
	 * Generates the frame's samples natively and pads them with zeros up to playbackBufferSize;
	 * for example, 500 samples with a size of 16384 become 16384 samples, 15884 of them zero. The
	 * method writes them, records the send time, notifies the listener, starts recording in MIDDLE
	 * mode and returns 0 whatever the write result was.
	 */
	final class PlaybackTask implements Callable {
		private byte[] payload = null;

		@Override
		public Integer call() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			short[] data = NativeAudioDataParser.generateAudioData(payload, payload.length);
			int sampleCount = data.length;
			// 数据不足最小缓冲区时补零
			if (sampleCount < playbackBufferSize) {
				Logger.logVerbose("实际解析的数据长度：" + sampleCount +
								" 而音频最小缓冲区为:" + playbackBufferSize);
				short[] adaptData = new short[playbackBufferSize];
				Arrays.fill(adaptData, (short) 0);
				System.arraycopy(data, 0, adaptData, 0, data.length);
				data = adaptData;
			}

			playbackTrack.play();

			int ret =
				playbackTrack.write(data, 0, data.length);

			// 记录发送时间
			HexUtils.lastTimestamp = SystemClock.elapsedRealtime();

			Logger.logVerbose("将音频输出数据通过audioTrack写出结束！返回值:" + ret);
			playbackNotifier.onPlaybackFinished();
			Logger.logVerbose("播放总数据量:" + data.length);
			Logger.logVerbose("播放到：" + playbackTrack.getPlaybackHeadPosition());

			if (syncMode == DeviceProfile.Position.MIDDLE) {
				startRecordThread();
			}

			return 0;
		}

		public PlaybackTask(byte[] data) {
			payload = data;
		}

	}

	/**
	 * Reads the microphone until recording or running goes false. Reads before the header are
	 * skipped; once the header is found, samples are passed to the native parser, and the optional
	 * wave file gets every read.
	 */
	final class RecordTask implements Runnable {

		public RecordTask() {
		}

		@Override
		public final void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			setRecording(true);

			int loops = 0;
			int headerNotifyCount = 0;
			short[] catchedData = null;

			short[] buffer = new short[recordBufferSize];

			int samplesEachRead = 0;

			NativeAudioDataParser.clearAudioData();

			recorder.startRecording();
			Logger.logInfo("进入录音线程");

			try {
				int catchedDataLength;

				while (recording && running) {
					samplesEachRead = recorder
							.read(buffer, 0, recordBufferSize);

					long eachReadTime = SystemClock.elapsedRealtime();
					loops++;

					if (samplesEachRead > 0) {
						if (!recording) {
							break;
						}

						// 录音正式开始了。
						if (loops == 4 && waitForSignal
								    && syncMode == DeviceProfile.Position.UP) {
							Logger.logVerbose("录音正式开始了!");
							// 通知播放任务可以开始播放
							synchronized (playLock) {
								try {
									playLock.notifyAll();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}


						if (samplesEachRead >= 0) {

							if (AppConfig.saveFileEnabled) {
								if (samplesEachRead > 0) {
									short[] tmp = new short[samplesEachRead];
									System.arraycopy(buffer, 0, tmp, 0, samplesEachRead);

									waveWriter.write(tmp);
								}
							}

							catchedDataLength = samplesEachRead;

							// 有效数据在本次读取中的起始位置
							int contentStartIdx = 0;
							if (!headerFound && running) {
								boolean dataHeaderFound = false;
								// 每隔20个采样查找超过阈值的波形头
								for (int i = 0; i < catchedDataLength && running;
												     i += 20) {
									if (Math.abs(buffer[i]) >= config.maxLevel) {
										dataHeaderFound = true;
										contentStartIdx = i;
										break;
									}
								}

								if (dataHeaderFound) {
									headerFound = dataHeaderFound;
									Logger.logInfo("有效波形头已经捕获到！");
								} else {
									continue;
								}
							}

							// The counter makes the receiver be notified only once per thread.
							if (headerNotifyCount == 0 && headerFound) {
								headerNotifyCount++;

								synchronized (headerLock) {
									try {
										headerLock.notify();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							catchedData = null;

							if (headerFound) {
								catchedData = new short[catchedDataLength - contentStartIdx];
								WeakReference<short[]> ref = new WeakReference<short[]>(catchedData);

								System.arraycopy(buffer, contentStartIdx, catchedData, 0,
										catchedDataLength - contentStartIdx);
							}

							NativeAudioDataParser.addAudioData(catchedData, catchedData.length);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				// Wakes the receiver on failure so it does not wait out the full header timeout.
				synchronized (headerLock) {
					try {
						headerLock.notify();
					} catch (Exception ex) {
						e.printStackTrace();
					}
				}
				Logger.logVerbose("found exception when closing record thread");
			}

			// When the loop ends with no header, the receiver is woken at once; it then sees
			// headerFound false and returns -4 or -15.
			if (!headerFound) {
				synchronized (headerLock) {
					try {
						headerLock.notify();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			if (recorder != null) {
				stopRecorder();
			}

			Logger.logVerbose("!录音线程结束了  各条件位: isRecording:"
					                  + recording + " wavTailFound:" + wavTailFound);

			waveWriter.close();
		}
	}

	/**
	 * Stores itself as the shared instance, loads profile 1, copies its sync and buffer settings,
	 * and hands the adapter parameters to the native parser. config stays in use afterwards,
	 * because RecordTask reads maxLevel from it.
	 */
	public AudioSession() {
		instance = this;

		// 加载配置
		if (!this.configLoaded) {
			config = ProfileLoader.loadProfile(1);
			syncMode = config.position;
			waitForSignal = config.waitForSignal;
			bufferMultiplier = config.bufferMultiplier;
			delayAfterSync = config.delayAfterSync;

			NativeAudioDataParser.setAdapterParams(
					config.name,
					config.useAgc,
					config.useNs,
					config.minGain,
					config.maxGain,
					config.sourceType,
					config.chunkSize,
					config.frameSize,
					config.maxLevel,
					config.minLevel,
					config.bias,
					config.gainAdjust,
					config.volumeStep,
					config.invert,
					config.startOffset,
					config.endOffset
			                                      );
			this.configLoaded = true;
		}

	}

	/**
	 * Creates the instance on first call; any later constructor call also replaces the stored
	 * instance.
	 */
	public static AudioSession getInstance() {
		if (instance == null) {
			instance = new AudioSession();
		}
		return instance;
	}

	public interface SessionListener {


	}

	final class Placeholder {

	}
}
