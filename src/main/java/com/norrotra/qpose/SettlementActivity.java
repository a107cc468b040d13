package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结算信息: the merchant's settlements (SettlementQueryThread, settleinfo), one row each with the
 * amount, status, time and remark the reply gives.
 */
public class SettlementActivity extends Activity implements HttpUtil.HttpCallback, View.OnClickListener {

	static final String[] FIELDS = { "amount", "status", "recordTime", "remark" };

	TextView totalView;
	ListView listView;
	final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_layout);
		findViewById(R.id.img_settlement_left_btn).setOnClickListener(this);
		totalView = (TextView) findViewById(R.id.tv_settlement_total);
		listView = (ListView) findViewById(R.id.list_settlement);
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.settlement_item, FIELDS, new int[] {
				R.id.tv_settlement_amount, R.id.tv_settlement_status, R.id.tv_settlement_time, R.id.tv_settlement_remark }));
		new SettlementQueryThread(this).start();
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	public void handleMessage(Message msg) {
		HttpResponse response = (HttpResponse) msg.obj;
		JSONObject reply = response == null || StringUtils.isEmpty(response.getBody()) ? null
				: AppUtils.parseJsonObject(response.getBody());
		if (reply == null) {
			AppUtils.showToast(this, getResources().getString(R.string.request_error));
			return;
		}
		if (!reply.optString("respCode").equals("00")) {
			AppUtils.showToast(this, reply.optString("msg"));
			return;
		}
		rows.clear();
		JSONArray list = reply.optJSONArray("settleList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			for (String field : FIELDS) {
				row.put(field, item.optString(field));
			}
			row.put("amount", "￥" + row.get("amount"));
			rows.add(row);
		}
		totalView.setText("共" + reply.optString("total", String.valueOf(rows.size())) + "笔");
		((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
}
