package com.norrotra.qpose;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.landicorp.mism35.trans.baseClass.TransInElement;
import com.norrotra.qpose.adapter.CSwiperManager;
import com.norrotra.qpose.adapter.DeviceListAdapter;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PosController;
import com.norrotra.qpose.util.PosDeviceManager;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;
import com.norrotra.qpose.view.DeviceScanDialog;

import java.util.ArrayList;
import java.util.List;

import zenmeza.qpos.bluetooth.QposController;
import zenmeza.qpos.bluetooth.QposListener;

/**
 * The base of every screen that reads a card. It owns the connection to the card reader of the
 * type the merchant chose (juposType, kept in the preferences): -1 none chosen yet, 0 the BLE
 * reader (PosController), 1 the Landi M35 (PosDeviceManager), 2 the QPOS over Bluetooth or the
 * audio jack (QposController), 3 the CSwiper audio reader, 5 and 52 the QPOS of
 * QposConnectionManager (audio, Bluetooth), 11 the reader of NewPayActivity, 51 the Bluetooth
 * reader of DHBluePayActivity. Types 3, 11 and 51 read the card in their pay activities, which the
 * card-type dialog opens.
 */
public class PosConnectFragment extends BaseFragment {

	/** Whether the QPOS of type 2 answered its last status check. */
	public static boolean connected;
	/** Cleared when a Landi trade ends without a result. */
	public static boolean busy;
	public static QposController qposHelper;
	/** The CSwiper audio reader of type 3; one for the whole app. */
	public static CSwiperManager cswiperManager;

	public QposConnectionManager connectionManager;
	public PosDeviceManager deviceManager;
	public PosController transService;
	public DeviceListAdapter listAdapter;
	public QposListener qposListener = new DeviceScanListener(this);

