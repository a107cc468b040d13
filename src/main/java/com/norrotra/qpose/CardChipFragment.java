/*
 * Runs one chip-card read on the reader and hands the card data to the hosting activity. The
 * constructor swaps in a fresh reader manager, onCreateView starts the animation and loading view
 * and begins the read, and reader events then arrive as messages for handleChipMessage. Each code
 * either updates the prompt, ends the session, starts the EMV transaction, or forwards the card
 * result.
 */
package com.norrotra.qpose;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.security.SecureRandom;

import com.elvotro.cswiper4.DecodeResult;
import com.norrotra.qpose.adapter.CSwiperManager;
import com.norrotra.qpose.util.AppUtils;

public final class CardChipFragment extends PosConnectFragment {
	private AnimationDrawable chipAnimation;
	String randomNum = "";
	String amount;
	int payType;
	ActivityMessageCallback listener;
	ImageView chipImage;

	/**
	 * The context must implement ActivityMessageCallback or the cast throws; any manager already
	 * held in the inherited field is released before the new one is built.
	 */
	public CardChipFragment(String amount, int payType, Handler handler,
			Context context) {
		this.amount = amount;
		this.handler = handler;
		this.payType = payType;
		if (cswiperManager != null) {
			cswiperManager.release();
		}
		cswiperManager = new CSwiperManager(context, handler);
		listener = (ActivityMessageCallback) context;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aishuachipcard, null);
		chipImage = (ImageView) view.findViewById(R.id.img_chipcard_animation);

		// 加载动画资源文件
		chipImage.setBackgroundResource(R.drawable.img_chipcard);

		// Throws unless img_chipcard is an animation drawable.
		this.chipAnimation = ((AnimationDrawable) chipImage.getBackground());

		this.chipAnimation.start();

		// nextInt(1000) yields 0 to 999 and %03d pads it to three digits, so 7 becomes 007.
		randomNum = String.format("%03d", new SecureRandom().nextInt(1000));
		showLoading(R.string.loading, true);
		// Loading shows first, then the reader flow starts by reading the KSN. Later progress
		// arrives through handleChipMessage.
		cswiperManager.readKsn();
		return view;
	}

	public final void handleChipMessage(Message msg) {
		// Codes that call release() end the session and hide loading; prompt-only codes leave the
		// reader running for its next event.
		switch (msg.what) {
		case 1039:
			cswiperManager.release();
			hideLoading();
			break;

		case 1058:
			if (cswiperManager != null) {
				cswiperManager.release();
				hideLoading();
			}
			break;
		case 1046:
		case 1038:
		case 1044:
		case 1051:
		case 1053:
			cswiperManager.release();
			hideLoading();
			break;
		case 1036:
			updateLoadingMessage("读取芯片卡失败，请重新插卡..");
			// The retry prompt is set and the loading view stays up for the next insert.
			break;

		case 1047:
			// Only a swipe-decode failure keeps the session open for a retry; any other decode
			// result ends it.
			if ((DecodeResult) msg.obj == DecodeResult.DECODE_SWIPE_FAIL) {
				updateLoadingMessage("读取芯片卡失败，请重新插卡..");
			} else {
				cswiperManager.release();
				hideLoading();
			}
			break;
		case 1042:
		case 1043:
			updateLoadingMessage("正在检查设备，请稍等..");
			break;
		case 1052:
			cswiperManager.release();
			hideLoading();
			break;

		case 1048:
		case 1040:
			updateLoadingMessage("正在读取卡片信息，请稍等..");
			break;

		case 1041:
			updateLoadingMessage("请插入芯片卡..");
			break;

		case 1037:
			cswiperManager.release();
			hideLoading();
			break;

		case 1049:
			// payType 0, 1 and 2 give 00, 20 and 31; any other value falls back to 00.
			String cardClass;
			if (payType == 0) {
				cardClass="00";
			} else if (payType == 1) {
				cardClass="20";
			} else if (payType == 2) {
				cardClass="31";
			}else {
				cardClass="00";
			}
			cswiperManager.startEmvTransaction(cardClass,
					AppUtils.getUserInfo().getTerminalId(), randomNum, amount);
			break;

		case 1045:
			String string = msg.getData().getString("iccardnum");
			// A null or empty card number prompts another insert; otherwise RandomNum and amount
			// are added to the message data before it goes to the activity.
			if ((string == null) || (string.length() == 0)) {
				updateLoadingMessage("银行卡有误，请重新插卡..");
			} else {
				cswiperManager.release();
				hideLoading();
				msg.getData().putString("RandomNum", randomNum);
				msg.getData().putString("amount", amount);
				listener.dispatch(msg);
			}
			break;
		}
	}
}
