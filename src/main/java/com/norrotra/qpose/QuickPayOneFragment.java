/*
 * First screen of the card-authentication flow: it shows the amount from CardSession and takes a
 * card number. Depending on pay type, it either moves on at once or first checks the card with the
 * server. Moving on means dispatching message 1000 to the host activity through activityCallback.
 * The server check runs in CheckDataThread, which reports back through handleMessage with code
 * 1008. A loading indicator is shown before the thread starts and hidden when any message arrives.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.util.Map;

/**
 *认证之卡信息确认界面
 */
public final class QuickPayOneFragment extends PosConnectFragment implements
		View.OnClickListener, HttpUtil.HttpCallback {
	EditText cardEdit;
	TextView moneyView;
	TextView noticeView;
	Button sureButton;
	/**
	 * Set in onAttach; the host activity must implement ActivityMessageCallback or the cast there
	 * throws.
	 */
	ActivityMessageCallback activityCallback;

	@Override
	public void onAttach(Activity activity) {
		activityCallback = (ActivityMessageCallback) activity;
		super.onAttach(activity);
	}
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.quick_pay_one_layout, null);
		cardEdit = (EditText) view.findViewById(R.id.et_quick_one_card);
		moneyView = (TextView) view.findViewById(R.id.tv_quick_one_money);
		noticeView = (TextView) view.findViewById(R.id.tv_reg_notice);
		sureButton = (Button) view.findViewById(R.id.btn_quick_one_sure);
		sureButton.setOnClickListener(this);
		
		String amountString = CardSession.getInstance().getPayType();
		// Pay type 2 shows the notice text and a one-button dialog every time the view is created.
		if(amountString.equals("2")){
			noticeView.setVisibility(View.VISIBLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("欢迎您进入认证支付页面，为了确保是您本人注册开通使用我公司产品，确保您的使用安全，我们将运用认证支付的方式验证是否本人在申请注册开通。所扣款金额以T+1的结算形式结算至您绑定的结算账户（注册过程一定要完善相关资料）。如有疑问，敬请致电：4000 123 456.");
			builder.setNegativeButton("我知道了", new NoticeOkListener(this));
			builder.show();
		}
		moneyView.setText(CardSession.getInstance().getAmount()+"元");
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_quick_one_sure:
			//verify need card number and related message
			String cardNo = cardEdit.getText().toString().trim();
			if(StringUtils.isEmpty(cardNo)){
				cardEdit.setError("卡号不能为空");
			} else {
				// The card number is stored in the session before either branch runs.
				CardSession.getInstance().setCardNo(cardNo);
				String amountString = CardSession.getInstance().getPayType();
				// Pay types 2, 4 and 2.5 skip the server check; any other type, for example 1,
				// goes through CheckDataThread.
				if(amountString.equals("2") || amountString.equals("4") || amountString.equals("2.5")){
					Message message = new Message();
					message.what = 1000;
					activityCallback.dispatch(message);
				} else {
					showLoading(R.string.loading, false);
					Thread thread = new CheckDataThread(this);
					thread.start();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// hideLoading runs for every message, before the message code is examined.
		hideLoading();
		switch (msg.what) {
		case 1008:
			HttpResponse response = (HttpResponse) msg.obj;
			// With no usable body, the toast depends on connectivity: an available network means
			// the request failed, otherwise the network error text is shown.
			if(response == null || StringUtils.isEmpty(response.getBody())){
				ConnectivityManager manager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
				}
			} else {
				Map<String, Object> result = AppUtils.parseCardCheckInfo(response.getBody());
				if(result == null || result.isEmpty()){
					AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				} else {
					// Only respCode 00 moves on: the checkData flags are saved to CardSession
					// first, and then 1000 is dispatched. Any other code shows the server's msg.
					if(result.get("respCode").equals("00")){
						CardSession.getInstance().setFlags((boolean[]) result.get("checkData"));
						Message message = new Message();
						message.what = 1000;
						activityCallback.dispatch(message);
					} else {
						AppUtils.showToast(getActivity(), (String)result.get("msg"));
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
