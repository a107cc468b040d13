package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.data.OrderDetail;
import com.norrotra.qpose.fragment.ShopRequest;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

/**
 * The delivery address of the shop's current order (AppUtils.getShippingInfo()) and of the
 * merchant's later orders: shop/saveaddress; RESULT_OK once the server has it.
 */
public class ShareAddressActivity extends Activity implements View.OnClickListener, HttpUtil.HttpCallback {
	EditText nameEdit;
	EditText mobileEdit;
	EditText addressEdit;
	Button sureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_address);
		setTitle("收货地址");
		OrderDetail address = AppUtils.getOrderDetail();
		nameEdit = (EditText) findViewById(R.id.et_address_name);
		nameEdit.setText(address.getReceiverName());
		mobileEdit = (EditText) findViewById(R.id.et_address_mobile);
		mobileEdit.setText(address.getPhone());
		addressEdit = (EditText) findViewById(R.id.et_address_detail);
		addressEdit.setText(address.getAddress());
		sureButton = (Button) findViewById(R.id.btn_address_sure);
		sureButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppUtils.showProgressDialogWithResId(this, R.string.loading, false);
		ShopRequest.send("saveaddress", this, 1107, "orderId", AppUtils.getShippingInfo().getOrderNo(),
				"name", nameEdit.getText().toString().trim(), "mobile", mobileEdit.getText().toString().trim(),
				"address", addressEdit.getText().toString().trim());
	}

	@Override
	public void handleMessage(Message msg) {
		AppUtils.dismissProgressDialog();
		String body = ShopRequest.body(this, msg);
		OperationResult result = body == null ? null : AppUtils.parseSimpleResult(body);
		if (body == null) {
			return;
		} else if (result == null) {
			AppUtils.showToast(this, getResources().getString(R.string.request_error));
		} else if (!result.isSuccess()) {
			AppUtils.showToast(this, result.getMessage());
		} else {
			OrderDetail address = AppUtils.getOrderDetail();
			address.setReceiverName(nameEdit.getText().toString().trim());
			address.setPhone(mobileEdit.getText().toString().trim());
			address.setAddress(addressEdit.getText().toString().trim());
			setResult(RESULT_OK);
			finish();
		}
	}
}
