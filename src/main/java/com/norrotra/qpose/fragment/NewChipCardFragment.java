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
 * DHPayActivity step 1 (请插入芯片卡): as InvokePayFragment, but for a chip card; the QPOS of
 * QposConnectionManager reads it and a swiped card (cardType 1) is refused.
 */
public final class NewChipCardFragment extends PosConnectFragment {

	String amount;
	int type;
	ActivityMessageCallback listener;
	{ handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1115:
				AppUtils.showProgressDialog(getActivity(), "请插入芯片卡", true);
				long cent = 0;
				if (type != 2) {
					cent = (long) (Double.valueOf(amount) * 100);
				}
				callback.startTrade(getActivity(), cent + "", type);
				break;
			case 1116:
				Message msg = new Message();
				if (message.getData().getInt("cardType") == 1) {
					AppUtils.showToast(getActivity(), "卡片类型不符");
					msg.what = 1120;
				} else {
					CardTradeData cardTradeData = AppUtils.getCardData();
					cardTradeData.setCardType(1);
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
			case 1123:
				if (callback != null) {
					callback.release();
				}
				break;
			default:
				break;
			}
		}
	}; }

	@Override
	public final void onAttach(Activity activity) {
		listener = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		amount = getArguments().getString("amount", "0.00");
		type = getArguments().getInt("type", 1);
		if (type != 2) {
			type = 1;
		}
		View view = inflater.inflate(R.layout.aishuachipcard, null);
		ImageView animationView = (ImageView) view.findViewById(R.id.img_chipcard_animation);
		animationView.setBackgroundResource(R.drawable.img_chipcard);
		((AnimationDrawable) animationView.getBackground()).start();

		AppUtils.showProgressDialogWithResId(getActivity(), R.string.loading, true);
		callback = QposConnectionManager.getInstance();
		callback.connect(getActivity(), 2);
		return view;
	}
}
