/*
 * Shows the deals fetched from the server, with pull-to-refresh and an empty-state layout.
 * onCreate calls loadDeals, which sends a request tagged 1017. handleMessage receives the reply,
 * parses its body into the shared deals list that the adapter reads, and switches the empty view
 * on or off. A tapped row's BatchRecord goes to the hosting activity as message 1020, and
 * removeDeal drops one record by trade id.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.norrotra.qpose.adapter.HistoryListAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.BatchRecord;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.QueryResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;
import com.paytend.pulltorefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易列表
 * 
 */
public final class DealListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HttpUtil.HttpCallback {
	ActivityMessageCallback callback;
	List deals;
	HistoryListAdapter adapter;
	PullToRefreshListView listView;
	String tradeKey;
	String telNo;
	String signature;
	LinearLayout noDataLayout;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the hosting activity to implement ActivityMessageCallback; if it does
		// not, attaching throws ClassCastException.
		this.callback = (ActivityMessageCallback) activity;
	}

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);
		this.deals = new ArrayList();
		// The adapter holds this same list instance, so later clear and fill calls on deals change
		// what it shows once notifyDataSetChanged runs.
		this.adapter = new HistoryListAdapter(getActivity(), this.deals);
		// The request starts before any view exists, and handleMessage uses listView and
		// noDataLayout, so the reply must arrive after onCreateView has run.
		loadDeals();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
		View v = inflater.inflate(R.layout.deal_list_layout, null);
		this.listView = ((PullToRefreshListView) v.findViewById(R.id.listView));
		this.noDataLayout = ((LinearLayout) v.findViewById(R.id.nodata_layout));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnRefreshListener(new PullRefreshListener(this));
		// The empty layout is set from the list's size when the view is built; handleMessage sets
		// it again after each reply.
		if (deals.size() == 0) {
			this.noDataLayout.setVisibility(View.VISIBLE);
		} else {
			this.noDataLayout.setVisibility(View.GONE);
		}
		return v;
	}

	public final void loadDeals() {
		showLoading(R.string.loading, false);
		// Old records are dropped before the new request is sent, so a failed reply leaves deals
		// empty.
		this.deals.clear();
		this.tradeKey = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		this.telNo = AppConfig.telNo;
		try {
			// The signature is the MD5 hex of telNo followed by tradeKey. If hashing throws, the
			// trace is printed and signature keeps its previous value, which is null on the first
			// load.
			this.signature = AppUtils.md5Hex(this.telNo + this.tradeKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map params = new HashMap();
		params.put("telNo", this.telNo);
		params.put("signature", this.signature);
		// 1017 is the tag that handleMessage matches when the reply comes back through this
		// fragment's HttpCallback.
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://posp.example:9067/service2/gettradelist4cancel.htm", params), this, 1017);
	}

	@Override
	public final void onClick(View view) {
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		// With no attached callback, the tap is ignored.
		if (this.callback != null) {
			BatchRecord deal = (BatchRecord) paramAdapterView.getItemAtPosition(paramInt);
			Message msg = new Message();
			msg.what = 1020;
			msg.obj = deal;
			this.callback.dispatch(msg);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// Both the loading dialog and the pull-to-refresh spinner are cleared first, whatever the
		// message code.
		hideLoading();
		this.listView.onRefreshComplete();
		switch (msg.what) {
		case 1017:
			HttpResponse response = (HttpResponse) msg.obj;
			// A null response or an empty body counts as failure. The toast shows request_error
			// when an active network is available and web_error otherwise.
			if ((response == null) || (StringUtils.isEmpty(response.getBody()))) {
				ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				if ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable())) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
				break;
			} else {
				this.deals.clear();
				// parseTradeList fills deals in place and returns a QueryResult. On success the
				// empty view and the adapter are updated, and the method returns early.
				QueryResult result = AppUtils.parseTradeList(response.getBody(), this.deals);
				if ((result != null) && (result.isSuccess())) {
					if (deals.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					return;
				} else {
					// A null result shows a fixed text, and any other result shows its own
					// message. The empty view is then set from whatever parsing left in deals.
					AppUtils.showToast(getActivity(), result == null ? "request error" : result.getMessage());
				}
			}
			if (deals.size() == 0) {
				this.noDataLayout.setVisibility(View.VISIBLE);
			} else {
				this.noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Removes only the first record whose trade id equals the argument. The loop breaks right
	 * after remove, so indexes shifted by the removal are never read.
	 */
	public final void removeDeal(String merchantName) {
		int size = this.deals.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) 
				if (StringUtils.isEqual(((BatchRecord) this.deals.get(i)).getTradeId(), merchantName)) {
					this.deals.remove(i);
					break;
				}
		}
	}
}
