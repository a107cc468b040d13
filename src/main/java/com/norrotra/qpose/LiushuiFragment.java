/*
 * Shows the user's trade records on two tabs: today's trades in a pull-to-refresh list, and a
 * history tab whose ViewPager holds a result list and a search form. loadTodayTrades and
 * loadHistoryTrades sign their parameters with md5 and send them through HttpUtil tagged 1021 or
 * 1022. handleMessage parses those replies into todayList or historyList, which the adapters
 * display. Listener classes in the package call back into the package-private fields and methods
 * for pulls, row clicks and date picking. Loading flags are set before each request and cleared
 * when its reply is handled.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norrotra.qpose.adapter.HistoryListAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.QueryResult;
import com.norrotra.qpose.fragment.InvokeActivity;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.DateUtil;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;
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
 * The instance initializer puts a FragmentHandler into the inherited handler field.
 * HttpUtil.HttpCallback is met by the handleMessage override below, which decodes the 1021 and
 * 1022 replies.
 */
public class LiushuiFragment extends PosConnectFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		TabHost.OnTabChangeListener, HttpUtil.HttpCallback {
	TextView invokeTipView;
	PullToRefreshListView historyListView;
	LinearLayout historyEmptyLayout;
	View searchParamsView;
	Button searchButton;
	LinearLayout startDateLayout;
	LinearLayout endDateLayout;
	TextView endDateText;
	TextView startDateText;
	EditText cardEdit;
	Button deleteStartButton;
	Button deleteEndButton;
	Button deleteCardButton;
	Spinner typeSpinner;
	/**
	 * Holds the rows of every history page fetched since the last search. Its size becomes the
	 * start offset of the next page request.
	 */
	List historyList;
	ArrayAdapter typeAdapter;
	HistoryListAdapter historyAdapter;
	String telNo;
	String psamNo;
	String signature;
	String userId;
	TabHost tabHost;
	TabWidget tabWidget;
	String currentTabTag;
	DatePickerDialog datePickerDialog;
	ActivityMessageCallback activityCallback;
	PullToRefreshListView todayListView;
	LinearLayout todayEmptyLayout;
	TextView todayDealMountTitle;
	TextView todayDealMount;
	TextView todayDealCount;
	List todayList;
	HistoryListAdapter todayAdapter;
	QueryResult todayResult;
	QueryResult historyResult;
	ViewPager viewPager;
	List pages;
	DealPagerAdapter pagerAdapter;
	View historyPage;
	View[] tabIndicatorViews = new View[2];
	/**
	 * Used as the tab spec tags, and onTabChanged compares the selected tag against them, so both
	 * places must agree.
	 */
	String[] tabTags = { "today", "history" };
	/**
	 * Tells which label the shared date picker fills: 0 for start, 1 for end, -1 before any date
	 * row was tapped. DateSetListener sends every value other than 0 to the end label.
	 */
	int dateTarget = -1;
	int todayPageNo = 0;
	int historyTotal = 0;
	/**
	 * Forms the paging window with maxResult. loadHistoryTrades recomputes it from
	 * historyList.size() and asks for maxResult rows, so after 20 rows the next request starts at
	 * 20 and asks for 10.
	 */
	int historyStart = 0;
	int maxResult = 10;
	/**
	 * Holds the last date picked, as Y-MM-DD text, set by DateSetListener.
	 */
	String dateStr = "";
	String startDate = "";
	String endDate = "";
	String cardAsn = "";
	String tradeStatus = "";
	/**
	 * Copies of the picked dates that outlive the view, so onCreateView can put them back into
	 * newly inflated labels.
	 */
	String startDateValue = "";
	String endDateValue = "";
	/**
	 * Stays true from loadTodayTrades until its reply is handled. onCreate and
	 * HistoryRefreshListener2 skip a new load while it is set, and onCreateView shows the spinner
	 * for a load already running.
	 */
	boolean todayLoading = false;
	boolean historyLoading = false;
	{ handler = new FragmentHandler(this); }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// ActivityMessageCallback. Row clicks, logged-out pulls and searches all send their
		// messages through it.
		activityCallback = (ActivityMessageCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		todayList = new ArrayList();
		historyList = new ArrayList();
		todayAdapter = new HistoryListAdapter(getActivity(), todayList);
		historyAdapter = new HistoryListAdapter(getActivity(), historyList);
		// Starts the today load before any view exists. onCreateView later shows the spinner
		// because todayLoading is still true.
		if (AppUtils.getUserInfo() != null && !todayLoading) {
			loadTodayTrades();
		}
	}

