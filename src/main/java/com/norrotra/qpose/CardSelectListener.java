package com.norrotra.qpose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 选择卡
 * 
 */
final class CardSelectListener implements AdapterView.OnItemClickListener {
	final CardHistoryActivity activity;

	CardSelectListener(CardHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		String[] card = { (String) ((Map) this.activity.cards.get(paramInt)).get("name"),
				(String) ((Map) this.activity.cards.get(paramInt)).get("bank"),
				(String) ((Map) this.activity.cards.get(paramInt)).get("num"),
				(String) ((Map) this.activity.cards.get(paramInt)).get("code") };
		Intent retIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArray("card", card);
		retIntent.putExtra("card", card);
		this.activity.setResult(1090, retIntent);
		this.activity.finish();
	}
}
