/*
 * Shows transaction records in two tabs: today's trades, and history loaded page by page. Each tab
 * is a pull-to-refresh list whose adapter is built over a list this fragment owns. Loads go out
 * through HttpUtil.sendRequest with request codes 1021 (today) and 1022 (history). handleMessage
 * gets the HttpResponse back under the same code, parses it into the matching list, updates the
 * empty-state view and fills the shared summary views. The todayLoading and historyLoading flags
 * are set when a request is sent and cleared when its reply arrives, so a second request is not
 * sent while one is pending. The package-level refresh and load-more listeners read and change
 * historyTrades, historyTotal, historyStart and host directly.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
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
import java.util.Map;

// 流水
public final class TransactionListFragment2 extends PosConnectFragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, HttpUtil.HttpCallback { 
	TextView todayAmountView;
	TextView todayCountView;
	TextView todayAmountTitle;
	
	TabPagerAdapter pagerAdapter;
	
	TabHost tabHost;
	ViewPager viewPager;
	TabWidget tabWidget;
	
	View historyPage;
	LinearLayout todayNoData;
	LinearLayout historyNoData;
	PullToRefreshListView todayListView;
	PullToRefreshListView historyListView;
	
	/**
	 * Holds the last tag passed to onTabChanged. onSaveInstanceState falls back to it when the
	 * TabHost does not exist.
	 */
	String currentTab;
	List pages;
	List todayTrades;
	List historyTrades;
	
	View[] tabViews = new View[2];
	/**
	 * Index 0 is today and index 1 is history. This order matches the tab indexes that
	 * getCurrentTab returns elsewhere.
	 */
	String[] tabTags = new String[] { "today", "history" };
	
	int currentTabIndex = -1;
	ActivityMessageCallback host;
	HistoryListAdapter todayAdapter;
	HistoryListAdapter historyAdapter;
	QueryResult todayResult;
	QueryResult historyResult;
	
	int unusedCountA = 0;
	/**
	 * The total row count from the last successful history reply. The load-more listener compares
	 * historyTrades.size() to it to decide whether more pages exist.
	 */
	int historyTotal = 0;
	/**
	 * Overwritten with historyTrades.size() at the start of every history load, so writing it
	 * elsewhere has no effect on the next request.
	 */
	int historyStart = 0;
	/**
	 * The number of rows asked for per history page. It is sent as maxResult and is also part of
	 * the history signature.
	 */
	int pageSize = 10;

	/**
	 * These history filters are sent as they are, and are joined into the signature even when
	 * empty.
	 */
	String startDate = "";
	String endDate = "";
	String cardAsn = "";
	String tradeStatus = "";
	String unusedFilterA = "";
	String unusedFilterB = "";
	
	/**
	 * Written again on every today or history load. Both loads share these fields.
	 */
	String signature;
	String merchantTelNo;
	String terminalKey;	
	boolean todayLoading = false;
	boolean historyLoading = false;
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public TransactionListFragment2(){}
	
	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement ActivityMessageCallback. The listeners also send message 1007
		// through it.
		host = (ActivityMessageCallback) activity;		
	}
    
    @Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// handleMessage fills these same list objects and then calls notifyDataSetChanged on the
		// adapters built from them, so they must not be replaced by new lists later.
		todayTrades = new ArrayList();
		historyTrades = new ArrayList();
		todayAdapter =  new HistoryListAdapter(getActivity(), todayTrades);
		historyAdapter =  new HistoryListAdapter(getActivity(), historyTrades);

		// Today's first load starts here, before the views exist, and only when a terminal serial
		// is set. Otherwise the list stays empty until a pull refresh.
		if(AppUtils.getUserInfo().getPosSn() != null){			
			if(!todayLoading){
				loadTodayTrades();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.liushui_fragment_layout, null);
		
		todayAmountView = (TextView) view.findViewById(R.id.today_deal_mount);
		todayCountView = (TextView) view.findViewById(R.id.today_deal_count);
		todayAmountTitle = (TextView) view.findViewById(R.id.today_deal_mount_title);

		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// A TabHost found by id must have setup() called before tabs are added.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		
		todayListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		todayNoData = (LinearLayout) view.findViewById(R.id.nodata_layout);
		todayListView.setAdapter(todayAdapter);
		todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		todayListView.setOnRefreshListener(new TodayRefreshListener(this));//下拉刷新
		todayListView.setOnLastItemVisibleListener(new TodayLoadMoreListener(this));
		
		viewPager = (ViewPager) view.findViewById(R.id.tab_list_2);
		pages = new ArrayList();
		LayoutInflater inflater4 = getActivity().getLayoutInflater();
		// The history page is inflated against the pager for its layout params but not attached.
		// TabPagerAdapter adds it when the pager asks.
		historyPage = (View) inflater4.inflate(R.layout.deal_list_layout,viewPager, false);
		historyListView = (PullToRefreshListView) historyPage.findViewById(R.id.listView);
		historyListView.setAdapter(historyAdapter);
		historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		historyListView.setOnRefreshListener(new HistoryRefreshListener3(this));//下拉刷新
		historyListView.setOnLastItemVisibleListener(new HistoryLoadMoreListener2(this));//上拉加载更多
		historyNoData = (LinearLayout) historyPage.findViewById(R.id.nodata_layout);
		// The empty view follows the list's current size, so a view rebuilt while rows are still
		// held shows them and not the no-data view.
		if(historyTrades.size() == 0){
			historyNoData.setVisibility(View.VISIBLE);
		}else{
			historyNoData.setVisibility(View.GONE);
		}
		// The pager holds only the history page. The today list sits directly in the first tab's
		// content.
		pages.add(historyPage);
        pagerAdapter = new TabPagerAdapter(pages, getActivity());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        
		tabWidget = tabHost.getTabWidget();
		
		tabViews[0] = createTabIndicator(getActivity(), "当日记录", R.drawable.btn_style_liushui_left);
		tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(tabViews[0]).setContent(R.id.tab1));
		tabViews[1] = createTabIndicator(getActivity(), "充值历史", R.drawable.btn_style_liushui_right);
		// The second tab's content is the ViewPager, which holds the history list.
		tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(tabViews[1]).setContent(R.id.tab_list_2));
		
		// When the view is recreated during a pending request, the refresh indicator is turned
		// back on so it matches the in-flight load.
		if(todayLoading){
			todayListView.setRefreshing();
		}else{
			todayListView.onRefreshComplete();
		}
		
		if(historyLoading){
			historyListView.setRefreshing();
		}else{
			historyListView.onRefreshComplete();
		}
		return view;
	}

	/**
	 * Builds a tab header from the indicator layout with the given title and background drawable.
	 * It needs the fragment to be attached because it calls getActivity().
	 */
	private View createTabIndicator(Context context, String title, int res) {
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.tab_indicator_item_2, null);
		TextView titleView = (TextView) view.findViewById(R.id.tab_title);
		titleView.setText(title);
		LinearLayout ancor = (LinearLayout) view.findViewById(R.id.layout_ancor);
		ancor.setBackgroundDrawable(getActivity().getResources().getDrawable(res));
		return view;
	}
	
	/**
	 * Both tabs write their totals into the same two views. A null result or an empty list shows
	 * "0.00" and "0". Otherwise the server's total amount and total count strings are shown as
	 * they are.
	 */
	private void showSummary(QueryResult queryResult){
		if(queryResult!=null){
			if(queryResult.getList() == null ||queryResult.getList().size() ==0){		
				todayAmountView.setText("0.00");
				todayCountView.setText("0");
			}else{
				todayAmountView.setText(queryResult.getTotalAmount());
				todayCountView.setText(queryResult.getTotalCount());
			}
		}else{
			todayAmountView.setText("0.00");
			todayCountView.setText("0");
		}		
	}
	
	/**
	 * The signature is the MD5 hex of the merchant phone, the type "13" and the terminal serial.
	 * If hashing throws, the signature field keeps its earlier value (null on the first call) and
	 * that value is sent. The reply comes back to handleMessage as 1021.
	 */
	public void loadTodayTrades(){
		todayLoading = true;	
		terminalKey = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		merchantTelNo = AppConfig.telNo;
		try {
			signature = AppUtils.md5Hex(merchantTelNo+"13"+terminalKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map params = new HashMap();
		params.put("telNo", merchantTelNo);
		params.put("type", "13");
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-service.example:9067/service2/getbmtradelist.htm", params), this, 1021);
	}
	
	/**
	 * Requests one page of history. The reply comes back to handleMessage as 1022, and the parsed
	 * rows go into historyTrades.
	 */
	public void loadHistoryTrades(){
		historyLoading = true;
		terminalKey = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		merchantTelNo = AppConfig.telNo;
		// The offset is the number of rows already held. For example, with 20 rows and pageSize 10
		// the request asks for start 20 and maxResult 10, and with empty filters those digits sit
		// next to each other in the hash input as "2010".
		historyStart = historyTrades.size();
		try {
			signature = AppUtils.md5Hex(merchantTelNo+startDate+endDate+historyStart+pageSize+cardAsn+tradeStatus+"13"+terminalKey);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Map params = new HashMap();
		params.put("telNo", merchantTelNo);
		params.put("type", "13");
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("start", ""+historyStart);
		params.put("maxResult", ""+pageSize);
		params.put("cardAsn", cardAsn);
		params.put("tradeStatus", tradeStatus);
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-service.example:9067/service2/getbmhistorytradelist.htm", params), this, 1022);
	}
	
	/**
	 * Brings the empty view and the shared summary up to date for whichever tab is selected,
	 * because replies may have arrived while the fragment was paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		if (tabHost.getCurrentTab() == 0) {
        	if(todayTrades.size() == 0){
				todayNoData.setVisibility(View.VISIBLE);
			}else{
				todayNoData.setVisibility(View.GONE);
			}
			showSummary(todayResult);
        } else if (tabHost.getCurrentTab() == 1) {
        	if(historyTrades.size() == 0){
        		historyNoData.setVisibility(View.VISIBLE);
        	}else{
        		historyNoData.setVisibility(View.GONE);
        	}
			showSummary(historyResult);
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(outState != null) {
			// The selected tab tag is saved under "tab_1". Before the view exists, the last tag
			// seen by onTabChanged is used.
			String tag = tabHost != null ? tabHost.getCurrentTabTag() : currentTab;
			outState.putString("tab_1", tag);
		}
	}
	
	/**
	 * Selecting the today tab only redraws from data already held. Selecting the history tab
	 * discards all loaded pages and reloads from offset 0 each time, unless a history load is
	 * already running. In that case the held rows and summary are shown instead.
	 */
	@Override
	public void onTabChanged(String tabId) {
		this.currentTab = tabId;
		if (tabId.equals(tabTags[0])) {
			todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (todayTrades.size() == 0) {
				todayNoData.setVisibility(View.VISIBLE);
			} else {
				todayNoData.setVisibility(View.GONE);
			}
			showSummary(todayResult);
        } else if (tabId.equals(tabTags[1])) {
        	historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        	if(!historyLoading){
        		historyListView.setRefreshing();
				// The rows are cleared and the adapter notified before loading, so the old rows
				// disappear at once and the next request computes start 0.
				historyTrades.clear();
				historyAdapter.notifyDataSetChanged();
				historyTotal = 0;
				historyStart = 0;
				loadHistoryTrades();
        	}else{
        		if(historyTrades.size() == 0){
        			historyNoData.setVisibility(View.VISIBLE);
        		}else{
        			historyNoData.setVisibility(View.GONE);
        		}
        		showSummary(historyResult);
        	}
        }
		
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	
    /**外部PagerAdapter*/
	final class TabPagerAdapter extends PagerAdapter {
        List<View> pages;
        Context context;
 
        public TabPagerAdapter(List<View> pages, Context context) {
            this.pages = pages;
            this.context = context;
        }

		@Override
		public int getCount() {
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches a key to its view.
			return arg0 == (View) arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {		
			((ViewPager) container).addView(pages.get(position), 0);
			// The same view object that was added to the pager is returned as the page key.
			return pages.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}
	}

	/**
	 * request codes 1021 and 1022 are the codes passed to HttpUtil.sendRequest by the two load
	 * methods. Any other code is ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1021: {
				// The flag is cleared and the spinner stopped before the response is checked, so a
				// failed request still ends the loading state.
				todayLoading = false;
				todayListView.onRefreshComplete();
				HttpResponse res = (HttpResponse) msg.obj;
				// With no body, a toast chosen by network availability is shown and the held rows
				// are left as they were.
				if (res == null || StringUtils.isEmpty(res.getBody())) {
					ConnectivityManager manager = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (manager.getActiveNetworkInfo() != null
							&& manager.getActiveNetworkInfo().isAvailable()) {
						AppUtils.showToast(getActivity(), getResources()
								.getString(R.string.request_error));
					} else {
						AppUtils.showToast(getActivity(), getResources()
								.getString(R.string.web_error));
					}
					return;
				}
				// Today's rows are cleared first, so what the parse puts into todayTrades replaces
				// the previous rows and is not added to them.
				todayTrades.clear();

				todayResult = AppUtils.parseTradeListWithTotal(res.getBody(), todayTrades);
				if (todayResult == null || !todayResult.isSuccess()) {
					AppUtils.showToast(getActivity(),
							todayResult == null ? "request error"
									: todayResult.getMessage());
					todayNoData.setVisibility(View.VISIBLE);
					todayAdapter.notifyDataSetChanged();
				} else {
					if (todayResult.getList() == null || todayResult.getList().size() <= 0) {
						todayNoData.setVisibility(View.VISIBLE);// 给底部的“暂无数据”赋值
					} else {
						todayNoData.setVisibility(View.GONE);// 给底部的“暂无数据”赋值
					}
					todayAdapter.notifyDataSetChanged();
				}
				// The summary views are shared, so they are only overwritten when the today tab is
				// the one showing.
				if(tabHost.getCurrentTab() ==0){
					showSummary(todayResult);//设置总数跟汇总
				}
			}
			break;
			
			// Unlike today, the history list is not cleared here. Each reply is parsed into the
			// rows already held, and refresh or tab change is what clears them.
			case 1022: {
				historyLoading = false;
				historyListView.onRefreshComplete();
				HttpResponse res = (HttpResponse) msg.obj;
				if (res == null || StringUtils.isEmpty(res.getBody())) {
					ConnectivityManager manager = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (manager.getActiveNetworkInfo() != null
							&& manager.getActiveNetworkInfo().isAvailable()) {
						AppUtils.showToast(getActivity(), getResources()
								.getString(R.string.request_error));
					} else {
						AppUtils.showToast(getActivity(), getResources()
								.getString(R.string.web_error));
					}
					return;
				}
				historyResult = AppUtils.parseTradeListWithTotal(res.getBody(), historyTrades);
				if (historyResult == null || !historyResult.isSuccess()) {
					AppUtils.showToast(getActivity(),historyResult == null ? "request error"
									: historyResult.getMessage());
					// On failure the rows already loaded are kept. The no-data view appears only
					// when nothing was loaded at all.
					if(historyTrades.size() == 0){
						historyNoData.setVisibility(View.VISIBLE);//无数据
					}
				} else {
					// The total count must be a decimal integer string, or Integer.valueOf throws
					// NumberFormatException. This value decides when load-more stops.
					historyTotal = Integer.valueOf(historyResult.getTotalCount());
					if (historyResult.getList() == null || historyResult.getList().size() <= 0) {
						historyNoData.setVisibility(View.VISIBLE);//无数据
					} else {
						historyNoData.setVisibility(View.GONE);
						historyLoading = false;
					}
					historyAdapter.notifyDataSetChanged();
				}
				// The history totals only replace the shared summary while the history tab is
				// selected.
				if(tabHost.getCurrentTab() ==1){
					showSummary(historyResult);
				}
			}
			break;
			default:
			break;
		}
	
	}
}
