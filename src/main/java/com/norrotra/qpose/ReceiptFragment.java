/*
 * Sends a receipt for one trade to a phone number or an email the user enters. The trade details
 * come from the fragment arguments. The send button checks that at least one field is filled,
 * shows the loading dialog and fires a signed request with request code 1014. handleMessage
 * receives the reply under that code, hides the dialog and shows any network or server error as a
 * toast. On success it sends message 1014 on to the host activity.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class ReceiptFragment extends BaseFragment implements View.OnClickListener, HttpUtil.HttpCallback {
	Button sendButton;
	EditText phoneEdit;
	EditText emailEdit;
	
	String amount = "";
	String tradeId = "";
	String psamNo = "";
	
	String email = "";
	String merchantTelNo = "";
	String telNo = "";
	
	ActivityMessageCallback listener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here. Missing keys leave the fields null, not empty.
		Bundle args = getArguments();
		
		amount = args.getString("amount");
		tradeId = args.getString("tradeId");
		psamNo = args.getString("psamNo");
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement ActivityMessageCallback, or this cast throws.
		listener = (ActivityMessageCallback)activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.receipt_layout, null);
		
		sendButton = (Button)view.findViewById(R.id.send);
		phoneEdit = (EditText)view.findViewById(R.id.phone_no);
		emailEdit = (EditText)view.findViewById(R.id.email_no);
		
		sendButton.setOnClickListener(this); 
		return view;		
	}
	
	/**
	 * This reads both fields fresh on every send and stores them in the email, telNo and
	 * merchantTelNo fields. The signature is the MD5 hex of email, merchant phone, customer phone,
	 * tradeId and terminal serial joined in that order, so changing the order changes the hash. If
	 * hashing throws, the signature stays "" and the request is still sent.
	 */
	private Map buildParams(){
		Map params = new HashMap();
		String signature = "";
		email = emailEdit.getText().toString();
		telNo = phoneEdit.getText().toString();
		
		AppUtils.getUserInfo();
		merchantTelNo = AppConfig.telNo;
		
		// A null serial is joined into the hash input as the text "null", by Java string
		// concatenation.
		String terminalKey = AppUtils.getUserInfo().getPosSn();
		
		try {
			signature=AppUtils.md5Hex(email+merchantTelNo+telNo+tradeId+terminalKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.put("email", email);
		params.put("telNo", telNo);
		params.put("merTelNo", merchantTelNo);
		params.put("tradeId", tradeId);
		params.put("signature", signature);
		return params;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.send:{
				// Despite its name, isInputNull ends up true when at least one of the two fields
				// has text. It is false only when both are empty.
				Boolean isInputNull = false;
				if( StringUtils.isEmpty(phoneEdit.getText().toString()) &&
					StringUtils.isEmpty(emailEdit.getText().toString())){
					isInputNull = false;
				}else{
					isInputNull = true;
				}
				if(isInputNull){//填写电话号码或者邮件，都可以打印小票
					showLoading(R.string.loading, true);
					// The loading dialog is cancelable, so the user can dismiss it before the
					// reply comes back. The reply still reaches handleMessage as what 1014.
					HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-service.example:9067/service2/sendmsg.htm", buildParams()), this, 1014);
				}else{
					AppUtils.showToast(getActivity(), "至少填一项！！！");
				}
				
			}
			break;
			default:
				break;
		}
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			
			case 1014:{
				hideLoading();
				HttpResponse res = (HttpResponse) msg.obj;
				String errorMessage = "request error";
				// When there is no body, the active network state decides which message is shown:
				// a request error when a network is available, and a network error otherwise.
				if (res == null || StringUtils.isEmpty(res.getBody())) {
					ConnectivityManager manager = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (manager.getActiveNetworkInfo() != null
							&& manager.getActiveNetworkInfo().isAvailable()) {
						errorMessage = getResources().getString(R.string.request_error);
					} else {
						errorMessage = getResources().getString(R.string.web_error);
					}
					AppUtils.showToast(getActivity(), errorMessage);
					return;
				}
				OperationResult or = AppUtils.parseSimpleResult(res.getBody());
				if (or == null || !or.isSuccess()) {
					// A parse result of null falls back to the generic "request error" text.
					// Otherwise the server's own message is shown.
					errorMessage = or == null ? errorMessage : or.getMessage();
					AppUtils.showToast(getActivity(), errorMessage);
					return;
				}
				// On success a fresh message with what 1014 is sent to the host. It does not carry
				// the response body.
				Message m = new Message();
				m.what = 1014;
				listener.dispatch(m);
			
			}
			break;
			default:
			break;
		}
	}
}
