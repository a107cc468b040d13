/*
 * Shows notices in a pull-to-refresh list, in one of two modes set by the "step_key" extra. Mode 1
 * shows a spinner and loads page "0" on a NoticeListThread. Mode 2 builds a single row from the
 * "time" and "content" extras, splitting the content into title, body and extra text.
 * Pull-to-refresh and load-more both go through loadNotices with a page string and an index (1
 * refresh, 2 load more). refreshList stops the list's animations and dismissDialog hides the
 * spinner.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrotra.qpose.adapter.NoticeAdapter;
import com.norrotra.qpose.fragment.InvokeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

public class NoticeActivity extends Activity implements OnClickListener,
		XListView.IXListViewListener {
	/**
	 * Same values as the index that onRefresh (1) and onLoadMore (2) pass to loadNotices.
	 */
	public static int TYPE_REFRESH = 1;
	public static int TYPE_LOAD_MORE = 2;

	// 进入方式：1--查询通知，2--显示单条通知
	int step = 0;
	// 用于记录pageNo
	int page = 0;
	// 数据
	ArrayList items = new ArrayList();
	// adapter
	SimpleAdapter adapter;
	// list
	XListView listView;
	
	Handler handler;
	// 标题栏
	TextView titleText;
	ImageButton leftButton;

	Handler uiHandler = new NoticeHandler(this);

	// 进度对话框
	ProgressDialog progressDialog;
	
	LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 使标题不显示
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_layout);

		// 初始化控件
		progressDialog = new ProgressDialog(this);
		titleText = (TextView) findViewById(R.id.tv_notice_layout_title);
		leftButton = (ImageButton) findViewById(R.id.img_notice_layout_left_btn);
		// 设置标题
		titleText.setText("消息中心");

		leftButton.setOnClickListener(this);
		// With no extras step stays 0, so neither mode runs and the list gets no adapter here.
		if (getIntent().getExtras() != null) {
			step = getIntent().getExtras().getInt("step_key", 0);
		}

		listView = (XListView) findViewById(R.id.list_notice_layout_details);
		listView.setPullLoadEnable(true);
		handler = new Handler();
		//返回图片布局
		backLayout = (LinearLayout) findViewById(R.id.layout_list_back);

		// 根据step获取数据
		switch (step) {
		case 1:// 查询通知
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("请稍等...");
			// Not cancelable, so the spinner stays up until dismissDialog is called.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// page is 0 at this point, so the first request is page "0" with index 1, the same
			// call onRefresh makes.
			loadNotices(page + "", 1);
			break;
		case 2:// 显示单条通知
				items.clear();
				// page is 1 after a single notice, so onLoadMore would next request page "1".
				page = 1;
				
				// Each row map uses the keys title, time, content and temp, the same keys the
				// adapter binds below.
				Map map = new HashMap();
				map.put("time", getIntent().getExtras().getString("time"));
				// Must be present: contains on a null content would throw.
				String content = getIntent().getExtras().getString("content");
				
				// 判断是否是调单通知
				if (content.contains("【调单通知】")) {
					Intent intent = new Intent();
					intent.setClass(this, InvokeActivity.class);
					startActivity(intent);
					// 结束当前通知页
					this.finish();	
					break;
				}
				
				// 分离标题、内容和附加信息
				if (content.contains("~||~")) { // 标题内容
					// 分割
					String[] cont = content.split("~\\|\\|~", -1);
					if (cont[1].contains("|dd|")) { // 含附加信息
						// Only the first two pieces are used: "A|dd|B|dd|C" gives content "A" and
						// temp "B".
						String[] codes = cont[1].split("\\|dd\\|", -1);

						map.put("title", cont[0]);
						map.put("content", codes[0]);
						map.put("temp", codes[1]);
					} else {
						map.put("title", cont[0]);
						map.put("content", cont[1]);
						map.put("temp", "");
					}
				} else {
					if (content.contains("|dd|")) { // 含附加信息
						String[] codes = content.split("\\|dd\\|", -1);

						// Without a title separator, the fixed title "示例应用" is used.
						map.put("title", "示例应用");
						map.put("content", codes[0]);
						map.put("temp", codes[1]);
					} else {
						map.put("title", "示例应用");
						map.put("content", content);
						map.put("temp", "");
					}

				}
				items.add(map);
				// adapter
				adapter = new NoticeAdapter(this, items, new String[] { "title",
						"time", "content", "temp" }, new int[] {
						R.id.tv_notice_item_title, R.id.tv_notice_item_time,
						R.id.tv_notice_item_content, R.id.tv_notice_item_click });
				listView.setAdapter(adapter);

				// 刷新list
				refreshList();
			break;
		default:
			break;
		}

		// Set after either mode, so pull gestures always reach onRefresh and onLoadMore.
		listView.setXListViewListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public final void onRefresh() {
		// Clears the rows and resets page before asking for page "0", so the refreshed list starts
		// from scratch.
		items.clear();
		page = 0;
		loadNotices("0", 1);

	}

	/**
	 * 刷新list
	 */
	final void refreshList() {

		// Both are stopped, so one call ends whichever gesture started the load.
		listView.stopRefresh();
		listView.stopLoadMore();
		// yyyy-MM-dd HH:mm:ss
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String dateTime = sdf.format(new Date());
		listView.setRefreshTime(dateTime);

	}

	
	@Override
	public final void onLoadMore() {
		// page is changed in this class only by onRefresh (to 0) and single-notice mode (to 1).
		loadNotices(page + "", 2);
	}

	/**
	 * 获得通知list
	 */
	private void loadNotices(String pageNo, int index) {

		// Runs the request off the UI thread, handing NoticeListThread this activity, the page
		// string and the index.
		new NoticeListThread(this, pageNo, index).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_notice_layout_left_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			break;
		}
	}


	/**
	 * 取消对话框
	 */
	public final void dismissDialog() {
		// Only dismisses a dialog that is showing, so calling it after loads that never showed the
		// spinner does nothing.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	
}
