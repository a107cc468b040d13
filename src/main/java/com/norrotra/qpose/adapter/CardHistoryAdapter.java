/*
 * Binds maps with keys name, bank, num and code to item_card_history rows, adding a bank icon
 * looked up from the code. getView inflates a row only when none is recycled, finds the views
 * through the ids array on every call, and sets the icon's visibility each time so a recycled row
 * keeps no earlier card's icon state.
 */
package com.norrotra.qpose.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norrotra.qpose.R;
import com.norrotra.qpose.util.BankCardStore;
import com.norrotra.qpose.util.StringUtils;

import java.util.List;
import java.util.Map;

public final class CardHistoryAdapter extends SimpleAdapter {

	/**
	 * ids must hold at least four view ids in the order name, bank, number, icon; from is null
	 * because getView binds the views itself instead of through SimpleAdapter's mapping.
	 */
	public CardHistoryAdapter(Context context, List list, int[] ids) {
		super(context, list, R.layout.item_card_history, null, ids);
		this.context = context;
		this.items = list;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutRes = R.layout.item_card_history;
		from = null;
		toIds = ids;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = inflater.inflate(layoutRes, null);
		}
		ImageView imageview = (ImageView) view.findViewById(toIds[3]);
		TextView nameText = (TextView) view.findViewById(toIds[0]);
		TextView bankText = (TextView) view.findViewById(toIds[1]);
		TextView numberText = (TextView) view.findViewById(toIds[2]);
		Map map = (Map) items.get(i);
		nameText.setText(((CharSequence) map.get("name")));
		bankText.setText(((CharSequence) map.get("bank")));
		numberText.setText(((CharSequence) map.get("num")));
		// getBankIcon maps the card code to a drawable name; an empty result hides the icon.
		String iconName = BankCardStore.getBankIcon(context,
				((String) map.get("code")));
		if (StringUtils.isEmpty(iconName)) {
			imageview.setVisibility(View.GONE);
		} else {
			// Any exception while resolving or setting the drawable hides the icon instead of
			// failing the row.
			try {
				imageview.setVisibility(View.VISIBLE);
				Resources resources = context.getResources();
				String packageName = context.getPackageName();
				// getIdentifier resolves the drawable name to a resource id in this package at run
				// time.
				int iconId = resources.getIdentifier(iconName, "drawable", packageName);
				imageview.setImageResource(iconId);
			} catch (Exception exception) {
				imageview.setVisibility(View.GONE);
			}
		}
		return view;
	}

	int layoutRes;
	private LayoutInflater inflater;
	Context context;
	List items;
	String from[];
	int toIds[];
}
