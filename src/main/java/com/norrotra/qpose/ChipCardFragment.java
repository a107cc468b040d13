/*
 * Drives a chip card read. Creating the view starts an insert-card animation and a loading dialog,
 * builds a DeviceListAdapter, and initialises the reader on a worker thread. Reader events arrive
 * as Message codes in handleChipMessage. It updates the loading text, starts the chip read once a
 * ksn arrives, and cancels the reader on failures. Outcomes go to the host activity as 1080 for
 * connection failure, 1082 for stop or failure, and 1083 with card data on success.
 */
package com.norrotra.qpose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrotra.qpose.adapter.DeviceListAdapter;
import com.norrotra.qpose.util.AppUtils;

@SuppressLint("ValidFragment")
public final class ChipCardFragment extends PosConnectFragment {

	/**
	 * Set in onAttach by casting the activity, so a host that does not implement
	 * ActivityMessageCallback makes attaching throw ClassCastException.
	 */
	ActivityMessageCallback activityCallback;
	/**
	 * 插卡动画
	 */
	private AnimationDrawable chipAnimation;
	/**
	 * 插卡动画图片
	 */
	ImageView chipAnimView;

	/**
	 * SendChipThread passes this to startSwipe together with mode 1.
	 */
	String chipData;
	/**
	 * Key serial received with event 4 and echoed back in the success bundle.
	 */
	String ksn = "";

	public ChipCardFragment(String chipData) {
		this.chipData = chipData;
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		activityCallback = (ActivityMessageCallback) activity;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newshuachipcard, null);
		chipAnimation = null;
		chipAnimView = (ImageView) view.findViewById(R.id.img_chipcard_animation);
		chipAnimView.setBackgroundResource(R.drawable.img_new_chipcard);
		chipAnimation = (AnimationDrawable) chipAnimView.getBackground();
		chipAnimation.start();
		showLoading(R.string.loading, true);
		// The adapter has to exist before the init thread starts, because that thread calls
		// listAdapter.initReader.
		listAdapter = new DeviceListAdapter(getActivity());
		new ChipReaderInitThread(this).start();
		return view;
	}

	public final void handleChipMessage(Message paramMessage) {
		Message msg = new Message();
		switch (paramMessage.what) {
		case 1:
			// Clearing chipAnimation only drops this field's reference; the drawable stays set as
			// the view's background.
			chipAnimation = null;
			break;
		case 2:
			// 连接失败
			Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
			msg.what = 1080;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 3:
			listAdapter.checkDevice();
			break;
		case 4:
			// A missing or empty ksn is replaced with a fixed default before the read starts.
			ksn = paramMessage.getData().getString("ksn");

			// 未获取到ksn时使用默认值
			if (ksn == null || ksn.equals("")) {
				ksn = "006235151456789";
			}
			new SendChipThread(this).start();
			break;
		case 5:
			// Code 5 also cancels the reader before reporting 1080, which code 2 does not.
			new ChipReaderCancelThreadW(this).start();
			AppUtils.showToast(getActivity(), "连接失败");
			msg.what = 1080;
			activityCallback.dispatch(msg);
			chipAnimation = null;

			break;
		case 6:
			updateLoadingMessage("正在检查设备，请稍等..");
			break;
		case 7:
			updateLoadingMessage("正在检查设备，请稍等..");
			break;
		case 8:
			hideLoading();
			new ChipReaderCancelThreadX(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 11:
		// Codes 11 and 12 change the text, cancel the reader on a worker thread, and report 1082
		// to the activity.
		case 12:
			updateLoadingMessage("刷卡失败，正在撤销..");
			new ChipReaderCancelThreadY(this).start();
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 13:
			hideLoading();
			// Success sends the encrypted tracks, the data55 value as ic55Data, the card number
			// and the stored ksn to the activity under 1083.
			msg.what = 1083;
			Bundle result = new Bundle();
			String encTracks = paramMessage.getData().getString("encTracks");
			String cardNumber = paramMessage.getData().getString("iccardnum");
			result.putString("encTracks", encTracks);
			result.putString("ic55Data", paramMessage.getData().getString("data55"));
			result.putString("iccardnum", cardNumber);
			result.putString("ksn", ksn);
			msg.setData(result);
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 14:
		case 15:
		case 16:
			updateLoadingMessage("刷卡失败，正在撤销..");
			new ChipReaderCancelThreadZ(this).start();
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 17:
			updateLoadingMessage("刷卡指令已撤销");
			break;
		case 18:
			updateLoadingMessage("请插入芯片卡..");
			break;
		case 19:
			updateLoadingMessage("刷卡撤销..");
			break;
		case 22:
			updateLoadingMessage("正在读取芯片卡信息..");
			break;
		case 23:
			updateLoadingMessage("刷卡失败，正在撤销指令..");
			new ChipReaderCancelThreadEa(this).start();
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 24:
			updateLoadingMessage("刷卡失败，正在撤销指令..");
			new ChipReaderCancelThreadEb(this).start();
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 25:
			// Codes 25 and 27 report 1082 without cancelling the reader.
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 26:
			hideLoading();
			new ChipReaderCancelThreadEc(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 27:
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		case 1082:
			// 停止刷卡
			updateLoadingMessage("正在撤销..");
			new ChipReaderCancelThreadU(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			chipAnimation = null;
			break;
		default:
			break;
		}
	}
}
