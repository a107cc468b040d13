/*
 * Shows the completed deal: the amount comes from the fragment arguments and is drawn with the
 * money part coloured, next to the merchant name. The complete button sends a message with what
 * 1015 to the host activity. The host must implement ActivityMessageCallback, which onAttach casts
 * it to.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrotra.qpose.util.AppUtils;

public final class DealCompleteFragment extends BaseFragment  implements View.OnClickListener{
	
	String amount = "";
	String tradeId = "";
	String psamNo = "";
	
	TextView merchantView;
	Button completeButton;
	TextView amountView;
	ActivityMessageCallback listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This throws ClassCastException if the host activity does not implement
		// ActivityMessageCallback.
		listener = (ActivityMessageCallback)activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must be set before the fragment is added. A missing "amount" leaves amount
		// null, and onCreateView then fails on amount.length().
		Bundle args = getArguments();
		
		amount = args.getString("amount");
		tradeId = args.getString("tradeId");
		psamNo = args.getString("psamNo");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deal_complete, null);
		completeButton = (Button)view.findViewById(R.id.complement_btn);
		merchantView = (TextView)view.findViewById(R.id.merchant);
		amountView = (TextView)view.findViewById(R.id.deal_cash);
		// The merchant name is added only when a terminal serial is set. Otherwise only the label
		// is shown.
		merchantView.setText(getResources().getString(R.string.shanghu)+(AppUtils.getUserInfo().getPosSn() != null?AppUtils.getUserInfo().getMerchantName():""));
		
		SpannableString sp = new SpannableString(getResources().getString(R.string.consume_amount)+": "+ getResources().getString(R.string.money_sgin)+amount);
		// The span starts after the label and ": " (label length + 2) and runs over the amount
		// plus one extra character for the money sign. For example, a 4-character label and amount
		// "12.50" colour characters 6 to 12.
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.money_color)), getResources().getString(R.string.consume_amount).length()+2, getResources().getString(R.string.consume_amount).length()+2+amount.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		amountView.setText(sp);
		completeButton.setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.complement_btn:{
				Message com_m = new Message();
				// The host's dispatch branches on this what value. No other data is attached.
				com_m.what = 1015;
				listener.dispatch(com_m);
			}
			break;
			default:
			break;
		}
	}
	
}
