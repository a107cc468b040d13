/*
 * Shows the outcome of a payment from two static fields that the host sets before creating the
 * fragment. A resultCode of 1002 shows a success page with only the confirm button; any other code
 * shows a failure page with resultMessage and a back button. Both buttons only send a message code
 * to the host through ActivityMessageCallback, and the host decides the navigation.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;

public final class ResultFragment extends PosConnectFragment implements
		OnClickListener {

	/**
	 * Static, so every instance shares it and reads whatever the host last stored; it is shown
	 * only on the failure page.
	 */
	static String resultMessage = "";

	static int resultCode = 0;

	ImageView faceImage;
	TextView congratsText;
	TextView throughText;

	Button backButton;
	Button sureButton;

	ActivityMessageCallback listener;

	@Override
	public final void onAttach(Activity activity) {
		listener = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(com.norrotra.qpose.R.layout.zhuanzhang_confirm,
				null);

		faceImage = (ImageView) view.findViewById(com.norrotra.qpose.R.id.img_face);
		congratsText = (TextView) view.findViewById(com.norrotra.qpose.R.id.tv_congratulations);
		throughText = (TextView) view.findViewById(com.norrotra.qpose.R.id.tv_through);

		backButton = (Button) view.findViewById(com.norrotra.qpose.R.id.btn_back);
		backButton.setOnClickListener(this);
		sureButton = (Button) view.findViewById(com.norrotra.qpose.R.id.btn_sure);
		sureButton.setOnClickListener(this);

		// Only 1002 counts as success; 1003 or any other code reaches the failure branch.
		if (resultCode == 1002) {
			congratsText.setText("购买成功");
			throughText.setVisibility(View.GONE);
			faceImage.setImageResource(com.norrotra.qpose.R.drawable.t_icon_pass);
			backButton.setVisibility(View.GONE);
		}
		else {
			congratsText.setText("付款失败");
			throughText.setVisibility(View.VISIBLE);
			throughText.setText(resultMessage);
			faceImage.setImageResource(com.norrotra.qpose.R.drawable.t_icon_fail);
			backButton.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case com.norrotra.qpose.R.id.btn_sure:
			Message message = new Message();
			// In TzeroActivity, 1004 pops the back stack when it has entries, while 1019 also
			// finishes the activity when the stack is empty.
			message.what = 1004;
			listener.dispatch(message);
			break;
		case com.norrotra.qpose.R.id.btn_back:
			message = new Message();
			message.what = 1019;
			listener.dispatch(message);
			break;
		}
	}

}
