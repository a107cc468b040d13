package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.BaseFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.GoodsItem;
import com.norrotra.qpose.data.OrderDetail;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

/**
 * The order of the article BuyposActivity.pendingId: how many, and where to deliver them (the
 * merchant's last address to begin with). shop/submitorder places it; its order is then shown
 * (1001).
 */
public final class BuyPosDetailFragment extends BaseFragment implements HttpUtil.HttpCallback,
		View.OnClickListener {
	ActivityMessageCallback callback;
	GoodsItem goods;
	EditText quantityEdit;
	EditText nameEdit;
	EditText mobileEdit;
	EditText addressEdit;
	Button sureButton;

	@Override
	public void onAttach(Activity activity) {
		callback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_pos_detail, null);
		goods = (GoodsItem) AppUtils.getGoodsList().get(BuyposActivity.pendingId);
		((TextView) view.findViewById(R.id.tv_buy_detail_name)).setText(goods.getName());
		((TextView) view.findViewById(R.id.tv_buy_detail_price)).setText("\u00a5" + goods.getPrice());
		quantityEdit = (EditText) view.findViewById(R.id.et_buy_detail_quantity);
		quantityEdit.setText(String.valueOf(goods.getMinBuyCount()));
		OrderDetail address = AppUtils.getOrderDetail();
		nameEdit = (EditText) view.findViewById(R.id.et_buy_detail_name);
		nameEdit.setText(address.getReceiverName());
		mobileEdit = (EditText) view.findViewById(R.id.et_buy_detail_mobile);
		mobileEdit.setText(address.getPhone());
		addressEdit = (EditText) view.findViewById(R.id.et_buy_detail_address);
		addressEdit.setText(address.getAddress());
		sureButton = (Button) view.findViewById(R.id.btn_buy_detail_sure);
		sureButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String quantity = quantityEdit.getText().toString().trim();
		if (!quantity.matches("[0-9]+") || Integer.parseInt(quantity) < goods.getMinBuyCount()) {
			quantityEdit.setError("购买数量不能少于" + goods.getMinBuyCount());
			return;
		}
		showLoading(R.string.loading, false);
		ShopRequest.send("submitorder", this, 1000, "goodsId", goods.getId(), "quantity", quantity,
				"name", nameEdit.getText().toString().trim(), "mobile", mobileEdit.getText().toString().trim(),
				"address", addressEdit.getText().toString().trim());
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		if (getActivity() == null) {
			return;
		}
		String body = ShopRequest.body(getActivity(), msg);
		// The reply is the new order's detail; parseOrderDetailMap makes it the shared order.
		AppUtils.clearShippingInfo();
		if (body != null && ShopRequest.ok(getActivity(), AppUtils.parseOrderDetailMap(body))) {
			Message message = new Message();
			message.what = 1001;
			callback.dispatch(message);
		}
	}
}
