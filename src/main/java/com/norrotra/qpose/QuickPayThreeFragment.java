/*
 * Phone-verification screen of the authentication flow. Requesting a code saves the phone number
 * in CardSession, disables the code button and starts MobileCheckValueThread. handleMessage treats
 * 1084 as the code-request result and, on success, starts CountdownThread while the button stays
 * disabled. Confirming checks the phone against the saved number and starts PayRequestThread2.
 * handleMessage treats 1008 as the confirmation result: it either starts UpdateUserThread for pay
 * types 2 and 2.5 or dispatches 1002 to the host activity. Code 1093 copies the cardholder data
 * into the user info and dispatches 1102.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

/**
 *认证之手机验证界面
 */
public final class QuickPayThreeFragment extends PosConnectFragment implements
		View.OnClickListener, HttpUtil.HttpCallback {
	EditText phoneEdit;
	EditText codeEdit;
	Button codeButton;
	Button sureButton;
	ActivityMessageCallback activityCallback;
	/**
	 * Seconds left before another code can be requested. CountdownHandler decrements it and resets
	 * it to 60 at zero.
	 */
	int count_down = 60;
	
	@Override
	public void onAttach(Activity activity) {
		activityCallback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quick_pay_three_layout, null);
		phoneEdit = (EditText) view.findViewById(R.id.et_quick_three_phone);
		codeEdit = (EditText) view.findViewById(R.id.et_quick_three_code);
		sureButton = (Button) view.findViewById(R.id.btn_quick_three_sure);
		codeButton = (Button) view.findViewById(R.id.btn_quick_three_code);
		codeButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		codeButton.getWidth();
		// The watcher toggles the code button as the phone number reaches or leaves 11 characters.
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quick_three_code:
			// The button stays disabled until a failure path in handleMessage or the end of the
			// countdown re-enables it.
			codeButton.setClickable(false);
			codeButton.setBackgroundResource(R.drawable.bottom_gray_reg);
			CardSession.getInstance().setMobile(phoneEdit.getText().toString().trim());
			Thread codeThread = new MobileCheckValueThread(this);
			codeThread.start();
			break;
		case R.id.btn_quick_three_sure:
			String code = codeEdit.getText().toString().trim();
			// The stored number is the one the code was requested for, so editing the phone after
			// requesting forces a new code.
			if (!StringUtils.isEqual(phoneEdit.getText().toString()
					.trim(), CardSession.getInstance().getMobile())) {
				phoneEdit.setError("更换手机号码后请重新获取验证码");
			} else if (StringUtils.isEmpty(code)) {
				codeEdit.setError("请输入验证码");
			} else {
				//需要去服务器端验证
				showLoading(R.string.loading, false);
				Thread thread = new PayRequestThread2(this);
				thread.start();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		// hideLoading runs for every message, including 1084, for which onClick showed no loader.
		OperationResult result = null;
		switch (msg.what) {
		case 1084:
			HttpResponse response = (HttpResponse) msg.obj;
			if(response == null || StringUtils.isEmpty(response.getBody())){
				ConnectivityManager manager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
				// On failure the code button is re-enabled here, since no countdown will run to do
				// it.
				codeButton.setClickable(true);
				codeButton.setBackgroundResource(R.drawable.bottom_reg);
			} else {
				result = AppUtils.parseSimpleResult(response.getBody());
				if(result == null){
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
					codeButton.setClickable(true);
					codeButton.setBackgroundResource(R.drawable.bottom_reg);
				} else {
					// On success the button stays disabled; CountdownHandler re-enables it when
					// the count reaches zero.
					if(result.isSuccess()){
						Thread th = new CountdownThread(this);
						th.start();
						AppUtils.showToast(getActivity(), "手机验证码已发送，请注意查收");
					} else {
						if(!result.isSuccess()){
							AppUtils.showToast(getActivity(), result.getMessage());
							codeButton.setClickable(true);
							codeButton.setBackgroundResource(R.drawable.bottom_reg);
						}
					}
				}
			}
			break;
		case 1008:
			HttpResponse response1 = (HttpResponse) msg.obj;
			if(response1 == null || StringUtils.isEmpty(response1.getBody())){
				ConnectivityManager manager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			} else {
				result = AppUtils.parseSimpleResult(response1.getBody());
				if(result == null){
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					if(result.isSuccess()){
						// For pay types 2 and 2.5, UpdateUserThread runs first, with a new loader
						// shown after the one hidden above. Other types go straight to 1002.
						if(CardSession.getInstance().getPayType().equals("2") || CardSession.getInstance().getPayType().equals("2.5")){
							showLoading(R.string.loading, false);
							Thread thread = new UpdateUserThread(this);
							thread.start();
						} else {
							Message message = new Message();
							message.what = 1002;
							activityCallback.dispatch(message);
						}
					} else {
						if(!result.isSuccess()){
							AppUtils.showToast(getActivity(), result.getMessage());
						}
					}
				}
			}
			break;
		case 1093:
			// The cardholder name and ID number move from the session into the user info before
			// 1102 is dispatched.
			AppUtils.getUserInfo().setCardholderName(CardSession.getInstance().getCardholderName());
			AppUtils.getUserInfo().setCardholderIdNo(CardSession.getInstance().getIdNo());
			Message message = new Message();
			message.what = 1102;
			activityCallback.dispatch(message);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with the fragment; a Handler built this way binds to the looper of the thread that
	 * constructs the fragment.
	 */
	Handler timer = new CountdownHandler(this);
}
