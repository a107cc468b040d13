/*
 * Shows two tabs of trade records, the day's trades and a paged repayment history, each in a
 * pull-to-refresh list with its own row list and HistoryListAdapter. loadTodayTrades and
 * loadHistoryTrades build a signed query URL and send it through HttpUtil with request codes 1021
 * and 1022; handleMessage takes the replies, clears the loading flags, fills the lists and sets
 * the no-data layouts and the amount and count summary. The listener classes read and change the
 * fragment's fields directly to trigger reloads and next pages. Selecting the history tab reloads
 * it from the first page unless a history request is pending.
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

/**
 * 交易流水（当日记录 / 还款历史）
 */
public final class TransactionListFragment extends PosConnectFragment implements
        TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, HttpUtil.HttpCallback {

    /**
     * Page from deal_list_layout holding the history list; it is the only view in pageViews2, so
     * the pager has one page.
     */
    View historyPageView;

    /**
     * Host cast in onAttach; the refresh listeners send message 1007 through its dispatch.
     */
    ActivityMessageCallback activity;

    TabHost tabHost;
    TabWidget tabWidget;

    /**
     * Indices match tabTags: 0 is the today tab, 1 the history tab.
     */
    View[] tabIndicators = new View[2];
    /**
     * onTabChanged compares the tab id with these strings, so they must equal the tags given to
     * the specs in onCreateView.
     */
    String[] tabTags = new String[] {
            "today", "history"
    };

    /**
     * Last tab id seen by onTabChanged; onSaveInstanceState uses it when tabHost is null.
     */
    String currentTabTag;

    int currentTab = -1;

    int pageCounter = 0;

    // view pager
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter2;
    List pageViews2;

    /**
     * Each adapter is built on its list object in onCreate, so the lists are cleared and refilled
     * in place and the adapter notified, never replaced.
     */
    HistoryListAdapter todayAdapter;
    PullToRefreshListView todayListView;
    LinearLayout todayNoDataLayout;

    HistoryListAdapter historyAdapter;
    PullToRefreshListView historyListView;
    LinearLayout historyNoDataLayout;

    TextView todayAmountTitle;
    TextView todayAmountView;

    TextView todayCountView;

    /**
     * Last parsed today reply; null before the first reply, which updateSummary shows as 0.00 and
     * 0.
     */
    QueryResult todayQueryResult;
    List todayList;

    // 当日订单加载
    String signature;
    /**
     * telNo, signature and sessionKey are overwritten by every load call, today or history.
     */
    String telNo;
    String sessionKey;

    // history tab
    QueryResult historyQueryResult;
    /**
     * Holds all history pages loaded so far; its size is the next start index and is compared with
     * totalCount by HistoryLoadMoreListener.
     */
    List historyList;

    // history loading methods parameter
    int totalCount = 0;
    /**
     * totalCount comes from the last successful history reply; startIndex is recomputed from
     * historyList.size() in loadHistoryTrades, so zeroing it elsewhere does not change what is
     * requested.
     */
    int startIndex = 0;
    /**
     * Sent as maxResult, the number of rows asked for per history request.
     */
    int pageSize = 10;
    /**
     * startDate, endDate, cardAsn and tradeStatus are sent as parameters and joined into the
     * signature; this class never changes them.
     */
    String startDate = "";
    String endDate = "";
    String cardAsn = "";
    String tradeStatus = "";
    String extraParamOne = "";
    String extraParamTwo = "";

    /**
     * Each flag is set by its load method and cleared when the matching reply reaches
     * handleMessage; it blocks overlapping requests and lets onCreateView show the refresh header
     * for a pending request.
     */
    boolean todayLoading = false;
    boolean historyLoading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActivityMessageCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.todayList = new ArrayList();
        this.historyList = new ArrayList();
        this.todayAdapter = new HistoryListAdapter(this.getActivity(), todayList);
        this.historyAdapter = new HistoryListAdapter(this.getActivity(), historyList);
        // 加载今日流水
        if (AppUtils.getUserInfo().getLoginUser() != null) {
            // Sent only for a logged-in user and before the views exist; todayLoading then being
            // true makes onCreateView show the today header as refreshing.
            if (!this.todayLoading) {
                this.loadTodayTrades();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.liushui_fragment_layout, null);

        todayAmountView = (TextView) v.findViewById(R.id.today_deal_mount);
        todayCountView = (TextView) v.findViewById(R.id.today_deal_count);
        todayAmountTitle = (TextView) v.findViewById(R.id.today_deal_mount_title);
        // seting tabs
        tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        /**
         * tab-1 view initialized variables.
         */
        todayListView = (PullToRefreshListView) v.findViewById(R.id.listView);
        todayNoDataLayout = (LinearLayout) v.findViewById(R.id.nodata_layout);
        todayListView.setAdapter(todayAdapter);
        // Only pull-down is enabled; history paging comes from the last-item listener, not from
        // pulling up.
        todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        todayListView.setOnRefreshListener(new PullDownRefreshListener(this));
        todayListView.setOnLastItemVisibleListener(new LastItemListener(this));

        /**
         * tab-2 view pager
         */
        viewPager = (ViewPager) v.findViewById(R.id.tab_list_2);
        pageViews2 = new ArrayList();
        // Inflated with the pager as parent but not attached, so the pager's layout params apply
        // and TabPagerAdapter adds it later.
        historyPageView = this.getActivity().getLayoutInflater()
                .inflate(R.layout.deal_list_layout, viewPager, false);
        // ListView
        historyListView = ((PullToRefreshListView) historyPageView.findViewById(R.id.listView));
        historyListView.setAdapter(historyAdapter);
        historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        historyListView.setOnRefreshListener(new HistoryRefreshListener(this));
        historyListView.setOnLastItemVisibleListener(new HistoryLoadMoreListener(this));

        historyNoDataLayout = (LinearLayout) historyPageView.findViewById(R.id.nodata_layout);
        // The list is still empty on a first creation, so the no-data layout shows until a history
        // reply arrives.
        if (this.historyList.size() == 0) {
            historyNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            historyNoDataLayout.setVisibility(View.GONE);
        }

        pageViews2.add(historyPageView);

        pagerAdapter2 = new TabPagerAdapter(pageViews2, this.getActivity());

        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter2);

        tabWidget = tabHost.getTabWidget();

        // Tab 0 shows the tab1 content view and tab 1 the pager; the order must stay matched with
        // tabTags.
        tabIndicators[0] = createTabIndicator(this.getActivity(), "当日记录",
                R.drawable.btn_style_liushui_left);
        tabHost.addTab(tabHost.newTabSpec(tabTags[0]).setIndicator(tabIndicators[0])
                .setContent(R.id.tab1));

        tabIndicators[1] = createTabIndicator(this.getActivity(), "还款历史",
                R.drawable.btn_style_liushui_right);
        tabHost.addTab(tabHost.newTabSpec(tabTags[1]).setIndicator(tabIndicators[1])
                .setContent(R.id.tab_list_2));

        // Brings each header in line with its loading flag, so a request still pending from before
        // this view was made, such as the one from onCreate, shows as refreshing.
        if (this.todayLoading) {
            this.todayListView.setRefreshing();
        } else {
            this.todayListView.onRefreshComplete();
        }
        if (this.historyLoading) {
            this.historyListView.setRefreshing();
        } else {
            this.historyListView.onRefreshComplete();
        }

        return v;
    }

    /**
     * Builds a tab indicator from tab_indicator_item_2 with the given title and uses resid as the
     * background of its layout_ancor view.
     */
    private View createTabIndicator(Context context, String title, int resid) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tab_indicator_item_2, null);
        TextView titleView = (TextView) view.findViewById(R.id.tab_title);
        titleView.setText(title);
        LinearLayout layoutAncor = (LinearLayout) view.findViewById(R.id.layout_ancor);
        layoutAncor.setBackgroundDrawable(this.getActivity().getResources().getDrawable(resid));
        return view;
    }

    /**
     * 更新收入款项
     */
    private void updateSummary(QueryResult result) {
        // The same two views serve both tabs, so callers pass the result of the tab being shown; a
        // null result, or one whose list is null or empty, shows 0.00 and 0, otherwise the reply's
        // total amount and count strings are shown unchanged.
        if (result != null) {
            if (result.getList() != null && result.getList().size() != 0) {
                todayAmountView.setText(result.getTotalAmount());
                todayCountView.setText(result.getCount());
            } else {

                todayAmountView.setText("0.00");
                todayCountView.setText("0");
            }
        } else {
            todayAmountView.setText("0.00");
            todayCountView.setText("0");
        }
    }

    /**
     * 加载当日交易记录
     */
    public void loadTodayTrades() {
        // Stays true until handleMessage handles the 1021 reply.
        this.todayLoading = true;
        this.sessionKey = AppUtils.getUserInfo().getPosSn();
        AppUtils.getUserInfo();
        this.telNo = AppConfig.telNo;
        try {
            // MD5 hex of telNo, the literal type "15" and sessionKey joined without separators; if
            // hashing throws, the trace is printed and signature keeps its earlier value, null on
            // the first call.
            this.signature = AppUtils.md5Hex(this.telNo
                    + "15" + this.sessionKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map params = new HashMap();
        params.put("telNo", this.telNo);
        params.put("type", "15");
        params.put("signature", this.signature);

        String url = HttpUtil.buildUrl("http://pos-api.example:9067/service2/getbmtradelist.htm",
                params);

        // 1021 is the code under which handleMessage handles the today reply.
        HttpUtil.sendRequest(url, this, 1021);
    }

    /**
     * Requests the next history page from historyList.size(): with 20 rows held and pageSize 10 it
     * sends start=20 and maxResult=10. The signature joins telNo, startDate, endDate, startIndex,
     * pageSize, cardAsn, tradeStatus, "15" and sessionKey in that order, and the reply is handled
     * by handleMessage under code 1022.
     */
    public void loadHistoryTrades() {
        this.historyLoading = true;
        this.sessionKey = AppUtils.getUserInfo().getPosSn();
        AppUtils.getUserInfo();
        this.telNo = AppConfig.telNo;
        this.startIndex = historyList.size();
        try {
            this.signature = AppUtils.md5Hex(this.telNo + this.startDate
                    + this.endDate + this.startIndex + this.pageSize
                    + this.cardAsn + this.tradeStatus
                    + "15" + this.sessionKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map params = new HashMap();
        params.put("telNo", this.telNo);
        params.put("type", "15");
        params.put("startDate", this.startDate);
        params.put("endDate", this.endDate);
        params.put("start", "" + this.startIndex);
        params.put("maxResult", "" + this.pageSize);
        params.put("cardAsn", this.cardAsn);
        params.put("tradeStatus", this.tradeStatus);
        params.put("signature", this.signature);
        String url = HttpUtil
                .buildUrl("http://pos-api.example:9067/service2/getbmhistorytradelist.htm",
                        params);
        HttpUtil.sendRequest(url, this, 1022);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets both lists to pull-down-only each time the fragment resumes.
        todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Only the visible tab's no-data layout and summary are refreshed; the other tab is
        // updated when selected.
        if (tabHost.getCurrentTab() == 0) {
            if (this.todayList.size() == 0) {// 没有数据时
                todayNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                todayNoDataLayout.setVisibility(View.GONE);
            }
            this.updateSummary(this.todayQueryResult);
        } else if (tabHost.getCurrentTab() == 1) {
            if (this.historyList.size() == 0) {
                this.historyNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                this.historyNoDataLayout.setVisibility(View.GONE);
            }
            this.updateSummary(this.historyQueryResult);
        }
    }

    /**
     * 提供选择信息
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Saves the current tab tag under key tab_1, read from tabHost while it exists and
            // from currentTabTag otherwise.
            String tabTag = "";
            if (this.tabHost != null) {
                tabTag = this.tabHost.getCurrentTabTag();
            } else {
                tabTag = this.currentTabTag;
            }
            outState.putString("tab_1", tabTag);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // tabId记录本次Tab
        this.currentTabTag = tabId;
        // Selecting the today tab only redraws from data already held; no request is sent.
        if (tabId.equals(this.tabTags[0])) {
            this.todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (this.todayList.size() == 0) {
                todayNoDataLayout.setVisibility(View.VISIBLE);
            } else {
                todayNoDataLayout.setVisibility(View.GONE);
            }
            this.updateSummary(this.todayQueryResult);
        } else if (tabId.equals(this.tabTags[1])) {
            this.historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // With no history request pending, selecting the tab clears the rows, notifies the
            // adapter, resets the counters and loads the first page; with one pending, it just
            // shows the rows and summary it has.
            if (!this.historyLoading) {
                this.historyListView.setRefreshing();
                this.historyList.clear();
                this.historyAdapter.notifyDataSetChanged();
                this.totalCount = 0;
                this.startIndex = 0;
                this.loadHistoryTrades();
            } else {
                if (this.historyList.size() == 0) {
                    this.historyNoDataLayout.setVisibility(View.VISIBLE);
                } else {
                    this.historyNoDataLayout.setVisibility(View.GONE);
                }
                this.updateSummary(this.historyQueryResult);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void handleMessage(Message msg) {
        if (getActivity() == null) { // the screen was left while the request was on its way
            return;
        }
        switch (msg.what) {
            case 1021:
                // Flag and header are reset before anything else so they end on every outcome,
                // including an empty or failed reply.
                this.todayLoading = false;
                todayListView.onRefreshComplete();
                HttpResponse hr = (HttpResponse) msg.obj;
                if (hr == null || StringUtils.isEmpty(hr.getBody())) {
                    // With no reply or an empty body, the toast tells a request error apart from
                    // having no active network.
                    ConnectivityManager cm = (ConnectivityManager) this
                            .getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(this.getActivity(), this
                                .getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(this.getActivity(), this
                                .getResources().getString(R.string.web_error));
                    }

                } else {
                    // 清空订单集合
                    this.todayList.clear();
                    String basicInfo = hr.getBody();
                    // todayList, cleared just above, is handed to the parser, and the adapter
                    // built on it is notified below in both outcomes.
                    this.todayQueryResult = AppUtils.parseTradeList(basicInfo,
                            todayList);
                    // A null or unsuccessful result shows its own message, or "request error" when
                    // null, and the no-data layout.
                    if (todayQueryResult == null || !todayQueryResult.isSuccess()) {

                        AppUtils.showToast(this.getActivity(), (todayQueryResult != null ? todayQueryResult
                                .getMessage() : "request error"));
                        this.todayNoDataLayout.setVisibility(View.VISIBLE);
                        this.todayAdapter.notifyDataSetChanged();
                    } else {
                        if (todayQueryResult.getList() != null && todayQueryResult.getList().size() > 0) {
                            this.todayNoDataLayout.setVisibility(View.GONE);
                        } else {
                            this.todayNoDataLayout.setVisibility(View.VISIBLE);
                        }
                        this.todayAdapter.notifyDataSetChanged();
                    }

                    // 刷新数据
                    if (this.tabHost.getCurrentTab() == 0) {
                        // Updated only while the today tab is current, because the summary views
                        // are shared with the history tab.
                        this.updateSummary(this.todayQueryResult);
                    }
                }
                break;
            case 1022:
                this.historyLoading = false;
                // As in case 1021, the flag and header are reset first, whatever the reply holds.
                this.historyListView.onRefreshComplete();
                HttpResponse hrHT = (HttpResponse) msg.obj;
                if (hrHT == null || StringUtils.isEmpty(hrHT.getBody())) {
                    ConnectivityManager cm = (ConnectivityManager) this
                            .getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable()) {
                        AppUtils.showToast(this.getActivity(), this
                                .getResources().getString(R.string.request_error));
                    } else {
                        AppUtils.showToast(this.getActivity(), this
                                .getResources().getString(R.string.web_error));
                    }

                } else {
                    // historyList is not cleared here because for a next page it still holds the
                    // earlier rows; full reloads clear it beforehand in HistoryRefreshListener and
                    // onTabChanged.
                    String basicInfo = hrHT.getBody();
                    this.historyQueryResult = AppUtils.parseTradeListWithTotal(
                            basicInfo, historyList);
                    if ((historyQueryResult == null) || !historyQueryResult.isSuccess()) {

                        AppUtils.showToast(this.getActivity(), (historyQueryResult != null
                                ? historyQueryResult.getMessage() : "request error"));
                        // On failure the no-data layout is shown only if no rows were loaded
                        // before, so earlier pages stay in view.
                        if (this.historyList.size() == 0) {
                            this.historyNoDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Parsed from the reply's total count string; once historyList reaches
                        // this size, HistoryLoadMoreListener shows the end-of-list toast instead
                        // of loading.
                        this.totalCount = Integer.valueOf(this.historyQueryResult
                                .getTotalCount());
                        if (this.historyQueryResult.getList() != null
                                && this.historyQueryResult.getList().size() > 0) {
                            this.historyNoDataLayout.setVisibility(View.GONE);
                        } else {
                            this.historyNoDataLayout.setVisibility(View.VISIBLE);
                        }
                        // 通知更新
                        this.historyAdapter.notifyDataSetChanged();

                    }
                    // 刷新数据
                    if (this.tabHost.getCurrentTab() == 1) {
                        // Only while the history tab is current, as the summary views are shared
                        // with the today tab.
                        this.updateSummary(this.historyQueryResult);
                    }
                }
                break;
        }
    }

    /**
     * Feeds the fixed list of page views to the ViewPager; each page object is the view itself,
     * added to the pager when asked for and removed when destroyed, which is why isViewFromObject
     * can compare by identity.
     */
    final class TabPagerAdapter extends PagerAdapter {
        List pageViews;
        Context context;

        public TabPagerAdapter(List pageViews, Context context) {
            this.pageViews = pageViews;
            this.context = context;
        }

        /**
         * 获取Item数量
         */
        @Override
        public int getCount() {
            return this.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == (View) o;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView((View) this.pageViews.get(position), 0);
            // Returns the view just added as the page key, matching the identity test in
            // isViewFromObject.
            return this.pageViews.get(position);
        }

        // 删除Item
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

}
