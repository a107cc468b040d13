package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.CardTradeData;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;

/**
 * Step 1 of DHPayActivity and DHBluePayActivity (请插入芯片卡): as InvokePayFragment, but for a
 * chip card; the QPOS of QposConnectionManager reads it (in DHBluePayActivity over Bluetooth, else
 * the audio jack) and a card of the other kind is refused. CardSwipeFragment is its swipe form.
 */
public class NewChipCardFragment extends PosConnectFragment {
	/** The card kind this step takes (QposConnectionManager's cardType): 2 chip, 1 swiped. */
	int cardKind = 2;

	String amount;
	int type;
	ActivityMessageCallback listener;
	{ handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1115:
				AppUtils.showProgressDialog(getActivity(), cardKind == 2 ? "请插入芯片卡" : "请刷卡", true);
				long cent = 0;
				if (type != 2) {
					cent = Math.round(Double.valueOf(amount) * 100);
				}
				connectionManager.startTrade(getActivity(), cent + "", type);
				break;
			case 1116:
				Message msg = new Message();
				if (message.getData().getInt("cardType") != cardKind) {
					AppUtils.showToast(getActivity(), "卡片类型不符");
					msg.what = 1120;
				} else {
					CardTradeData cardTradeData = AppUtils.getCardData();
					cardTradeData.setCardType(cardKind - 1);
					cardTradeData.setPsamNo(PrefsUtil.getString(getActivity(), "device_psam_no"));
					cardTradeData.setCardNum(message.getData().getString("cardNum"));
					cardTradeData.setData55(message.getData().getString("data55"));
					cardTradeData.setTrack(message.getData().getString("track"));
					msg.what = 1116;
				}
				listener.dispatch(msg);
				break;
			case 1120:
				Message end = new Message();
				end.what = 1120;
				listener.dispatch(end);
				break;
			case 1126:
				connectionManager.connect(getActivity(), 3);
				break;
			case 1123:
				if (connectionManager != null) {
					connectionManager.release();
				}
				break;
			default:
				break;
			}
		}
	}; }

	@Override
	public void onAttach(Activity activity) {
		listener = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		amount = getArguments().getString("amount", "0.00");
		type = getArguments().getInt("type", 1);
		if (type != 2) {
			type = 1;
		}
		View view = inflater.inflate(cardKind == 2 ? R.layout.aishuachipcard : R.layout.aishua, null);
		ImageView animationView = (ImageView) view.findViewById(cardKind == 2 ? R.id.img_chipcard_animation
				: R.id.img_card_animation);
		animationView.setBackgroundResource(cardKind == 2 ? R.drawable.img_chipcard : R.drawable.img_new_card);
		((AnimationDrawable) animationView.getBackground()).start();

		AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, true);
		connectionManager = QposConnectionManager.getInstance();
		connectionManager.connect(getActivity(), getActivity() instanceof DHBluePayActivity ? 3 : 2);
		return view;
	}
}
