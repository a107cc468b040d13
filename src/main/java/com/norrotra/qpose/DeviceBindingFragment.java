package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrotra.qpose.adapter.BindDeviceAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.DeviceListResult;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.KeyValueHolder;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备管理: the merchant's bound readers; a row's unbind, once confirmed, goes to the host as 1020,
 * which calls unbindDevice.
 */
public final class DeviceBindingFragment extends BaseFragment implements HttpUtil.HttpCallback,
		AdapterView.OnItemClickListener {

	ActivityMessageCallback callback;
	ListView listView;
	List<KeyValueHolder> devices = new ArrayList<KeyValueHolder>();
	BindDeviceAdapter adapter;
	KeyValueHolder selected;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (ActivityMessageCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_binding_layout, null);
		listView = (ListView) view.findViewById(R.id.list_device_binding);
		adapter = new BindDeviceAdapter(getActivity(), devices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadDevices();
		return view;
	}

	void loadDevices() {
		showLoading(R.string.loading, false);
		send("getdevicelist", new String[0], 1092);
	}

	/** Sends telNo and the given name/value pairs, signed over the values in order and the key. */
	private void send(String path, String[] pairs, int what) {
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder signed = new StringBuilder(String.valueOf(AppConfig.telNo));
		params.put("telNo", AppConfig.telNo);
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
			signed.append(pairs[i + 1]);
		}
		try {
			params.put("signature", AppUtils.md5Hex(signed + AppUtils.getUserInfo().getPosSn()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos.payment.example:9067/service2/" + path + ".htm", params),
				this, what);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = devices.get(position);
		new AlertDialog.Builder(getActivity()).setTitle(R.string.jiebang).setMessage(selected.getValue())
				.setNegativeButton("取消", null)
				.setPositiveButton(R.string.jiebang, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message message = new Message();
						message.what = 1020;
						callback.dispatch(message);
					}
				}).show();
	}

	/** Unbinds the device chosen last. */
	public void unbindDevice() {
		showLoading(R.string.loading, false);
		send("unbinddevice", new String[] { "id", selected.getKey() }, 1093);
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		HttpResponse response = (HttpResponse) msg.obj;
		if (response == null || StringUtils.isEmpty(response.getBody())) {
			AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
			return;
		}
		switch (msg.what) {
		case 1092:
			devices.clear();
			DeviceListResult result = AppUtils.parseDeviceListResponse(response.getBody(), devices);
			if (result == null || !result.isSuccess()) {
				AppUtils.showToast(getActivity(), result == null ? "request error" : result.getMessage());
			}
			adapter.notifyDataSetChanged();
			break;
		case 1093:
			OperationResult unbound = AppUtils.parseSimpleResult(response.getBody());
			if (unbound != null && unbound.isSuccess()) {
				loadDevices();
			} else {
				AppUtils.showToast(getActivity(), unbound == null ? "request error" : unbound.getMessage());
			}
			break;
		}
	}
}
