package com.norrotra.qpose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.view.SignImageView;

import java.io.ByteArrayOutputStream;

/**
 * 交易--电子签名: the card holder signs on the pad; "完成" keeps the cropped signature as
 * photo (Base64 PNG) and tells PayStep_1_Activity (1013).
 */
public final class SignFragment extends BaseFragment {
	SignImageView signView;
	String photo = "";
	String amount = "";
	ActivityMessageCallback listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (ActivityMessageCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().getString("amount") != null) {
			amount = getArguments().getString("amount");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sign_layout, null);
		signView = (SignImageView) view.findViewById(R.id.sign_view);
		((TextView) view.findViewById(R.id.sign_amount)).setText(getResources().getString(R.string.consume_amount) + ": "
				+ getResources().getString(R.string.money_sgin) + amount);
		return view;
	}

	public final void clearSignature() {
		signView.clear();
		photo = "";
	}

	public final void submitSignature() {
		if (!signView.isDirty()) {
			AppUtils.showToast(getActivity(), "请签名");
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		signView.cropSignature().compress(Bitmap.CompressFormat.PNG, 100, out);
		photo = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		Message msg = new Message();
		msg.what = 1013;
		listener.dispatch(msg);
	}

	/** A touch the pad did not take (a stroke run off its edge) goes on to the pad in its coordinates. */
	public final void onSignTouch(MotionEvent e) {
		if (signView == null) {
			return;
		}
		int[] at = new int[2];
		signView.getLocationOnScreen(at);
		MotionEvent local = MotionEvent.obtain(e);
		local.setLocation(e.getRawX() - at[0], e.getRawY() - at[1]);
		signView.onTouchEvent(local);
		local.recycle();
	}
}