	/**
	 * Requests today's trade list; it needs an attached activity and non-null user info.
	 */
	public final void loadTodayTrades() {
		todayLoading = true;
		// userId comes from getPosSn and only feeds the signature; it is not sent as a parameter.
		userId = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		telNo = AppConfig.telNo;
		psamNo = PrefsUtil.getString(getActivity().getApplicationContext(), 
				"device_psam_no", "");
		try {
			// the request is signed over its parameters followed by the user id
			signature = AppUtils.md5Hex(telNo + userId);
		} catch (NoSuchAlgorithmException e1) {
			// A hashing failure is only printed: signature keeps its previous value (null before
			// the first success), and the request is still sent.
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Only telNo and signature go on the URL. The tag 1021 below is the code that
		// handleMessage's today branch handles.
		Map params = new HashMap();
		params.put("telNo", telNo);
		params.put("signature", signature);
		HttpUtil.sendRequest(HttpUtil.buildUrl(
				"http://trade-server.example:9067/service2/gettradelistnew.htm",
				params), this, 1021);
	}

	/**
	 * Requests the next history page from the search form's date labels and card field, so
	 * onCreateView must have run first.
	 */
	public final void loadHistoryTrades() {
		historyLoading = true;
		userId = AppUtils.getUserInfo().getPosSn();
		AppUtils.getUserInfo();
		telNo = AppConfig.telNo;
		psamNo = PrefsUtil.getString(getActivity().getApplicationContext(), 
				"device_psam_no", "");
		// The offset equals the rows already held: 0 after a search clears the list, 10 after one
		// full page.
		historyStart = historyList.size();
		// The labels hold Y-MM-DD text from DateSetListener, and joining the three parts drops the
		// dashes. A non-empty label that doesn't split into at least three parts throws
		// ArrayIndexOutOfBoundsException.
		if (!StringUtils.isEmpty(startDateText.getText().toString().trim())) {
			String[] strArr = startDateText.getText().toString().trim()
					.split("-");
			startDate = strArr[0] + strArr[1] + strArr[2];
		} else
			startDate = "";
		// Same conversion for the end label; an empty label sends an empty endDate.
		if (!StringUtils.isEmpty(endDateText.getText().toString().trim())) {
			String[] strArr = endDateText.getText().toString().trim()
					.split("-");
			endDate = strArr[0] + strArr[1] + strArr[2];
		} else
			endDate = "";
		cardAsn = cardEdit.getText().toString().trim();
		try {
			// the request is signed over its parameters followed by the user id
			signature = AppUtils.md5Hex(telNo + startDate + endDate
					+ historyStart + maxResult + cardAsn + tradeStatus
					+ userId);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Every signed value except userId also goes on the URL; start and maxResult are sent as
		// decimal text.
		Map params = new HashMap();
		params.put("telNo", telNo);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("start", historyStart + "");
		params.put("maxResult", maxResult + "");
		params.put("cardAsn", cardAsn);
		params.put("tradeStatus", tradeStatus);
		params.put("signature", signature);
		// Tag 1022 is the code handled by handleMessage's history branch, which appends the page
		// to historyList.
		HttpUtil.sendRequest(HttpUtil.buildUrl(
				"http://trade-server.example:9067/service2/gethistorytradelistnew.htm",
				params), this, 1022);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.liushui_fragment_layout, null);
		invokeTipView = (TextView) view
				.findViewById(R.id.tv_liushui_invoke);
		// The count stored under "invoke_num" decides whether the tip shows. Tapping the tip opens
		// InvokeActivity through onClick.
		int invokeCount = PrefsUtil
				.getInt(getActivity(), "invoke_num");
		if (invokeCount > 0) {
			invokeTipView.setVisibility(View.VISIBLE);
			invokeTipView.setText("你有" + invokeCount + "笔调单交易，请点击处理");
			invokeTipView.setOnClickListener(this);
		} else {
			invokeTipView.setVisibility(View.GONE);
		}
		todayDealMount = (TextView) view.findViewById(R.id.today_deal_mount);
		todayDealCount = (TextView) view.findViewById(R.id.today_deal_count);
		todayDealMountTitle = (TextView) view
				.findViewById(R.id.today_deal_mount_title);
		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		todayListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		todayEmptyLayout = (LinearLayout) view
				.findViewById(R.id.nodata_layout);
		todayListView.setAdapter(todayAdapter);
		// The today list refreshes by pulling from the top, handled by HistoryRefreshListener2.
		// Reaching its end does nothing, through EmptyRefreshCallback.
		todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		todayListView.setOnItemClickListener(new TodayItemClickListener(this));
		todayListView
				.setOnRefreshListener(new HistoryRefreshListener2(this));
		todayListView
				.setOnLastItemVisibleListener(new EmptyRefreshCallback(this));
		viewPager = (ViewPager) view.findViewById(R.id.tab_list_2);
		pages = new ArrayList();
		// Builds the two pages of the history tab's ViewPager: the result list and the search
		// form, indexed 0 and 1 in the order they are added to pages below.
		historyPage = getActivity().getLayoutInflater().inflate(
				R.layout.deal_list_layout, viewPager, false);
		searchParamsView = getActivity().getLayoutInflater()
				.inflate(R.layout.search_params, viewPager, false);
		historyListView = (PullToRefreshListView) historyPage
				.findViewById(R.id.listView);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
		// History pulls from the end, unlike the today list. onResume and onTabChanged re-apply
		// both modes.
		historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		historyListView
				.setOnRefreshListener(new PullDownRefreshListener2(this));
		historyListView.setOnLastItemVisibleListener(new LoadMoreListener(this));
		historyEmptyLayout = (LinearLayout) historyPage
				.findViewById(R.id.nodata_layout);
		// historyList outlives the view, so a recreated view starts with an empty state that
		// matches rows already held.
		if (historyList.size() == 0)
			historyEmptyLayout.setVisibility(View.VISIBLE);
		else
			historyEmptyLayout.setVisibility(View.GONE);
		startDateLayout = (LinearLayout) searchParamsView
				.findViewById(R.id.startDate);
		endDateLayout = (LinearLayout) searchParamsView
				.findViewById(R.id.endDate);
		endDateText = (TextView) searchParamsView
				.findViewById(R.id.endDate_text);
		deleteStartButton = (Button) searchParamsView
				.findViewById(R.id.delete_start_time);
		deleteEndButton = (Button) searchParamsView
				.findViewById(R.id.delete_end_time);
		deleteCardButton = (Button) searchParamsView
				.findViewById(R.id.delete_card);
		// Restores dates picked before the view was recreated; the label widgets themselves are
		// new each time.
		if (!StringUtils.isEmpty(endDateValue))
			endDateText.setText(endDateValue);
		startDateText = (TextView) searchParamsView
				.findViewById(R.id.startDate_edit);
		if (!StringUtils.isEmpty(startDateValue))
			startDateText.setText(startDateValue);
		cardEdit = (EditText) searchParamsView.findViewById(R.id.card_edit);
		typeSpinner = (Spinner) searchParamsView
				.findViewById(R.id.type_spinner);
		// Spinner entries come from R.array.search_type, and FilterSpinnerListener receives the
		// selections.
		typeAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.search_type, android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new FilterSpinnerListener(this));
		searchButton = (Button) searchParamsView.findViewById(R.id.make_sure);
		deleteStartButton.setOnClickListener(this);
		deleteEndButton.setOnClickListener(this);
		deleteCardButton.setOnClickListener(this);
		startDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		// The add order fixes the page indexes: the search button jumps to 0 to show results, and
		// selecting the history tab jumps to 1, the form.
		pages.add(historyPage);
		pages.add(searchParamsView);
		pagerAdapter = new DealPagerAdapter(pages,
				getActivity());
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(pagerAdapter);
		tabWidget = tabHost.getTabWidget();
		// The indicators are custom views with left and right backgrounds. Tab "today" shows
		// R.id.tab1, and "history" shows the ViewPager.
		tabIndicatorViews[0] = createTabView(getActivity(), "当日交易", R.drawable.btn_style_liushui_left);
		tabHost.addTab(tabHost
				.newTabSpec(tabTags[0]).setIndicator(tabIndicatorViews[0])
				.setContent(R.id.tab1));
		tabIndicatorViews[1] = createTabView(getActivity(), "历史交易", R.drawable.btn_style_liushui_right);
		tabHost.addTab(tabHost
				.newTabSpec(tabTags[1]).setIndicator(tabIndicatorViews[1])
				.setContent(R.id.tab_list_2));
		// A load begun in onCreate before this view existed is shown as refreshing here; otherwise
		// any leftover indicator is cleared.
		if (todayLoading)
			todayListView.setRefreshing();
		else
			todayListView.onRefreshComplete();
		return view;
	}

