/*
 * Shows the user's trades in two tabs: today's trades come from one signed request, and transfer
 * history is fetched in pages of pageSize rows. Requests go out through HttpUtil.sendRequest with
 * codes 1021 and 1022, and handleMessage processes the results under the same codes. It parses
 * each body into todayList or historyList, clears the matching loading flag, ends the pull-refresh
 * animation, and updates the no-data panel and the summary. The listener classes drive reloads and
 * paging by reading and writing this fragment's package-private fields.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norrotra.qpose.adapter.HistoryListAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.QueryResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import com.paytend.pulltorefresh.PullToRefreshBase;
import com.paytend.pulltorefresh.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易记录
 */
public final class TransactionRecordFragment extends PosConnectFragment implements
		android.support.v4.view.ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener,
		HttpUtil.HttpCallback {
	/**
	 * Set in onAttach by casting the activity, so a host that does not implement
	 * ActivityMessageCallback throws there; the refresh listeners send code 1007 through it.
	 */
	ActivityMessageCallback host;
	View[] tabIndicators = new View[2];
	String signature;
	/**
	 * onTabChanged compares the current tag against these: index 0 is the today tab and index 1
	 * the history tab.
	 */
	String[] tabTags = { "today", "history" };
	TabHost tabHost;
	int selectedTab = -1;
	TabWidget tabWidget;
	int pageNo = 0;
	/**
	 * Total history rows reported by the last successful history response;
	 * HistoryLoadMoreListener3 compares historyList's size against it to decide if another page
	 * exists.
	 */
	int totalCount = 0;
	/**
	 * Sent as the start value; loadHistory always resets it to historyList's size, so other writes
	 * only last until the next request.
	 */
	int startOffset = 0;
	/**
	 * Rows per history page, sent as maxResult and also folded into the signature.
	 */
	int pageSize = 10;
	/**
	 * History filter values, empty unless other code sets them; each goes into both the query and
	 * the signed string.
	 */
	String startDate = "";
	String endDate = "";
	String cardAsn = "";
	String tradeStatus = "";
	String aiType = "";
	String tradeId = "";
	/**
	 * Each flag is set when its request is sent and cleared when its response code is handled.
	 * They block duplicate requests and let onCreateView restore the refresh animation.
	 */
	boolean todayLoading = false;
	boolean historyLoading = false;
	/**
	 * Last tag seen by onTabChanged; onSaveInstanceState uses it when no TabHost exists.
	 */
	String currentTabTag;
	PullToRefreshListView todayListView;
	HistoryListAdapter todayAdapter;
	List todayList;
	HistoryListAdapter historyAdapter;
	List historyList;
	String userToken;
	String telNo;
	LinearLayout todayNoDataLayout;
	TextView todayAmountView;
	TextView todayCountView;
	/**
	 * Last parsed today result, kept so updateSummary can redraw the totals on resume or a tab
	 * switch without a new request.
	 */
	QueryResult todayStats;
	PullToRefreshListView historyListView;
	LinearLayout historyNoDataLayout;
	/**
	 * Last parsed history result, used the same way as todayStats while the history tab is
	 * current.
	 */
	QueryResult historyStats;
	TextView todayCountTitle;
	ViewPager tabPager;
	PagerAdapter pagerAdapter;
	List pages;
	View historyPage;

	public TransactionRecordFragment() {
	}

	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (ActivityMessageCallback) activity;
	}

	/**
	 * Lists and adapters are made once per instance and outlive view recreation, because
	 * onCreateView reattaches them. Today's trades are first requested here, before any view
	 * exists, when a user is logged in.
	 */
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		todayList = new ArrayList();
		historyList = new ArrayList();
		todayAdapter = new HistoryListAdapter(getActivity(), todayList);
		historyAdapter = new HistoryListAdapter(getActivity(), historyList);
		if (AppUtils.getUserInfo().getLoginUser() != null && !todayLoading) {
			loadTodayTrades();
		}
	}

	public final View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		View view = layoutinflater.inflate(R.layout.liushui_fragment_layout,
				null);
		todayAmountView = (TextView) view.findViewById(R.id.today_deal_mount);
		todayCountView = (TextView) view.findViewById(R.id.today_deal_count);
		todayCountTitle = (TextView) view
				.findViewById(R.id.today_deal_mount_title);
		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// setup() must run before addTab when the TabHost comes from findViewById rather than a
		// TabActivity.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		todayListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		todayNoDataLayout = (LinearLayout) view
				.findViewById(R.id.nodata_layout);
		todayListView.setAdapter(todayAdapter);
		// Only a pull from the top triggers a refresh; loading further pages is left to the
		// last-item listener.
		todayListView.setMode(com.paytend.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		todayListView.setOnRefreshListener(new TodayRefreshListener2(this));
		todayListView.setOnLastItemVisibleListener(new TodayScrollListener(this));
        // history tab
		this.tabPager = (ViewPager) view.findViewById(R.id.tab_list_2);
        ViewPager viewpager = tabPager;
        pages = new ArrayList();
        // The history list sits in its own inflated page inside the ViewPager tab_list_2, which is
        // also the second tab's content view.
        historyPage = getActivity().getLayoutInflater().inflate(R.layout.deal_list_layout, viewpager, false);
		historyListView = (PullToRefreshListView) historyPage
				.findViewById(R.id.listView);
		historyListView.setAdapter(historyAdapter);
		historyListView.setMode(com.paytend.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		historyListView.setOnRefreshListener(new HistoryRefreshListener4(this));
		historyListView.setOnLastItemVisibleListener(new HistoryLoadMoreListener3(this));
		historyNoDataLayout = (LinearLayout) historyPage
				.findViewById(R.id.nodata_layout);
		// On a recreated view the list may already hold rows, so the panel follows its current
		// size.
		if (historyList.size() == 0) {
			historyNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			historyNoDataLayout.setVisibility(View.GONE);
		}
        pages.add(historyPage);
        pagerAdapter = new PagerAdapter(pages, getActivity());
        viewpager.setOnPageChangeListener(this);
        viewpager.setAdapter(pagerAdapter);
		tabWidget = tabHost.getTabWidget();
		tabIndicators[0] = createTabIndicator(getActivity(), "当日记录",
				R.drawable.btn_style_liushui_left);
		// Adding the first tab makes it current and calls onTabChanged with the today tag, so the
		// today views and the tab listener must already be set up here.
		tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(
				tabIndicators[0]).setContent(R.id.tab1));
		tabIndicators[1] = createTabIndicator(getActivity(), "转账历史",
				R.drawable.btn_style_liushui_right);
		tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(
				tabIndicators[1]).setContent(R.id.tab_list_2));
		// The loading flags survive view recreation, so the refresh animation is restored to match
		// any request still in flight.
		if (todayLoading) {
			todayListView.setRefreshing();
		} else {
			todayListView.onRefreshComplete();
		}
		if (historyLoading) {
			historyListView.setRefreshing();
		} else {
			historyListView.onRefreshComplete();
		}
		return view;
	}

	/**
	 * Inflates a tab header with the given title and background; tabId is a drawable resource id,
	 * not a tab id.
	 */
	private View createTabIndicator(Context context, String text, int tabId) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_indicator_item_2, null);
		((TextView) view.findViewById(R.id.tab_title)).setText(text);
		((LinearLayout) view.findViewById(R.id.layout_ancor))
				.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(tabId));
		return view;
	}

	/**
	 * Both tabs share the amount and count views, so callers pick which result to show. A null
	 * result, or one whose list is null or empty, displays 0.00 and 0 instead of the server's
	 * totals.
	 */
	private void updateSummary(QueryResult queryresult) {
		if (queryresult != null) {
			if (queryresult.getList() == null
					|| queryresult.getList().size() == 0) {
				todayAmountView.setText("0.00");
				todayCountView.setText("0");
			} else {
				todayAmountView.setText(queryresult.getTotalAmount());
				todayCountView.setText(queryresult.getTotalCount());
			}
		} else {
			todayAmountView.setText("0.00");
			todayCountView.setText("0");
		}
	}

	/**
	 * Sends today's request under code 1021, signed with an MD5 hex of telNo, "14" and the POS
	 * serial joined together. For example, telNo "100" and serial "S1" sign the string "10014S1".
	 */
	public final void loadTodayTrades() {
		todayLoading = true;
		userToken = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		telNo = AppConfig.telNo;
		// If hashing throws, only a stack trace is printed and the signature field keeps its
		// earlier value, which is null on the first call.
		try {
			signature = AppUtils.md5Hex((new StringBuilder(String
					.valueOf(telNo))).append("14").append(userToken).toString());
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
			nosuchalgorithmexception.printStackTrace();
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			unsupportedencodingexception.printStackTrace();
		}
		HashMap hashmap = new HashMap();
		hashmap.put("telNo", telNo);
		hashmap.put("type", "14");
		hashmap.put("signature", signature);
        String url = HttpUtil.buildUrl("http://trade.example:9067/service2/getbmtradelist.htm", hashmap);
		HttpUtil.sendRequest(url, this, 1021);
	}

	/**
	 * Requests one page of history under code 1022, starting after the rows already loaded.
	 */
	public final void loadHistory() {
		historyLoading = true;
		userToken = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		telNo = AppConfig.telNo;
		// The offset comes from what is already loaded: after 20 rows, the request asks for
		// start=20 and maxResult=10.
		startOffset = historyList.size();
		try {
			// Every query value except the signature appears in the signed string in this order:
			// telNo, startDate, endDate, start, pageSize, cardAsn, tradeStatus, "14", then the
			// serial. A change to the parameters needs the same change here.
			signature = AppUtils.md5Hex((new StringBuilder(String
					.valueOf(telNo))).append(startDate).append(endDate)
					.append(startOffset).append(pageSize).append(cardAsn)
					.append(tradeStatus).append("14").append(userToken)
					.toString());
		} catch (NoSuchAlgorithmException nosuchalgorithmexception) {
			nosuchalgorithmexception.printStackTrace();
		} catch (UnsupportedEncodingException unsupportedencodingexception) {
			unsupportedencodingexception.printStackTrace();
		}
		HashMap hashmap = new HashMap();
		hashmap.put("telNo", telNo);
		hashmap.put("type", "14");
		hashmap.put("startDate", startDate);
		hashmap.put("endDate", endDate);
		hashmap.put("start", (new StringBuilder()).append(startOffset)
				.toString());
		hashmap.put("maxResult",
				(new StringBuilder()).append(pageSize).toString());
		hashmap.put("cardAsn", cardAsn);
		hashmap.put("tradeStatus", tradeStatus);
		hashmap.put("signature", signature);
		String url = HttpUtil.buildUrl(
				"http://trade.example:9067/service2/getbmhistorytradelist.htm",
				hashmap);
		HttpUtil.sendRequest(url, this, 1022);
	}

	/**
	 * Reapplies pull-from-start mode, then redraws the no-data panel and summary for whichever tab
	 * is open; this relies on onCreateView having set the views.
	 */
	public final void onResume() {
		super.onResume();
		todayListView
				.setMode(com.paytend.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		historyListView
				.setMode(com.paytend.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
		if (tabHost.getCurrentTab() == 0) {
			if (todayList.size() == 0) {
				todayNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				todayNoDataLayout.setVisibility(View.GONE);
			}
			updateSummary(todayStats);
		} else if (tabHost.getCurrentTab() == 1) {
			if (historyList.size() == 0) {
				historyNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				historyNoDataLayout.setVisibility(View.GONE);
			}
			updateSummary(historyStats);
		}
	}

	/**
	 * Page callbacks are required by the listener interface and do nothing here.
	 */
	public final void onPageSelected(int i) {
	}

	public final void onPageScrolled(int i, float f, int offsetPixels) {
	}

	public final void onPageScrollStateChanged(int i) {
	}

	/**
	 * Stores the current tab tag under the key "tab_1", using currentTabTag when there is no
	 * TabHost; a null bundle is skipped.
	 */
	public final void onSaveInstanceState(Bundle bundle) {
		if (bundle != null) {
			String s;
			String s1;
			if (tabHost != null) {
				s = tabHost.getCurrentTabTag();
			} else {
				s = currentTabTag;
			}
			s1 = "tab_1";
			bundle.putString(s1, s);
		}
	}

	/**
	 * The today tab only redraws from cached data. The history tab discards loaded rows and
	 * reloads from offset 0 unless a history request is already in flight, in which case it only
	 * redraws.
	 */
	public final void onTabChanged(String s) {
		currentTabTag = s;
		if (s.equals(tabTags[0])) {
			todayListView
					.setMode(com.paytend.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
			if (todayList.size() == 0) {
				todayNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				todayNoDataLayout.setVisibility(View.GONE);
			}
			updateSummary(todayStats);
		} else if (s.equals(tabTags[1])) {
			historyListView
					.setMode(com.paytend.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
			if (!historyLoading) {
				historyListView.setRefreshing();
				// Clearing before loadHistory makes its offset 0, and notifying the adapter
				// removes the old rows from view right away.
				historyList.clear();
				historyAdapter.notifyDataSetChanged();
				totalCount = 0;
				startOffset = 0;
				loadHistory();
			} else {
				if (historyList.size() == 0) {
					historyNoDataLayout.setVisibility(View.VISIBLE);
				} else {
					historyNoDataLayout.setVisibility(View.GONE);
				}
				updateSummary(historyStats);
			}
		}
	}

	@Override
	public final void handleMessage(Message message) {
		// Code 1021 replaces todayList. Code 1022 parses into historyList without clearing it, so
		// earlier pages stay, and fresh reloads depend on the clears done by their callers.
		int i = message.what;
		switch (i){
			case 1021:
				HttpResponse httpresponse2 = (HttpResponse) message.obj;
				// The flag and the animation are reset before any early return, so a failed
				// request does not leave the list stuck refreshing or blocked.
				todayLoading = false;
				todayListView.onRefreshComplete();
				if (httpresponse2 == null
						|| StringUtils.isEmpty(httpresponse2.getBody())) {
					// A missing or empty body shows a toast instead of data: web_error when no
					// network is active or available, or when the check throws, and request_error
					// otherwise.
					try {
						ConnectivityManager manager = (ConnectivityManager) getActivity()
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (manager.getActiveNetworkInfo() == null
								|| !manager.getActiveNetworkInfo()
								.isAvailable()) {
							AppUtils.showToast(
									getActivity(),
									getResources().getString(
											R.string.web_error));
						} else {
							AppUtils.showToast(
									getActivity(),
									getResources().getString(
											R.string.request_error));
						}
					} catch (Exception exception) {
						AppUtils.showToast(getActivity(), getResources()
								.getString(R.string.web_error));
					}
					return;
				}
				// Cleared before parsing so each response replaces today's rows rather than adding
				// to them.
				todayList.clear();
				todayStats = AppUtils.parseTradeListWithTotal(
						httpresponse2.getBody(), todayList);
				// A null or unsuccessful result shows the server's message, or fixed text when
				// nothing parsed, and turns on the no-data panel.
				if (todayStats == null || !todayStats.isSuccess()) {
					AppUtils.showToast(
							getActivity(),
							todayStats != null ? todayStats.getMessage()
									: "request error");
					todayNoDataLayout.setVisibility(View.VISIBLE);
					todayAdapter.notifyDataSetChanged();
				} else {
					if (todayStats.getList() == null
							|| todayStats.getList().size() <= 0) {
						todayNoDataLayout.setVisibility(View.VISIBLE);
					} else {
						todayNoDataLayout.setVisibility(View.GONE);
					}
					todayAdapter.notifyDataSetChanged();
				}
				// The summary is redrawn only while the today tab is shown, because the history
				// tab uses the same views.
				if (tabHost.getCurrentTab() == 0)
					updateSummary(todayStats);
				break;
			case 1022:
				HttpResponse httpresponse = (HttpResponse) message.obj;
				historyLoading = false;
				historyListView.onRefreshComplete();
				if (httpresponse == null
						|| StringUtils.isEmpty(httpresponse.getBody())) {
					ConnectivityManager manager1 = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (manager1.getActiveNetworkInfo() == null
							|| !manager1.getActiveNetworkInfo()
							.isAvailable()) {
						AppUtils.showToast(
								getActivity(),
								getResources().getString(
										R.string.web_error));
					} else {
						AppUtils.showToast(
								getActivity(),
								getResources().getString(
										R.string.request_error));
					}
					return;
				}
				historyStats = AppUtils.parseTradeListWithTotal(
						httpresponse.getBody(), historyList);
				// On failure, rows from earlier pages stay, so the no-data panel appears only if
				// nothing has been loaded at all.
				if (historyStats == null || !historyStats.isSuccess()) {
					AppUtils.showToast(
							getActivity(),
							historyStats != null ? historyStats.getMessage()
									: "request error");
					if (historyList.size() == 0) {
						historyNoDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Updated only on success. With a total of 25 and 20 rows loaded,
					// HistoryLoadMoreListener3 allows one more request, and at 25 rows it stops.
					totalCount = Integer.valueOf(historyStats
							.getTotalCount());
					if (historyStats.getList() == null
							|| historyStats.getList().size() <= 0) {
						historyNoDataLayout.setVisibility(View.VISIBLE);
					} else {
						historyNoDataLayout.setVisibility(View.GONE);
					}
					historyAdapter.notifyDataSetChanged();
				}
				if (tabHost.getCurrentTab() == 1) {
					updateSummary(historyStats);
					return;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Serves a fixed list of views that are already inflated. instantiateItem adds the view at
	 * index i and returns that view as its key, so isViewFromObject compares by identity, and
	 * destroyItem removes the view again.
	 */
	final class PagerAdapter extends android.support.v4.view.PagerAdapter {
		List pages;
		Context context;

		public PagerAdapter(List list, Context context1) {
			pages = list;
			context = context1;
		}

		public final int getCount() {
			return pages.size();
		}

		public final boolean isViewFromObject(View view, Object obj) {
			boolean flag;
			if (view == (View) obj) {
				flag = true;
			} else {
				flag = false;
			}
			return flag;
		}

		public final Object instantiateItem(ViewGroup viewgroup, int i) {
			((ViewPager) viewgroup).addView((View) pages.get(i), 0);
			return pages.get(i);
		}

		public final void setPrimaryItem(ViewGroup viewgroup, int i, Object obj) {
			super.setPrimaryItem(viewgroup, i, obj);
		}

		public final void finishUpdate(ViewGroup viewgroup) {
			super.finishUpdate(viewgroup);
		}

		public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
			((ViewPager) viewgroup).removeView((View) obj);
		}

		public final int getItemPosition(Object obj) {
			return super.getItemPosition(obj);
		}
	}

}