	/** The screen's handler of reader messages; the connect dialogs post to it. */
	public Handler handler;
	public Dialog deviceDialog;
	public int juposType = -1;
	/**
	 * QPOS connection: 1 Bluetooth, 2 audio jack, 0 not chosen (getQposType, or the choice in the
	 * connect-mode dialog).
	 */
	public int qposType;
	public boolean setUp;
	public boolean needInit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String saved = PrefsUtil.getString(getActivity(), "juposType");
		juposType = StringUtils.isEmpty(saved) ? -1 : Integer.parseInt(saved);
		setUp = PrefsUtil.getBoolean(getActivity(), "DH_SET", false);
	}

	public final void setJuposType(int type) {
		juposType = type;
		PrefsUtil.putString(getActivity(), "juposType", String.valueOf(type));
	}

	public final void useJupos1() {
		setJuposType(1);
	}

	public final void useJupos2() {
		setJuposType(2);
	}

	public final void useJupos3() {
		setJuposType(3);
	}

	public final void useJupos4() {
		setJuposType(0);
	}

	public final void useJupos11() {
		setJuposType(11);
	}

	public final void useJuposDh() {
		setJuposType(5);
	}

	/** Opens the reader settings, where the merchant picks the reader type. */
	public final void selectPos() {
		startActivity(new Intent(getActivity(), ChoosePosTypeActivity.class));
	}

	/** Forgets the reader and its keys, so the next trade signs the terminal on again. */
	public final void clearSavedSettings() {
		String[] keys = { "device_psam_no", "TCK", "BLUE_NAME", "BLUE_ADDRESS", "POS_2_address", "Qpos_type" };
		for (String key : keys) {
			PrefsUtil.putString(getActivity(), key, "");
		}
		setSetUp(false);
		saveCheckState(false);
		connected = false;
		PosDeviceManager.getInstance().ready = false;
		if (qposHelper != null) {
			QposController.close();
			qposHelper.destroy();
		}
		qposType = 0;
	}

	/** Whether the terminal's keys are set up (the DH reader's work keys). */
	public final void setSetUp(boolean value) {
		setUp = value;
		PrefsUtil.putBoolean(getActivity(), "DH_SET", value);
	}

	/** Whether the reader was found connected when last checked. */
	public final void saveCheckState(boolean value) {
		PrefsUtil.putBoolean(getActivity(), "CONNECT", value);
	}

	/**
	 * The QPOS connection kept from before: 1 the Bluetooth reader the scan dialog connected, else 0
	 * (the connect-mode dialog asks).
	 */
	public final int getQposType() {
		return "blue_tooth".equals(PrefsUtil.getString(getActivity(), "Qpos_type")) ? 1 : 0;
	}

	/** Asks the Landi M35 for its settings (trans type FC); the reply (53) names the reader (getSn). */
	public final void requestFcTrans() {
		showLoading(R.string.loading, false);
		TransInElement element = new TransInElement();
		element.setTransType("FC");
		deviceManager.sendTransaction(element);
	}

	/** Checks the QPOS status on a thread of its own; the handler gets 1030. */
	public final void startDeviceThread(Handler target) {
		new PosStatusCheckThread(this, target).start();
	}

	/** Connects the reader of the chosen type; a reader already connected is left as it is. */
	public void connectByType() {
		switch (juposType) {
		case 0:
			transService = PosController.getInstance(getActivity().getApplicationContext());
			transService.setCallback(getActivity());
			if (transService.getCommandController() == null || !transService.getCommandController().isConnected()) {
				transService.init(getActivity().getApplicationContext());
			}
			break;
		case 1:
			deviceManager = PosDeviceManager.getInstance();
			deviceManager.setActivity(getActivity());
			if (!deviceManager.ready) {
				deviceManager.init(getActivity().getApplicationContext());
				new DeviceChooser(getActivity(), deviceManager).start();
			}
			break;
		case 2:
			if (qposType == 1 && StringUtils.isEmpty(PrefsUtil.getString(getActivity(), "POS_2_address"))) {
				new DeviceScanDialog(getActivity(), handler).startScan();
			} else if (qposType == 0) {
				showConnectModeDialog();
			}
			break;
		case 5:
			connectionManager = QposConnectionManager.getInstance();
			connectionManager.connect(getActivity(), 1);
			break;
		case 52:
			connectionManager = QposConnectionManager.getInstance();
			connectionManager.connectBluetooth(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * The status messages of the readers: 31 connected, 33 connect timed out, 35 the reader waits
	 * (text), 58 read timed out, 59 reader error (text).
	 */
	public void handleDeviceMessage(Message msg) {
		switch (msg.what) {
		case 31:
			hideLoading();
			AppUtils.showToast(getActivity(), "刷卡器已连接");
			break;
		case 33:
			hideLoading();
			AppUtils.showToast(getActivity(), "连接刷卡器超时");
			break;
		case 35:
			if (msg.obj != null) {
				updateLoadingMessage(msg.obj.toString());
			}
			break;
		case 58:
		case 59:
			hideLoading();
			if (msg.obj != null) {
				AppUtils.showToast(getActivity(), msg.obj.toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks how the QPOS is connected: Bluetooth (ReconnectClickListener) or the audio jack. The
	 * screen's spinner stays behind it as the swipe prompt; backing out of the dialog takes it down.
	 */
	public final void showConnectModeDialog() {
		new AlertDialog.Builder(getActivity()).setTitle("选择连接方式")
				.setPositiveButton("蓝牙", new ReconnectClickListener(this))
				.setNegativeButton("音频", new ConnectClickListener(this))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						hideLoading();
					}
				}).show();
	}

	/**
	 * Asks which reader the merchant has; the choice is kept and the host gets 1103, so the screen
	 * tries again with it.
	 */
	public final void showDeviceChooserWithCallback(ActivityMessageCallback host) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.choose_pos_type_layout, null);
		view.findViewById(R.id.linear_jupos1).setOnClickListener(new Action3ClickListener(this, host));
		view.findViewById(R.id.linear_jupos2).setOnClickListener(new Action4ClickListener(this, host));
		view.findViewById(R.id.linear_jupos3).setOnClickListener(new Action5ClickListener(this, host));
		view.findViewById(R.id.linear_jupos4).setOnClickListener(new Action6ClickListener(this, host));
		view.findViewById(R.id.linear_jupos11).setOnClickListener(new Action2ClickListener(this, host));
		view.findViewById(R.id.linear_jupos6).setOnClickListener(new ConfirmClickListener(this, host));
		view.findViewById(R.id.linear_jupos7).setOnClickListener(new Action51ClickListener(this, host));
		view.findViewById(R.id.linear_jupos8).setOnClickListener(new Action52ClickListener(this, host));
		deviceDialog = new AlertDialog.Builder(getActivity()).setTitle("选择刷卡器").setView(view).create();
		deviceDialog.show();
	}

	/**
	 * Asks whether the card is swiped or inserted, then opens the pay activity of the reader type
	 * through the host: type 3 AiPayActivity (1054/1055), 11 NewPayActivity (1078/1079), 51
	 * DHBluePayActivity (1125/1124), the others DHPayActivity (1122/1121). opType: 0 consume,
	 * 1 revoke, 2 balance, 3 transfer, 4 credit repay, 5 phone top-up.
	 */
	public final void showCardTypeDialog(ActivityMessageCallback host, String amount, int opType,
			String tradeId, List<String> add) {
		ArrayList addList = add == null ? null : new ArrayList<String>(add);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("请选择卡片类型");
		switch (juposType) {
		case 3:
			builder.setPositiveButton("磁条卡", new TradeSubmitClickListener(this, amount, opType, tradeId, addList, host))
					.setNegativeButton("芯片卡", new TradeRetryClickListener(this, amount, opType, tradeId, addList, host));
			break;
		case 11:
			builder.setPositiveButton("磁条卡", new TradeTypeSubmitClickListener(this, amount, opType, tradeId, addList, host))
					.setNegativeButton("芯片卡", new NewPayStepOneClickListener(this, amount, opType, tradeId, addList, host));
			break;
		case 51:
			builder.setPositiveButton("磁条卡", new DhBluePayStepZeroClickListener(this, amount, opType, tradeId, addList, host))
					.setNegativeButton("芯片卡", new DhBluePayStepOneClickListener(this, amount, opType, tradeId, addList, host));
			break;
		default:
			builder.setPositiveButton("磁条卡", new DhPayStepZeroClickListener(this, amount, opType, tradeId, addList, host))
					.setNegativeButton("芯片卡", new DhPayStepOneClickListener(this, amount, opType, tradeId, addList, host));
			break;
		}
		builder.show();
	}
}
