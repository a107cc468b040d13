/*
 * Password-change screen. A button click checks the three fields, signs the request with an MD5
 * hex of telNo, old password, new password and getPosSn(), and sends it as an HTTP request tagged
 * 1026. The reply arrives in handleMessage. On success it clears stored user info and dispatches
 * message 1007 to the host activity set in onAttach; on any failure it shows a toast. The typed
 * values are kept in fields so the signature and the request parameters use the same strings.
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

public final class SettingsFragment extends BaseFragment implements View.OnClickListener, HttpUtil.HttpCallback
{
    /** 旧密码  */
    EditText oldPasswordEdit;
    /** 新密码  */
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    Button loginButton;
    String telNo;
    String signature;
    /**
     * Holds getPosSn() of the stored user info. It is mixed into the signature only and is never
     * sent as a parameter.
     */
    String sessionKey;
    String oldPassword;
    String newPassword;
    ActivityMessageCallback callback;

    public SettingsFragment()
    {
    }
    
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fix_password, null);
        oldPasswordEdit = (EditText)v.findViewById(R.id.login_old_password);
        newPasswordEdit = (EditText)v.findViewById(R.id.login_new_1_password);
        confirmPasswordEdit = (EditText)v.findViewById(R.id.login_new_2_password);
        loginButton = (Button)v.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        return v;
    }
    
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The host activity must implement ActivityMessageCallback, or attaching throws
        // ClassCastException.
        this.callback = (ActivityMessageCallback)activity;
    }
    
    public final void onClick(View v)
    {
		switch (v.getId()) {
		case R.id.login_btn:
			// Values are trimmed, so surrounding spaces are neither checked nor sent, and a field
			// of only spaces counts as empty below.
			oldPassword = oldPasswordEdit.getText().toString().trim();
			newPassword = newPasswordEdit.getText().toString().trim();
			String confirmPassword = confirmPasswordEdit.getText().toString()
					.trim();

			// -------------- 密码检查
			if (StringUtils.isEmpty(oldPassword)
					|| StringUtils.isEmpty(newPassword)
					|| StringUtils.isEmpty(confirmPassword)) {
				AppUtils.showToast(this.getActivity(), "密码不能为空!!");
				return;
			}
			// Only the new and confirm fields are compared. An old password equal to the new one
			// is not rejected here.
			if (!StringUtils.isEqual(newPassword, confirmPassword)) {
				AppUtils.showToast(this.getActivity(), "两次密码不一样!!");
				return;
			}
			// The loading indicator is hidden at the start of handleMessage, whatever reply comes
			// back.
			showLoading(R.string.loading, false);
			
			AppUtils.getUserInfo();
			telNo = AppConfig.telNo;
			sessionKey = AppUtils.getUserInfo().getPosSn();
			try {
			    // Example: telNo "123", old "a", new "b" and getPosSn() "S1" give
			    // md5Hex("123abS1"). String.valueOf turns a null telNo into the text "null".
			    CharSequence charSequence = new StringBuilder(String.valueOf(telNo)).append(oldPassword).append(newPassword).append(sessionKey);
				signature = AppUtils.md5Hex(charSequence.toString());
			} catch (NoSuchAlgorithmException e) {
				// If hashing throws, signature keeps its previous value (null on the first
				// attempt) and the request is still sent.
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The server receives telNo, both passwords and the signature; sessionKey is not among
			// the parameters.
			Map params = new HashMap();
			// 需要设置参数
			params.put("telNo", telNo);
			params.put("oldPassword", oldPassword);
			params.put("newPassword", newPassword);
			params.put("signature", signature);
			String url = HttpUtil.buildUrl(
					"http://server.example:9067/service2/modifypassword.htm", params);
			// 1026 is the tag handleMessage matches to recognise this reply.
			HttpUtil.sendRequest(url, this,
					1026);

			break;
		}
    }
    
    @Override
    public final void handleMessage(Message msg) {
	HttpResponse hr;
	Activity v0;
	OperationResult or;
	// Runs before the switch, so the indicator is cleared for every reply code.
	this.hideLoading();
	switch(msg.what){
	    case 1026:
		 String errorInfo = "";
		 hr = ((HttpResponse)msg.obj);
		 // A null response or an empty body is treated as a transport failure. The toast then
		 // depends on the device's active network: request_error if one is available, web_error if
		 // not.
		 if((hr == null) || (StringUtils.isEmpty(hr.getBody()))) {
		     ConnectivityManager cm = (ConnectivityManager)this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		     if((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable())) {
            		errorInfo = this.getResources().getString(R.string.request_error);
            		v0 = this.getActivity();
            		AppUtils.showToast(((Context)v0), errorInfo);
        	    }else {
            		errorInfo = this.getResources().getString(R.string.web_error);
            		v0 = this.getActivity();
            		AppUtils.showToast(((Context)v0), errorInfo);
                }
            }else {
            	or = AppUtils.parseSimpleResult(hr.getBody());
            	// A body that cannot be parsed (or == null) shows "request error", and an
            	// unsuccessful result shows the server's own message.
            	if(or != null &&or.isSuccess())
        	    {
            		// User info is cleared before 1007 is dispatched. The dispatch happens only
            		// when an activity callback is attached.
            		AppUtils.clearUserInfo();
            		if (this.callback != null) {
            			Message msgGoLogin = new Message();
            			msgGoLogin.what = 1007;
            			this.callback.dispatch(msgGoLogin);
            		}
        	    }else {
        		errorInfo = (or== null) ? "request error":or.getMessage();
        		v0 = this.getActivity();
        		AppUtils.showToast(((Context)v0), errorInfo);
    		    return;
                }
            }
          
    }
	
}
}