	/**
	 * Builds a tab indicator from tab_indicator_item_2, setting its title and the background of
	 * its layout_ancor child.
	 */
	private View createTabView(Context context, String title, int backgroundId) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_indicator_item_2, null);
		((TextView) view.findViewById(R.id.tab_title)).setText(title);
		((LinearLayout) view.findViewById(R.id.layout_ancor)).setBackgroundDrawable(getActivity().getResources().getDrawable(backgroundId));
		return view;
	}

	/**
	 * Writes a result's total amount and count into the today summary views, whichever tab's
	 * result it is given. A null result, null list or empty list shows 0.00 and 0 instead.
	 */
	private void showSummary(QueryResult result) {
		if (result != null) {
			if (result.getList() == null
					|| result.getList().size() == 0) {
				todayDealMount.setText("0.00");
				todayDealCount.setText("0");
			} else {
				todayDealMount.setText(result.getTotalAmount());
				todayDealCount.setText(result.getCount());
			}
		} else {
			todayDealMount.setText("0.00");
			todayDealCount.setText("0");
		}
	}

	/**
	 * Re-applies both pull modes, then redoes the empty state and summary for the current tab, 0
	 * or 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (tabHost.getCurrentTab() == 0) {
			if (todayList.size() == 0)
				todayEmptyLayout.setVisibility(View.VISIBLE);
			else
				todayEmptyLayout.setVisibility(View.GONE);
			showSummary(todayResult);
		} else if (tabHost.getCurrentTab() == 1) {
			if (historyList.size() == 0)
				historyEmptyLayout.setVisibility(View.VISIBLE);
			else
				historyEmptyLayout.setVisibility(View.GONE);
			showSummary(historyResult);
		}
	}

	/**
	 * Opens the shared date dialog at the date in the label chosen by dateTarget. When that label
	 * is empty it uses today formatted by DateUtil.DAY_FORMAT. Each dash-separated part must parse
	 * as an integer, or Integer.valueOf throws NumberFormatException.
	 */
	private void showDatePicker() {
		String[] dateParts;
		if (dateTarget == 0) {
			if (StringUtils.isEmpty(startDateText.getText().toString()))
				dateParts = DateUtil.formatNow(DateUtil.DAY_FORMAT).split(
						"-");
			else
				dateParts = startDateText.getText().toString().split("-");
		} else if (StringUtils.isEmpty(endDateText.getText().toString()))
			dateParts = DateUtil.formatNow(DateUtil.DAY_FORMAT).split(
					"-");
		else
			dateParts = endDateText.getText().toString().split("-");
		// API 11 and newer get the holo light theme. Either way the dialog is built once and
		// reused, together with its DateSetListener.
		if (Build.VERSION.SDK_INT >= 11) {
			if (datePickerDialog == null)
				datePickerDialog = new DatePickerDialog(
						getActivity(),
						DatePickerDialog.THEME_HOLO_LIGHT,
						new DateSetListener(this),
						Integer.valueOf(dateParts[0]).intValue(),
						Integer.valueOf(dateParts[1]).intValue() - 1,
						Integer.valueOf(dateParts[2]).intValue());
		} else {
			if (datePickerDialog == null)
				datePickerDialog = new DatePickerDialog(getActivity(),
						new DateSetListener(this),
						Integer.valueOf(dateParts[0]).intValue(),
						Integer.valueOf(dateParts[1]).intValue() - 1,
						Integer.valueOf(dateParts[2]).intValue());
		}
		// Needed because a reused dialog would otherwise open at the date it was built with. The
		// month again drops by 1 for DatePicker's zero-based months.
		datePickerDialog.updateDate(Integer.valueOf(dateParts[0]).intValue(),
				Integer.valueOf(dateParts[1]).intValue() - 1,
				Integer.valueOf(dateParts[2]).intValue());
		datePickerDialog.setCancelable(true);
		datePickerDialog.show();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the current tab tag under "tab_1", falling back to the last tag seen in
		// onTabChanged when there is no TabHost.
		if (savedInstanceState != null) {
			savedInstanceState.putString("tab_1", tabHost != null ? tabHost
					.getCurrentTabTag() : currentTabTag);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Kept so onSaveInstanceState has a tag even without a TabHost.
		currentTabTag = tabId;
		if (tabId.equals(tabTags[0])) {
			todayListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (todayList.size() == 0)
				todayEmptyLayout.setVisibility(View.VISIBLE);
			else
				todayEmptyLayout.setVisibility(View.GONE);
			showSummary(todayResult);
		} else if (tabId.equals(tabTags[1])) {
			historyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			if (historyList.size() == 0)
				historyEmptyLayout.setVisibility(View.VISIBLE);
			else
				historyEmptyLayout.setVisibility(View.GONE);
			// Selecting the history tab always shows the search form page rather than the results.
			viewPager.setCurrentItem(1);
			showSummary(historyResult);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {

	}

	/**
	 * Handles taps on the date rows, clear buttons, search button and invoke tip, told apart by
	 * view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.startDate:
			// dateTarget must be set before showDatePicker, which reads it; DateSetListener reads
			// it again when a date is chosen.
			dateTarget = 0;
			showDatePicker();
			break;
		case R.id.delete_start_time:
			// An empty label makes loadHistoryTrades send an empty startDate.
			startDateText.setText("");
			break;
		case R.id.endDate:
			dateTarget = 1;
			showDatePicker();
			break;
		case R.id.delete_end_time:
			endDateText.setText("");
			break;
		case R.id.delete_card:
			cardEdit.setText("");
			break;
		// While the history list is refreshing, a search only switches to the result page.
		// Otherwise it clears the rows so loadHistoryTrades computes offset 0 and fetches the
		// first page.
		case R.id.make_sure:
			if (AppUtils.getUserInfo() != null) {
				if (!historyListView.isRefreshing()) {
					viewPager.setCurrentItem(0);
					historyListView.setRefreshing();
					historyList.clear();
					historyTotal = 0;
					historyStart = 0;
					loadHistoryTrades();
				} else {
					viewPager.setCurrentItem(0);
				}
			} else {
				// Without user info, the host activity gets message 1007 instead of a request
				// being sent.
				Message message = new Message();
				message.what = 1007;
				activityCallback.dispatch(message);
			}
			break;
		case R.id.tv_liushui_invoke:
			Intent intent = new Intent();
			intent.setClass(getActivity(), InvokeActivity.class);
			getActivity().startActivity(intent);
			break;
		}
	}

	/**
	 * Expects what to be the tag passed to HttpUtil.sendRequest and obj an HttpResponse; other
	 * codes are ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1021:
			// The flag is cleared and the spinner stopped before any checks, so a failed reply
			// still lets the next pull start a load.
			todayLoading = false;
			todayListView.onRefreshComplete();
			if (msg.obj != null
					&& !StringUtils
							.isEmpty(((HttpResponse) msg.obj).getBody())) {
				// Cleared first so the parsed reply replaces, rather than extends, the rows
				// todayAdapter shows.
				todayList.clear();
				todayResult = AppUtils.parseTradeList(
						((HttpResponse) msg.obj).getBody(), todayList);
				if (todayResult != null && todayResult.isSuccess()) {
					if (todayResult.getList() == null
							|| todayResult.getList().size() <= 0)
						todayEmptyLayout.setVisibility(View.VISIBLE);
					else
						todayEmptyLayout.setVisibility(View.GONE);
					todayAdapter.notifyDataSetChanged();
				} else {
					// A missing or unsuccessful result shows the server message, or "request
					// error" when there is none. The rows were already cleared, so the empty view
					// is shown.
					AppUtils.showToast(getActivity(), todayResult != null ? todayResult
							.getMessage() : "request error");
					todayEmptyLayout.setVisibility(View.VISIBLE);
					todayAdapter.notifyDataSetChanged();
				}
				// Both tabs share the summary views, so they are only updated while the today tab
				// is showing.
				if (tabHost.getCurrentTab() == 0)
					showSummary(todayResult);
			} else {
				// An empty reply is blamed on the network (web_error) when no active network is
				// available, and on the request (request_error) otherwise.
				ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager.getActiveNetworkInfo() == null
						|| !connectivityManager.getActiveNetworkInfo()
								.isAvailable())
					AppUtils.showToast(getActivity(), getResources().getString(
							R.string.web_error));
				else
					AppUtils.showToast(getActivity(), getResources().getString(
							R.string.request_error));
			}
			break;

		case 1022:
			historyLoading = false;
			historyListView.onRefreshComplete();
			if (msg.obj != null
					&& !StringUtils
							.isEmpty(((HttpResponse) msg.obj).getBody())) {
				// Unlike the today branch, historyList is not cleared here, so each page is
				// appended to the earlier ones; a new search clears it in onClick.
				historyResult = AppUtils.parseTradeListWithTotal(
						((HttpResponse) msg.obj).getBody(), historyList);
				if (historyResult != null && historyResult.isSuccess()) {
					// The total must be numeric text, or Integer.valueOf throws
					// NumberFormatException.
					historyTotal = Integer.valueOf(historyResult.getTotalCount())
							.intValue();
					if (historyResult.getList() == null
							|| historyResult.getList().size() <= 0)
						historyEmptyLayout.setVisibility(View.VISIBLE);
					else
						historyEmptyLayout.setVisibility(View.GONE);
					historyAdapter.notifyDataSetChanged();
				} else {
					AppUtils.showToast(getActivity(),
							historyResult != null ? historyResult.getMessage()
									: "request error");
					// On failure, rows from earlier pages stay visible; the empty view appears
					// only if none exist.
					if (historyList.size() == 0)
						historyEmptyLayout.setVisibility(View.VISIBLE);
				}
				if (tabHost.getCurrentTab() == 1)
					showSummary(historyResult);
			} else {
				ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager.getActiveNetworkInfo() == null
						|| !connectivityManager.getActiveNetworkInfo()
								.isAvailable())
					AppUtils.showToast(getActivity(), getResources().getString(
							R.string.web_error));
				else
					AppUtils.showToast(getActivity(), getResources().getString(
							R.string.request_error));
			}
			break;
		}
	}

	/**
	 * Serves the fixed list of page views to the history ViewPager, using each View itself as its
	 * page key.
	 */
	final class DealPagerAdapter extends PagerAdapter {
		List pageViews;
		Context context;

		public DealPagerAdapter(List pageViews,
				Context context) {
			this.pageViews = pageViews;
			this.context = context;
		}

		@Override
		public final int getCount() {
			return pageViews.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object obj) {
			return view == (View) obj;
		}

		/**
		 * The default keeps existing pages in place, since the page list never changes.
		 */
		@Override
		public final int getItemPosition(Object obj) {
			return super.getItemPosition(obj);
		}

		/**
		 * Adds the page to the pager at child index 0 and returns the same view, so the identity
		 * check in isViewFromObject matches it.
		 */
		@Override
		public final Object instantiateItem(ViewGroup view, int i) {
			((ViewPager) view).addView((View) pageViews.get(i), 0);
			return pageViews.get(i);
		}

		/**
		 * Removes the view from the pager but keeps it in pageViews, so it can be added again when
		 * the pager returns to it.
		 */
		@Override
		public final void destroyItem(ViewGroup view, int i, Object obj) {
			((ViewPager) view).removeView((View) obj);
		}

		@Override
		public final void finishUpdate(ViewGroup view) {
			super.finishUpdate(view);
		}

		@Override
		public final void setPrimaryItem(ViewGroup view, int i, Object obj) {
			super.setPrimaryItem(view, i, obj);
		}
	}
}
