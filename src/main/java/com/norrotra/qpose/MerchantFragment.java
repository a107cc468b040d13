/*
 * Merchant account screen: it shows the logged-in user's bank, fee, limit and settlement details
 * from the shared AppUtils user info, and routes taps on its rows to other activities, to the host
 * activity as message codes, or to network requests. Settlement data is refreshed by starting
 * LastSettleInfoThread, whose reply is handled in handleMessage under code 1034, which updates the
 * cached user info before showSettleInfo redraws it. A version check sends code 1023; if the
 * server reports a newer version, a dialog offers the download URL kept in appVersion. Most rows
 * need a login user; without one the fragment sends code 1007 to the host.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.qpose.data.AppVersion;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MerchantFragment extends PosConnectFragment implements View.OnClickListener, HttpUtil.HttpCallback, MessageCallback {
	TextView accountName, bankName, bankAccount, bankAccountName, quickFee;
	TextView wxFee, shuaFee, maxAmount, dayAmount, monthAmount, state;
	LinearLayout activityPosLayout, merchantInfoLayout, deviceManagerLayout;
	LinearLayout fixPasswordLayout, settingPosLayout, contactUsLayout;
	LinearLayout serverAgreeLayout, checkVersionLayout, shareLayout;
	Button loginOutButton;
	/**
	 * Host activity, set in onAttach; codes such as 1007, 1035 and 1105 are dispatched to it.
	 */
	ActivityMessageCallback activityCallback;
	TextView tzeroAmount;
	ImageView refreshButton;

	TextView settleAmountView, settleTimeView;
	TextView rejectReason;

	/**
	 * Last parsed version-check result, set in handleMessage case 1023 and read by
	 * UpdateConfirmListener and onMessageReceived for the download URL; null until a check has
	 * been answered.
	 */
	AppVersion appVersion;

	{ handler = new MerchantFragmentHandler(this); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement ActivityMessageCallback, or this cast throws
		// ClassCastException on attach.
		activityCallback = (ActivityMessageCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no container is used to resolve the root view's layout
		// parameters.
		View view = inflater.inflate(R.layout.shanghu_fragment_layout, null);
		tzeroAmount = (TextView) view.findViewById(R.id.tv_shanghu_fragment_tzeroAmount);
		shuaFee = (TextView) view.findViewById(R.id.tv_shanghu_fragment_shuaFee);
		wxFee = (TextView) view.findViewById(R.id.tv_shanghu_fragment_wxFee);
		quickFee = (TextView) view.findViewById(R.id.tv_shanghu_fragment_quickFee);

		merchantInfoLayout = (LinearLayout) view.findViewById(R.id.fix_mearchen_info);
		rejectReason = (TextView) view.findViewById(R.id.tv_shanghu_reason);
		accountName = (TextView) view.findViewById(R.id.account_name);
		bankName = (TextView) view.findViewById(R.id.bankName);
		bankAccount = (TextView) view.findViewById(R.id.bankAcc);
		bankAccountName = (TextView) view.findViewById(R.id.bankAccName);
		maxAmount = (TextView) view.findViewById(R.id.tv_shanghu_fragment_maxAmount);
		dayAmount = (TextView) view.findViewById(R.id.tv_shanghu_fragment_dayAmount);
		monthAmount = (TextView) view.findViewById(R.id.tv_shanghu_fragment_monthAmount);
		settleAmountView = (TextView) view.findViewById(R.id.tv_shanghu_fragment_money);
		settleTimeView = (TextView) view.findViewById(R.id.tv_shanghu_fragment_date);
		state = (TextView) view.findViewById(R.id.tv_shanghu_fragment_state);

		refreshButton = (ImageView) view.findViewById(R.id.img_shanghu_refresh);

		// The row is shown and made clickable only when the IsActivity preference is true and the
		// user's activity state is "0"; otherwise activityPosLayout stays null and the row keeps
		// the visibility set in the layout.
		if (PrefsUtil.getBoolean(getActivity(), "IsActivity", false) && AppUtils.getUserInfo().getActivityState().equals("0")) {
			activityPosLayout = (LinearLayout) view.findViewById(R.id.shanghu_activity_pos);
			activityPosLayout.setVisibility(View.VISIBLE);
			activityPosLayout.setOnClickListener(this);
		}
		deviceManagerLayout = (LinearLayout) view.findViewById(R.id.device_manager);
		fixPasswordLayout = (LinearLayout) view.findViewById(R.id.fix_password);
		settingPosLayout = (LinearLayout) view.findViewById(R.id.setting_pos);
		contactUsLayout = (LinearLayout) view.findViewById(R.id.contact_us);
		serverAgreeLayout = (LinearLayout) view.findViewById(R.id.server_agree);
		checkVersionLayout = (LinearLayout) view.findViewById(R.id.check_version);
		shareLayout = (LinearLayout) view.findViewById(R.id.share);
		loginOutButton = (Button) view.findViewById(R.id.login_out);
		// Each field falls back to an empty string when there is no login user, so nothing is read
		// from the account values without a login.
		accountName.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getAccountName() : "");
		bankName.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getBankName() : "");
		bankAccount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getBankAccount() : "");
		bankAccountName.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getBankAccountName() : "");
		quickFee.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getQuickFee() : "");
		wxFee.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getWxFee() : "");
		// Swipe fee and its detail are joined by two spaces, e.g. fee "0.6%" and detail "cap 20"
		// show as "0.6%  cap 20".
		shuaFee.setText(AppUtils.getUserInfo().getLoginUser() != null ? (AppUtils.getUserInfo().getSwipeFee() + "  " + AppUtils.getUserInfo().getSwipeFeeDetail()) : "");
		tzeroAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getT0Amount() : "");

		maxAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getMaxAmount() : "");
		dayAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getDayAmount() : "");
		monthAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getMonthAmount() : "");
		// Draws the cached settlement values first; loadLastSettleInfo below then fetches fresh
		// ones in the background.
		showSettleInfo();

		merchantInfoLayout.setOnClickListener(this);
		deviceManagerLayout.setOnClickListener(this);
		fixPasswordLayout.setOnClickListener(this);
		settingPosLayout.setOnClickListener(this);
		contactUsLayout.setOnClickListener(this);
		serverAgreeLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);
		loginOutButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		// Starts a settlement fetch each time the view is created; the reply updates these views
		// through handleMessage case 1034.
		loadLastSettleInfo();

		return view;
	}

	/**
	 * Redraws the settlement block from the cached user info; called at view creation, after
	 * logout and after each successful 1034 reply.
	 */
	private void showSettleInfo() {
		settleAmountView.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getSettleAmount() : "没有交易");
		state.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getSettleStatus() : "");
		// The formatted time is used only when logged out: substring(0, 10) keeps its yyyy-MM-dd
		// part as a placeholder date.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = dateformat.format(new Date());
		// Unlike the other fields, tzeroAmount is set here without a login check, so it shows
		// whatever getT0Amount returns.
		tzeroAmount.setText(AppUtils.getUserInfo().getT0Amount());
		settleTimeView.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getSettleTime() : now.substring(0, 10));

		// The reason row appears only for a logged-in user whose status does not contain that
		// status text and whose remark is non-empty; every other case hides it, clearing any
		// reason shown earlier.
		if (AppUtils.getUserInfo().getLoginUser() != null && !AppUtils.getUserInfo().getSettleStatus().contains("已结算") && AppUtils.getUserInfo().getSettleRemark() != null && AppUtils.getUserInfo().getSettleRemark().length() != 0) {
			rejectReason.setVisibility(View.VISIBLE);
			rejectReason.setText(AppUtils.getUserInfo().getSettleRemark());
		} else {
			rejectReason.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_shanghu_refresh:
			if (AppUtils.getUserInfo().getLoginUser() != null) {
				// Shows the loading indicator, which handleMessage hides first thing when the 1034
				// reply arrives.
				showLoading(R.string.loading, false);
				loadLastSettleInfo();

			} else {
				if (activityCallback != null) {
					Message loginMessage = new Message();
					loginMessage.what = 1007;
					activityCallback.dispatch(loginMessage);
				}
			}
			break;
		case R.id.device_manager:
			if (AppUtils.getUserInfo().getLoginUser() != null) {
				Intent intent = new Intent(getActivity(), GongJuActivity.class);
				// step_key tells GongJuActivity which row was chosen: 1 for device management, 2
				// for the password row, 4 for the agreement row.
				intent.putExtra("step_key", 1);
				getActivity().startActivity(intent);
			} else {
				if (activityCallback != null) {
					Message loginMessage = new Message();
					loginMessage.what = 1007;
					activityCallback.dispatch(loginMessage);
				}
			}
			break;
		case R.id.fix_password:
			if (AppUtils.getUserInfo().getLoginUser() != null) {
				Intent intent = new Intent(getActivity(), GongJuActivity.class);
				intent.putExtra("step_key", 2);
				getActivity().startActivity(intent);
			} else {
				if (activityCallback != null) {
					Message loginMessage = new Message();
					loginMessage.what = 1007;
					activityCallback.dispatch(loginMessage);
				}
			}
			break;
		case R.id.fix_mearchen_info:
			if (AppUtils.getUserInfo().getLoginUser() != null) {

				// Submitted info with an empty review status sends code 1105 to the host instead
				// of opening the form; any other state opens RegCompleteInfoActivity with USER set
				// to true.
				if (AppUtils.getUserInfo().isInfoSubmitted() && StringUtils.isEmpty(AppUtils.getUserInfo().getReviewStatus())) {
					Message message = new Message();
					message.what = 1105;
					activityCallback.dispatch(message);
				} else {
					Intent intent = new Intent(getActivity(), RegCompleteInfoActivity.class);
					intent.putExtra("USER", true);
					getActivity().startActivity(intent);
				}
			} else {
				if (activityCallback != null) {
					Message loginMessage = new Message();
					loginMessage.what = 1007;
					activityCallback.dispatch(loginMessage);
				}
			}
			break;
		// The rows from here on, except the last one, run without a login check.
		case R.id.setting_pos:
			Intent intent1 = new Intent(getActivity(), ChoosePosTypeActivity.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.contact_us:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ContactActivity.class);
			getActivity().startActivity(intent2);
			break;
		case R.id.server_agree:

			Intent intent3 = new Intent(getActivity(), GongJuActivity.class);
			intent3.putExtra("step_key", 4);
			getActivity().startActivity(intent3);
			break;
		case R.id.check_version:

			// The reply is handled under code 1023 in handleMessage, which also hides this loading
			// indicator.
			showLoading(R.string.loading, false);
			HttpUtil.sendRequest("http://pos.payment.example:9067/service2/getappversion.htm", this, 1023);
			break;
		case R.id.login_out:
			// After the user info is cleared, every field is re-evaluated with the same fallbacks
			// as onCreateView, then code 1035 is sent to the host.
			AppUtils.clearUserInfo();
			accountName.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getAccountName() : "");
			bankName.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getBankName() : "");
			bankAccount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getBankAccount() : "");
			bankAccountName.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getBankAccountName() : "");
			quickFee.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getQuickFee() : "");
			wxFee.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getWxFee() : "");
			shuaFee.setText(AppUtils.getUserInfo().getLoginUser() != null ? (AppUtils.getUserInfo().getSwipeFee() + "  " + AppUtils.getUserInfo().getSwipeFeeDetail()) : "");
			maxAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getMaxAmount() : "");
			dayAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getDayAmount() : "");
			monthAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getMonthAmount() : "");
			showSettleInfo();
			// Set again after showSettleInfo so the login-checked value replaces the unconditional
			// one written there.
			tzeroAmount.setText(AppUtils.getUserInfo().getLoginUser() != null ? AppUtils.getUserInfo().getT0Amount() : "");
			if (activityCallback != null) {
				Message loginMessage = new Message();
				loginMessage.what = 1035;
				activityCallback.dispatch(loginMessage);
			}

			break;
		// Opens the rules page in ShareRulesActivity with its URL, title and a right flag of 1;
		// this row calls the fragment's own startActivity rather than the activity's.
		case R.id.shanghu_activity_pos:
			if (AppUtils.getUserInfo().getLoginUser() != null) {
				Intent activityintent = new Intent();
				activityintent.setClass(getActivity(), ShareRulesActivity.class);
				activityintent.putExtra("url", "http://activity.payment.example/activity/201508.html");
				activityintent.putExtra("title", "活动规则");
				activityintent.putExtra("right", 1);
				startActivity(activityintent);
			} else {
				if (activityCallback != null) {
					Message loginMessage = new Message();
					loginMessage.what = 1007;
					activityCallback.dispatch(loginMessage);
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Each call starts a separate LastSettleInfoThread, so repeated refresh taps issue repeated
	 * requests.
	 */
	private void loadLastSettleInfo() {
		LastSettleInfoThread lastInfoThread = new LastSettleInfoThread(this);
		lastInfoThread.start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public final void handleMessage(Message message) {
		this.hideLoading();
		switch (message.what) {

		case 1023:
			HttpResponse response2 = (HttpResponse) message.obj;
			// A null or empty body is reported as request_error when a network is active and
			// available, and as web_error otherwise.
			if (response2 == null || StringUtils.isEmpty(response2.getBody())) {
				ConnectivityManager conManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					AppUtils.showToast(getActivity(), this.getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), this.getResources().getString(R.string.web_error));
				}
			} else {

				// The parsed result is kept in appVersion for the dialog's update button; a null
				// or unsuccessful result ends this case with a toast.
				appVersion = AppUtils.parseAppUpdate(response2.getBody());

				if (appVersion == null || appVersion.isSuccess() == false) {
					AppUtils.showToast(getActivity(), "request error");
					break;
				}
				// 判断版本是否是最新版本
				boolean hasNewVersion = Float.valueOf(appVersion.getVersion()) > AppUtils.getVersionCode(getActivity());

				// The server version string is parsed as a float and compared with the installed
				// version code, e.g. "13" gives 13.0 > 12, so the dialog is offered; a non-numeric
				// version makes Float.valueOf throw NumberFormatException.
				if (hasNewVersion) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("版本更新");

					if (appVersion.getDescription() != null && appVersion.getDescription().length() != 0) {
						// Description entries are separated by "|", escaped because split takes a
						// regex where a bare bar means alternation; "Fix A|Fix B" becomes two list
						// rows with no click listener.
						String[] strings = appVersion.getDescription().split("\\|");
						builder.setItems(strings, null);
					}
					// The update button opens appVersion's download URL through
					// UpdateConfirmListener; the neutral button's listener does nothing itself.
					builder.setPositiveButton("更新", new UpdateConfirmListener(this));
					builder.setNeutralButton("取消", new CancelClickListener2(this));
					builder.create().show();
				} else {

					AppUtils.showToast(getActivity(), this.getActivity().getResources().getString(R.string.lastversion));
				}
			}
			break;
		case 1034:
			HttpResponse response = (HttpResponse) message.obj;
			if (response == null || StringUtils.isEmpty(response.getBody())) {
				ConnectivityManager conManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					AppUtils.showToast(getActivity(), this.getResources().getString(R.string.request_error));
				} else {
					AppUtils.showToast(getActivity(), this.getResources().getString(R.string.web_error));
				}
			} else {
				// Only respCode "00" changes the cached settlement values and redraws; any other
				// code leaves the screen as it was, with no message.
				Map<String, String> map = AppUtils.parseSettleRecord(response.getBody());
				if (map.get("respCode").equals("00")) {
					AppUtils.getUserInfo().setSettleId(map.get("id"));
					AppUtils.getUserInfo().setSettleAmount(map.get("amount"));

					AppUtils.getUserInfo().setSettleTime(map.get("recordTime"));
					AppUtils.getUserInfo().setSettleRemark(map.get("remark"));
					AppUtils.getUserInfo().setSettleStatus(map.get("status"));
					AppUtils.getUserInfo().setT0Amount(map.get("t0Amount"));
					showSettleInfo();
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public final void onMessageReceived(Message message) {
		Uri uri = Uri.parse(appVersion.getDownloadUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
