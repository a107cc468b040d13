package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.adapter.CameraAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.DeviceSettings;
import com.norrotra.qpose.data.PhotoResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 完善商户信息: RegisterFragment's form for the logged-in merchant, loaded from the server (extra
 * USER true: MerchantFragment) or from the current user info (false: VictoryActivity); once valid
 * (1000), each of the merchant's two photos not yet on the server is taken through CameraAdapter
 * (request and LayoutNum 1, 2) and uploaded first, then the form is sent as the merchant's data.
 */
public class RegCompleteInfoActivity extends SherlockFragmentActivity implements ActivityMessageCallback,
		HttpUtil.HttpCallback {

	RegisterFragment registerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		RegisterFragment.regState = getIntent().getBooleanExtra("USER", false) ? 1 : 2;
		registerFragment = new RegisterFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.login_content, registerFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void dispatch(Message msg) {
		switch (msg.what) {
		case 1000:
			String[] photoIds = registerFragment.registerInfo.getPhotoIds();
			for (int i = 1; i <= 2; i++) {
				if (photoIds == null || photoIds[i - 1] == null || photoIds[i - 1].length() == 0) {
					Intent intent = new Intent(this, CameraAdapter.class);
					intent.putExtra("LayoutNum", i);
					intent.putExtra("SaveFile", photoFile(i).getPath());
					startActivityForResult(intent, i);
					return;
				}
			}
			registerFragment.showLoading(R.string.loading, false);
			RegistrationActivity.sendUserInfo("updateuserinfo", AppConfig.telNo, DeviceSettings.getInstance(), this,
					1000);
			break;
		}
	}

	File photoFile(int layoutNum) {
		return new File(getCacheDir(), "photo" + layoutNum + ".jpg");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The picture CameraAdapter saved goes to the server as the merchant's photo type
			// requestCode.
			try {
				File file = photoFile(requestCode);
				byte[] bytes = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				for (int n = 0; n < bytes.length; n += in.read(bytes, n, bytes.length - n));
				in.close();
				Map<String, String> params = new HashMap<String, String>();
				params.put("URL", "http://pos.payment.example:9067/service2/uploadphoto.htm");
				params.put("telNo", AppConfig.telNo);
				params.put("type", String.valueOf(requestCode));
				params.put("photo", Base64.encodeToString(bytes, Base64.NO_WRAP));
				params.put("signature", AppUtils.md5Hex(AppConfig.telNo + requestCode + AppUtils.getUserInfo().getPosSn()));
				registerFragment.showLoading(R.string.loading, false);
				HttpUtil.sendRequest(params, this, requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == 1104) {
			AppUtils.showToast(this, "请检查是否有摄像头，或者摄像头权限是否已打开");
		}
	}

	@Override
	public void handleMessage(Message msg) {
		registerFragment.hideLoading();
		if (msg.what == 1000) {
			RegistrationActivity.showResult(this, msg);
			return;
		}
		// A photo's reply: its id is kept as the merchant's photo and the form goes on (1000).
		PhotoResult result = AppUtils.parsePhotoResult((String) msg.obj);
		if (result == null || !result.isSuccess()) {
			AppUtils.showToast(this, result == null ? getString(R.string.request_error) : result.getMsg());
			return;
		}
		String[] photoIds = registerFragment.registerInfo.getPhotoIds();
		if (photoIds == null) {
			photoIds = new String[2];
			registerFragment.registerInfo.setPhotoIds(photoIds);
		}
		photoIds[msg.what - 1] = result.getPhotoStr();
		if (msg.what == 1) {
			AppUtils.getUserInfo().setPhotoId1(result.getPhotoStr());
		} else {
			AppUtils.getUserInfo().setPhotoId2(result.getPhotoStr());
		}
		Message next = new Message();
		next.what = 1000;
		dispatch(next);
	}
}
