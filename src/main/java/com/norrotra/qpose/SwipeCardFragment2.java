/*
 * Drives a card swipe. Creating the view starts a swipe animation and a loading dialog, builds a
 * DeviceListAdapter, and initialises the reader on a worker thread. handleCardMessage maps reader
 * event codes to loading text, starts the swipe once a ksn arrives, and cancels the reader on
 * failure. It reports to the host activity with 1080 for connection failure, 1082 for stop or
 * failure, and 1083 with track data on success.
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

@SuppressLint("ValidFragment")
public final class SwipeCardFragment2 extends PosConnectFragment {
	/**
	 * Cast from the activity in onAttach, so the host must implement ActivityMessageCallback.
	 */
	ActivityMessageCallback activityCallback;
	/**
	 * 刷卡动画
	 */
	private AnimationDrawable cardAnimation;
	/**
	 * 刷卡动画图片
	 */
	ImageView cardAnimView;
	String extraInfo = "";
	String ksn = "";
	/**
	 * SendSwipeThread passes this to startSwipe with mode 0, where the chip fragment uses mode 1.
	 */
	String cardData;

	public SwipeCardFragment2(String cardData) {
		this.cardData = cardData;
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
		View view = inflater.inflate(R.layout.newshuacard, null);
		cardAnimation = null;
		cardAnimView = (ImageView) view.findViewById(R.id.img_card_animation);
		cardAnimView.setBackgroundResource(R.drawable.img_new_card);
		cardAnimation = ((AnimationDrawable) cardAnimView.getBackground());
		cardAnimation.start();
		showLoading(R.string.loading, true);
		// Created before ReaderInitThread starts, because that thread calls
		// listAdapter.initReader.
		listAdapter = new DeviceListAdapter(getActivity());
		new ReaderInitThread(this).start();
		return view;
	}

	public final void handleCardMessage(Message paramMessage) {
		Message msg = new Message();
		switch (paramMessage.what) {
		case 1:
			cardAnimation = null;
			break;
		case 2:
			// 连接失败
			Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
			msg.what = 1080;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 3:
			listAdapter.checkDevice();
			break;
		case 4:
			// 获取ksn号，发送刷卡指令
			ksn = paramMessage.getData().getString("ksn");
			// 未获取到ksn时使用默认值
			if (ksn == null || ksn.equals("")) {
				ksn = "006235151456789";
			}
			// The swipe command starts only after ksn is set, so the success case can echo it
			// back.
			new SendSwipeThread(this).start();
			break;
		case 5:
			// Code 5 also cancels the reader before reporting 1080, which code 2 does not.
			new ReaderCancelThreadL(this).start();
			Toast.makeText(getActivity(), "连接失败", Toast.LENGTH_LONG).show();
			msg.what = 1080;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 6:
			updateLoadingMessage("正在检查设备，请稍等..");
			break;
		case 7:
			updateLoadingMessage("正在检查设备，请稍等..");
			break;
		case 8:
			// Code 8 hides the dialog and cancels the reader but sends nothing to the activity.
			hideLoading();
			new ReaderCancelThreadM(this).start();
			break;
		case 18:
			updateLoadingMessage("请刷卡..");
			break;
		case 19:
			hideLoading();
			new ReaderCancelThreadN(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 20:
			hideLoading();
			new ReaderCancelThreadO(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 21:
			// 刷卡完成，获取刷卡数据
			hideLoading();
			// On success the reader is still cancelled on a worker thread before the result is
			// sent.
			new ReaderCancelThreadP(this).start();
			msg.what = 1083;
			Bundle result = new Bundle();
			String track = paramMessage.getData().getString("track");
			String cardnum = paramMessage.getData().getString("cardnum");
			// 添加磁道信息
			result.putString("encTracks", track);
			// A swipe has no IC data, so ic55Data is sent empty and the bundle keeps the same keys
			// as the chip result.
			result.putString("ic55Data", "");
			result.putString("iccardnum", cardnum);
			result.putString("ksn", ksn);
			msg.setData(result);
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 23:
			hideLoading();
			new ReaderCancelThreadQ(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 24:
			hideLoading();
			new ReaderCancelThreadR(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		// Codes 25 and 27 report 1082 without cancelling the reader.
		case 25:
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 26:
			hideLoading();
			new ReaderCancelThreadI(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 27:
			hideLoading();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		case 1082:
			// 停止刷卡
			hideLoading();
			new ReaderCancelThreadJ(this).start();
			msg = new Message();
			msg.what = 1082;
			activityCallback.dispatch(msg);
			cardAnimation = null;
			break;
		default:
			break;
		}
	}
}
