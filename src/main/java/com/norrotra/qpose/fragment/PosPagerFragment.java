package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.BaseFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.adapter.ShopPagerAdapter;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;

import java.util.ArrayList;

/**
 * The shop's home: one page per article on sale (ShopPagerAdapter), whose buy button goes on to the
 * order (1000). The goods and the merchant's delivery address come from shop/getgoodslist.
 */
public final class PosPagerFragment extends BaseFragment implements HttpUtil.HttpCallback {
	ActivityMessageCallback callback;
	ViewPager pager;
	LayoutInflater inflater;

	@Override
	public void onAttach(Activity activity) {
		callback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page restored with its activity keeps the shared list that the order form reads, unless
		// it is gone with the process.
		if (savedInstanceState == null || AppUtils.getGoodsList().isEmpty()) {
			// parseGoodsList appends to the shared list, so it starts empty for each visit to the
			// shop.
			AppUtils.clearGoodsList();
			showLoading(R.string.loading, true);
			ShopRequest.send("getgoodslist", this, 1000);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.buy_pos_pager, null);
		pager = (ViewPager) view.findViewById(R.id.pager_buy_pos);
		showGoods();
		return view;
	}

	/** One page (buy_item) per article of the shared goods list; none before the list came. */
	void showGoods() {
		if (AppUtils.getGoodsList().isEmpty()) {
			// The pager would ask ShopPagerAdapter for page 0 even without pages.
			return;
		}
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < AppUtils.getGoodsList().size(); i++) {
			pages.add(inflater.inflate(R.layout.buy_item, null));
		}
		pager.setAdapter(new ShopPagerAdapter(callback, pages));
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoading();
		if (getActivity() == null) {
			return;
		}
		String body = ShopRequest.body(getActivity(), msg);
		if (body != null && ShopRequest.ok(getActivity(), AppUtils.parseGoodsList(body)) && pager != null) {
			showGoods();
		}
	}
}
