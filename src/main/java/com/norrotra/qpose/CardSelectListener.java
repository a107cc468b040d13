/*
 * Handles a tap on a card history row. It copies the tapped card map's name, bank, num and code
 * entries into a string array. It returns that array as the extra named card with result code
 * 1090, then closes the activity.
 */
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
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The array order is name, bank, num, code, and any reader of the card extra depends on
		// that order; a missing key leaves null at its slot.
		String[] card = { (String) ((Map) this.activity.cards.get(position)).get("name"),
				(String) ((Map) this.activity.cards.get(position)).get("bank"),
				(String) ((Map) this.activity.cards.get(position)).get("num"),
				(String) ((Map) this.activity.cards.get(position)).get("code") };
		Intent retIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArray("card", card);
		retIntent.putExtra("card", card);
		this.activity.setResult(1090, retIntent);
		this.activity.finish();
	}
}
