package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.BaseFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.data.Order;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

/**
 * One order (AppUtils.getShippingInfo()), from shop/getorderdetail: amount, status, goods and
 * address. An order awaiting payment is paid through quick pay (1008, mode "3").
 */
public final class BuyThreeFragment extends BaseFragment implements HttpUtil.HttpCallback,
		View.OnClickListener {
	/** 1: the order just placed; 2: an order picked from the history. */
	static int detailsShown;

	static final String[] STATUS = { "", "等待付款", "已支付", "已取消", "已发货", "备货中", "待确认" };

	ActivityMessageCallback callback;
	TextView hintText;
	TextView orderNoText;
	TextView amountText;
	TextView statusText;
	TextView goodsText;
	TextView addressText;
	Button payButton;

	@Override
	public void onAttach(Activity activity) {
		callback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_three, null);
		hintText = (TextView) view.findViewById(R.id.tv_buy_three_hint);
		hintText.setVisibility(View.GONE);
		orderNoText = (TextView) view.findViewById(R.id.tv_buy_three_order);
		amountText = (TextView) view.findViewById(R.id.tv_buy_three_amount);
		statusText = (TextView) view.findViewById(R.id.tv_buy_three_status);
		goodsText = (TextView) view.findViewById(R.id.tv_buy_three_goods);
		addressText = (TextView) view.findViewById(R.id.tv_buy_three_address);
		payButton = (Button) view.findViewById(R.id.btn_buy_three_pay);
		payButton.setOnClickListener(this);
		payButton.setVisibility(View.GONE);
		loadOrder();
		return view;
	}

	/** Loads the order again (also after its delivery address was changed). */
	public void loadOrder() {
		showLoading(R.string.loading, true);
		ShopRequest.send("getorderdetail", this, 1000, "orderId", AppUtils.getShippingInfo().getOrderNo());
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		if (getActivity() == null) {
			return;
		}
		String body = ShopRequest.body(getActivity(), msg);
		if (body != null && ShopRequest.ok(getActivity(), AppUtils.parseOrderDetailMap(body))
				&& ShopRequest.ok(getActivity(), AppUtils.parseOrderGoodsDetail(body))) {
			Order order = AppUtils.getShippingInfo();
			orderNoText.setText(order.getOrderNo());
			amountText.setText(order.getAmount());
			statusText.setText(order.getStatus() > 0 && order.getStatus() < STATUS.length ? STATUS[order.getStatus()] : "");
			goodsText.setText(order.getGoodsName() + " \u00d7 " + order.getQuantity());
			addressText.setText(order.getAddress());
			payButton.setVisibility(order.getStatus() == 1 ? View.VISIBLE : View.GONE);
			hintText.setVisibility(detailsShown == 1 && order.getStatus() == 1 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Quick pay shows this amount and, in mode "3", hands its outcome back (1008).
		CardSession.getInstance().setPayType("3");
		CardSession.getInstance().setAmount(AppUtils.getShippingInfo().getAmount().replace("元", ""));
		Message message = new Message();
		message.what = 1008;
		callback.dispatch(message);
	}
}
