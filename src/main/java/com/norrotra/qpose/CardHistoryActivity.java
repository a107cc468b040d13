/*
 * Lists the saved cards of one kind: the CARD extra picks bank cards (0, the default) or credit
 * cards (any other value), both loaded from BankCardStore, and an empty-state text takes the
 * list's place when nothing is stored. Picking a row is handled by CardSelectListener; the back
 * image closes the screen.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.qpose.adapter.CardHistoryAdapter;
import com.norrotra.qpose.util.BankCardStore;

import java.util.List;

public class CardHistoryActivity extends Activity implements OnClickListener {

	ListView cardList;
	CardHistoryAdapter cardAdapter;
	TextView emptyView, titleText;
	ImageView backButton;
	List cards;
	int cardType = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.layout_card_history);
		if (getIntent().getExtras() != null) {
			cardType = getIntent().getIntExtra("CARD" , 0);
		}
		emptyView = (TextView) findViewById(R.id.tv_card);
		cardList = (ListView) findViewById(R.id.list_card);
		titleText = (TextView) findViewById(R.id.tv_card_title);
		backButton = (ImageView) findViewById(R.id.img_card_layout_left_btn);
		backButton.setOnClickListener(this);
		if (cardType == 0) {
			titleText.setText("银行卡信息");
			cards = BankCardStore.loadCards(CardHistoryActivity.this);
		} else {
			titleText.setText("信用卡信息");
			cards = BankCardStore.loadCreditCards(CardHistoryActivity.this);
		}
		// A null result and an empty list are treated alike and both show emptyView.
		if (cards != null && cards.size() != 0) {
			cardList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// The id array tells the adapter which row views receive the name, bank name, card and
			// bank image.
			cardAdapter = new CardHistoryAdapter(CardHistoryActivity.this, cards,
					new int[] { R.id.tv_name, R.id.tv_bank_name, R.id.tv_card,
							R.id.img_bank });
			cardList.setAdapter(cardAdapter);
			cardList.setOnItemClickListener(new CardSelectListener(CardHistoryActivity.this));
		} else {
			cardList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_card_layout_left_btn:
			CardHistoryActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

}
