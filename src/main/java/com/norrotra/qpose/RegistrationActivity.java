package com.norrotra.qpose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.data.DeviceSettings;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.data.SpinnerType;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注册: SplashFragment's register button opens it. RegisterFragment's form, once valid (1000), is
 * sent as the registration; the service phone is the new merchant's login phone.
 */
public class RegistrationActivity extends SherlockFragmentActivity implements ActivityMessageCallback,
		HttpUtil.HttpCallback {

	RegisterFragment registerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		if (savedInstanceState == null) {
			// a new merchant's form, not the one an earlier registration or 商户信息 filled
			DeviceSettings.reset();
			registerFragment = new RegisterFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.login_content, registerFragment)
					.commitAllowingStateLoss();
		} else { // recreated: the form comes back from the saved state
			registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.login_content);
		}
	}

	@Override
	public void dispatch(Message msg) {
		switch (msg.what) {
		case 1000:
			DeviceSettings info = DeviceSettings.getInstance();
			registerFragment.showLoading(R.string.loading, false);
			sendUserInfo("register", info.getServiceCall(), info, this, 1000);
			break;
		}
	}

	/**
	 * Sends the form's merchant data (RegisterFragment keeps it in DeviceSettings) to the path, for
	 * telNo, signed over the values in order and the key.
	 */
	static void sendUserInfo(String path, String telNo, DeviceSettings info, HttpUtil.HttpCallback callback,
			int what) {
		SpinnerType province = info.getProvince();
		SpinnerType city = info.getCity();
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("telNo", telNo);
		fields.put("name", info.getRealName());
		fields.put("idno", info.getIdNo());
		fields.put("receiptTitle", info.getReceiptTitle());
		fields.put("mccType", info.getMccType());
		fields.put("mccTypeText", info.getMccTypeText());
		fields.put("address", info.getAddress());
		fields.put("serviceCall", info.getServiceCall());
		fields.put("provinceId", province == null ? "" : province.getCode());
		fields.put("provinceName", province == null ? "" : province.getName());
		fields.put("areaCodeId", city == null ? "" : city.getCityCode());
		fields.put("areaCodeName", city == null ? "" : city.getName());
		StringBuilder signed = new StringBuilder();
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				String value = field.getValue() == null ? "" : field.getValue();
				signed.append(value);
				params.put(field.getKey(), URLEncoder.encode(value, "UTF-8"));
			}
			params.put("signature", AppUtils.md5Hex(signed.toString() + AppUtils.getUserInfo().getPosSn()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos.payment.example:9067/service2/" + path + ".htm", params),
				callback, what);
	}

	/**
	 * The reply of a registration or an update: its message is shown, and on success the screen
	 * closes.
	 */
	static boolean showResult(SherlockFragmentActivity activity, Message msg) {
		HttpResponse response = (HttpResponse) msg.obj;
		if (response == null || StringUtils.isEmpty(response.getBody())) {
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			AppUtils.showToast(activity, activity.getResources().getString(
					cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() ? R.string.request_error
							: R.string.web_error));
			return false;
		}
		OperationResult result = AppUtils.parseSimpleResult(response.getBody());
		AppUtils.showToast(activity, result == null ? "request error" : result.getMessage());
		if (result != null && result.isSuccess()) {
			activity.finish();
			return true;
		}
		return false;
	}

	@Override
	public void handleMessage(Message msg) {
		registerFragment.hideLoading();
		showResult(this, msg);
	}
}
