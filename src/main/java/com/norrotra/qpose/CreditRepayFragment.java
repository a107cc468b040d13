/*
 * Collects a credit card number, cardholder name and repayment amount, asks a gateway to check the
 * card, and screens the reply before handing off to the host activity. onAttach keeps the host,
 * and onCreateView binds the fields and click handlers. On confirm, onClick checks the inputs,
 * signs the request, sends it with code 1085 and stores the entered values in AppSession.
 * handleMessage handles code 1085: it checks daily and monthly repayment counts and the amount
 * range against the reply, saves the card, and dispatches 1084 to the host.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.AppSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.BankCardStore;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class CreditRepayFragment extends BaseFragment implements
		View.OnClickListener, HttpUtil.HttpCallback {
	ActivityMessageCallback host;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement
		// ActivityMessageCallback; the host is null-checked before each dispatch.
		this.host = ((ActivityMessageCallback) activity);
	}

	@Override
	public final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	ImageView imgBank;
	EditText cardEdit, nameEdit, moneyEdit;
	Button sureButton;

	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {

		View localView = paramLayoutInflater.inflate(R.layout.huankuan_layout,
				null);
		imgBank = (ImageView) localView.findViewById(R.id.img_bank);
		imgBank.setOnClickListener(this);
		cardEdit = (EditText) localView.findViewById(R.id.et_huan_card);
		nameEdit = (EditText) localView.findViewById(R.id.et_huan_name);
		moneyEdit = (EditText) localView.findViewById(R.id.et_huan_money);
		sureButton = (Button) localView.findViewById(R.id.btn_huan_sure);
		sureButton.setOnClickListener(this);
		return localView;
	}

	public final void onClick(View paramView) {
		// If hashing throws, the request still goes out with this empty signature.
		String signature = "";
		switch (paramView.getId()) {
		case R.id.btn_huan_sure:
			// The card number is taken as typed, the name has every space removed, and the amount
			// is only trimmed.
			String cardNo = cardEdit.getText().toString();
			String name = nameEdit.getText().toString().trim()
					.replace(" ", "");
			String money = moneyEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cardNo)) {
				AppUtils.showToast(getActivity(), "请输入还款信用卡号");
				break;
			}
			if (TextUtils.isEmpty(name)) {
				AppUtils.showToast(getActivity(), "请输入持卡人姓名");
				break;
			}
			if (TextUtils.isEmpty(money)) {
				AppUtils.showToast(getActivity(), "请输入还款金额");
				break;
			}
			// Hidden again when handleMessage gets code 1085.
			showLoading(R.string.loading, false);
			AppUtils.getUserInfo();
			String tn = AppConfig.telNo;
			String posSn = AppUtils.getUserInfo().getPosSn();
			try {
				// MD5 hex of phone number, card number and POS serial joined with no separator.
				signature = AppUtils.md5Hex(tn + cardNo
						+ posSn);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map hm = new HashMap();
			hm.put("telNo", tn);
			hm.put("asn", cardNo);
			hm.put("signature", signature);
			HttpUtil.sendRequest(HttpUtil.buildUrl("http://pos-gateway.example:9067/service2/checkcreditcard.htm", hm),
					this, 1085);
			// The entered values are kept in the session because handleMessage reads the amount
			// back from here, not from the field; the card number is later replaced by the reply's
			// asn.
			AppSession.getInstance().setCardNo(cardNo);
			AppSession.getInstance().setCardholderName(name);
			AppSession.getInstance().setAmount(money);
			break;
		case R.id.img_bank:
			if (host != null) {
				Message paret = new Message();
				// Sends what 1090 with no payload; nothing is sent if no host is attached.
				paret.what = 1090;
				host.dispatch(paret);
			}
			break;
		}

	}

	@Override
	public final void handleMessage(Message message) {

		// Each break below ends handling of this message, so the first failed check shows its
		// toast and stops.
		switch (message.what) {
		case 1085:
			hideLoading();
			HttpResponse hresp = (HttpResponse) message.obj;
			// A null response or empty body skips to the connectivity check at the end.
			if (hresp != null && !StringUtils.isEmpty(hresp.getBody())) {
				Map infoMap = AppUtils.parseInfoMap(hresp.getBody());
				if (infoMap != null && !infoMap.isEmpty()) {
					String respCode = (String) infoMap.get("respCode");
					// Only "00" goes on to the checks; any other code shows the reply's msg.
					if (respCode.equals("00")) {
						int dayLimit = Integer.parseInt((String) infoMap
								.get("dayTimes"));
						int dayRepaid = Integer.parseInt((String) infoMap
								.get("dayRepayTimes"));
						int monthLimit = Integer.parseInt((String) infoMap
								.get("monthTimes"));
						int monthRepaid = Integer.parseInt((String) infoMap
								.get("monthRepayTimes"));
						double min = Double.parseDouble((String) infoMap
								.get("minAmount"));
						double max = Double.parseDouble((String) infoMap
								.get("maxAmount"));
						// 单日还款信息
						if (dayLimit != 0) {
							// A limit or used count of zero skips the check. For example, dayTimes
							// 3 with dayRepayTimes 3 stops here.
							if (dayRepaid != 0) {
								if (dayRepaid >= dayLimit) {
									AppUtils.showToast(getActivity(),
											"今日还款次数已达上限");
									break;
								}
							}
						}
						if (monthLimit != 0) {
							if (monthRepaid != 0) {
								// 本月已还款次数超过可还款次数
								if (monthLimit <= monthRepaid) {
									AppUtils.showToast(getActivity(),
											"本月还款次数已达上限");
									break;
								}
							}
						}
						double tag;
						try {
							// Text that is not a number shows the prompt to enter an amount.
							tag = Double.parseDouble(AppSession
									.getInstance().getAmount());
						} catch (NumberFormatException e) {
							AppUtils.showToast(getActivity(), "请输入还款金额");
							break;
						}
						// 还款金额太少
						if (min != 0) {
							// A min of zero means no lower bound, and an amount equal to min
							// passes. For example, with min 100 and max 5000, an amount of 50
							// shows the message with both bounds.
							if (tag < min) {
								if (max == 0) {
									AppUtils.showToast(getActivity(), "还款金额必须大于"
											+ min + "元");
									break;
								} else {
									AppUtils.showToast(getActivity(), "还款金额必须大于"
											+ min + "元"+ "小于"+ max + "元");
									break;
								}
							}
						}
						// 还款金额太多
						if (max != 0) {
							// A max of zero means no upper bound, and an amount equal to max
							// passes.
							if (tag > max) {
								if (min == 0) {
									AppUtils.showToast(getActivity(), "还款金额必须小于"
											+ max + "元");
									break;
								} else {
									AppUtils.showToast(getActivity(), "还款金额必须大于"
											+ min + "元"+ "小于"+ max + "元");
									break;
								}
							}
						}
						// Looks up a bank name by the reply's bank code and falls back to the
						// reply's bankName when the lookup is empty.
						String cardName = BankCardStore.getBankName(
								getActivity(),
								(String) infoMap.get("bankmyCode"));
						AppSession.getInstance().setCardNo(
								(String) infoMap.get("asn"));
						AppSession.getInstance().setFee(
								(String) infoMap.get("fee"));
						AppSession.getInstance().setBankName(
								StringUtils.isEmpty(cardName) ? (String) infoMap
										.get("bankName") : cardName);
						AppSession.getInstance().setReply(infoMap);
						// The saved card records the number from the reply, the name the user
						// typed, the resolved bank name and the bank code.
						Map bankCard = new HashMap();
						bankCard.put("num",
								(String) infoMap.get("asn"));
						bankCard.put("name", AppSession
								.getInstance().getCardholderName());
						bankCard.put(
								"bank",
								StringUtils.isEmpty(cardName) ? (String) infoMap
										.get("bankName") : cardName);
						bankCard.put("code",
								(String) infoMap.get("bankmyCode"));
						BankCardStore.saveCreditCard(getActivity(),
								bankCard);
						if (host != null) {
							Message msg = new Message();
							// Tells the host that the card passed every check.
							msg.what = 1084;
							host.dispatch(msg);
						}
						break;
					}

					AppUtils.showToast(getActivity(),
							(String) infoMap.get("msg"));
					break;
				}
				// Shown when the body parses to a null or empty map.
				AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
				break;
			}
			// Reached when there is no usable response; shows the request error if a network is
			// available and the web error otherwise.
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((connectivityManager.getActiveNetworkInfo() != null)
					&& (connectivityManager.getActiveNetworkInfo()
							.isAvailable()))
				AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
			else {
				AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
			}
			break;
		}

	}

	/**
	 * Reads index 2 as the card number and index 0 as the name, so the array needs at least three
	 * elements.
	 */
	public final void fillCardInfo(String[] cardInfo) {
		cardEdit.setText(cardInfo[2]);
		nameEdit.setText(cardInfo[0]);
	}

}
