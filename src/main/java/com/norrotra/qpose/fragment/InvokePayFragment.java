/*
 * Shows the card-swipe screen for a payment. It reads the amount and type from the fragment
 * arguments, starts the card animation, shows a loading dialog and asks the shared connection
 * manager to connect to the reader. Card events then go to the CardReadHandler created in the
 * instance initializer. The host activity, cast to ActivityMessageCallback in onAttach, is kept
 * for later messages.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.device.QposConnectionManager;
import com.norrotra.qpose.util.AppUtils;

public final class InvokePayFragment extends PosConnectFragment {

	private AnimationDrawable animation;
	ImageView animationView;
	String amount;
	ActivityMessageCallback listener;
	{ handler = new CardReadHandler(this); }
	int type;

	@Override
	public final void onAttach(Activity activity) {
		listener = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments() must be non-null here; the defaults "0.00" and 1 apply only when a key is
		// missing.
		amount = getArguments().getString("amount", "0.00");
		type = getArguments().getInt("type", 1);
		// Any type other than 2 becomes 1, so a missing or unexpected value such as 0 or 3 ends up
		// as 1.
		if (type != 2) {
			type = 1;
		}

		View view = inflater.inflate(com.norrotra.qpose.R.layout.aishua, null);

		// 动画和闪烁的符号
		animationView = (ImageView) view
				.findViewById(com.norrotra.qpose.R.id.img_card_animation);
		animationView.setBackgroundResource(com.norrotra.qpose.R.drawable.img_new_card);
		animation = (AnimationDrawable) animationView.getBackground();
		animation.start();

		AppUtils.showProgressDialogWithResId(getActivity(),
				com.norrotra.qpose.R.string.loading, true);

		connectionManager = QposConnectionManager.getInstance();
		connectionManager.connect(getActivity(), 2);

		return view;
	}

}
