/*
 * Shows a fixed top-up success screen on a shared confirmation layout and closes the host activity
 * with a slide animation when the user leaves. The title, icon and visible controls are all set in
 * onCreateView.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 充值结果
 */
public final class TopupSuccessFragment extends PosConnectFragment implements View.OnClickListener {

	ImageView statusImage;
	TextView successTitle;
	TextView passText;

	Button sureButton;
	Button backButton;
	ActivityMessageCallback activityCallback;
	static String emptyString = "";

	@Override
	public final void onAttach(Activity activity) {
		// The cast runs before super.onAttach, so an activity lacking ActivityMessageCallback
		// fails before the base class attaches.
		activityCallback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public final void onCreate(Bundle param) {
		super.onCreate(param);
	}

	@Override
	public final View onCreateView(LayoutInflater layout, ViewGroup vg, Bundle p) {
		View view = layout.inflate(R.layout.zhuanzhang_confirm, null);
		statusImage = (ImageView) view.findViewById(R.id.img_face);
		successTitle = (TextView) view.findViewById(R.id.tv_congratulations);

		passText = (TextView) view.findViewById(R.id.tv_through);
		backButton = (Button) view.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		sureButton = (Button) view.findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(this);

		// The confirm button and pass text are hidden, leaving only the back button under the
		// success title and icon.
		sureButton.setVisibility(View.GONE);
		successTitle.setText("充值成功");

		passText.setVisibility(View.GONE);
		statusImage.setImageResource(R.drawable.t_icon_pass);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("返回");

		return view;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Both buttons finish the activity. The transition override follows finish so the
			// slide animation replaces the default exit.
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		case R.id.btn_sure:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}
}
