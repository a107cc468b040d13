/*
 * Shows a payment's outcome from two static fields that are set before the view is built. A
 * resultCode of 1002 gives the success layout; any other value gives the failure layout with
 * failReason. The back button sends message 1004 to the host activity, and the confirm button
 * finishes the activity.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class PayResultFragment extends PosConnectFragment implements android.view.View.OnClickListener {
	
	ActivityMessageCallback listener ;
	ImageView image ;
	TextView titleView ;
    TextView detailView ;
    Button sureButton ;
    Button backButton ;
    /**
     * The field is static, so it is shared by all instances. It is read only in onCreateView, so
     * it must be set before the view is created.
     */
    static String failReason = "" ;
    static int resultCode ;
	
	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement ActivityMessageCallback, or this cast throws
		// ClassCastException.
		this.listener = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent, so the root's layout attributes from the XML
		// are not applied against the container.
		View v = inflater.inflate(R.layout.zhuanzhang_confirm, null);

		image = (ImageView) v.findViewById(R.id.img_face);
		titleView = (TextView) v.findViewById(R.id.tv_congratulations);
		detailView = (TextView) v.findViewById(R.id.tv_through);
		backButton = (Button) v.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		sureButton = (Button) v.findViewById(R.id.btn_sure);
		sureButton.setOnClickListener(this);

		if (resultCode == 1002 ) {
			titleView.setText("支付成功");
			detailView.setVisibility(View.GONE);
			image.setImageResource(R.drawable.t_icon_pass);
			// On success only the confirm button stays visible, relabelled as a return button.
			backButton.setVisibility(View.GONE);
			sureButton.setText("返回");
		} else {
			titleView.setText("支付失败");
			detailView.setVisibility(View.VISIBLE);
			detailView.setText(failReason);
			image.setImageResource(R.drawable.t_icon_fail);
			backButton.setVisibility(View.VISIBLE);
			
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			// Asks the host activity, through the callback kept in onAttach, to handle message
			// 1004.
			Message msg = new Message();
			msg.what = 1004;
			this.listener.dispatch(msg);
			break;
		case R.id.btn_sure: // 确定
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
}
