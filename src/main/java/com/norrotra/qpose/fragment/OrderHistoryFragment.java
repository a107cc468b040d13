package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.BaseFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.adapter.OrderListAdapter;
import com.norrotra.qpose.data.Order;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The merchant's orders (shop/getorderlist), newest first; a tap shows that order (1003).
 */
public final class OrderHistoryFragment extends BaseFragment implements HttpUtil.HttpCallback,
		AdapterView.OnItemClickListener {
	ActivityMessageCallback callback;
	ListView listView;
	List orders = new ArrayList();

	@Override
	public void onAttach(Activity activity) {
		callback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_history, null);
		listView = (ListView) view.findViewById(R.id.list_order_history);
		listView.setEmptyView(view.findViewById(R.id.tv_order_history_empty));
		listView.setAdapter(new OrderListAdapter(getActivity(), orders));
		listView.setOnItemClickListener(this);
		showLoading(R.string.loading, true);
		ShopRequest.send("getorderlist", this, 1000, "start", "0", "maxResult", "50");
		return view;
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		if (getActivity() == null) {
			return;
		}
		String body = ShopRequest.body(getActivity(), msg);
		Map map = body == null ? null : AppUtils.parseOrderList(body);
		if (body != null && ShopRequest.ok(getActivity(), map)) {
			orders.clear();
			orders.addAll((List) map.get("orderList"));
			((OrderListAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.setShippingInfo((Order) orders.get(position));
		Message message = new Message();
		message.what = 1003;
		callback.dispatch(message);
	}
}
