/*
 * Fragment for a card-to-card transfer form with card number, payee name and amount. On confirm it
 * validates the fields, stores them in the AppSession singleton and starts FeeQueryThread; the
 * HTTP result comes back through handleMessage as what 1085. A successful fee reply overwrites the
 * session values with the server's and records fee, total and bank name. It then saves the card to
 * BankCardStore and asks the host to continue with message 1084. The history icon sends 1090 to
 * the host, and fillCardInfo fills the form from a stored card.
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

import java.util.HashMap;
import java.util.Map;

import com.norrotra.qpose.data.AppSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.BankCardStore;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

public final class TransferFragment extends BaseFragment implements
        View.OnClickListener, HttpUtil.HttpCallback {

    EditText moneyEdit;
    EditText cardEdit;
    EditText nameEdit;
    Button sureButton;
    ImageView historyImage;

    /**
     * 主界面回调
     */
    ActivityMessageCallback hostCallback;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity lacks ActivityMessageCallback; the
        // null checks below only matter before attach.
        hostCallback = (ActivityMessageCallback) activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhuanzhang_layout, null);
        cardEdit = (EditText) view.findViewById(R.id.et_zhuan_card);
        nameEdit = (EditText) view.findViewById(R.id.et_zhuan_name);
        moneyEdit = (EditText) view.findViewById(R.id.et_zhuan_money);
        sureButton = (Button) view.findViewById(R.id.btn_zhuan_sure);
        historyImage = (ImageView) view.findViewById(R.id.img_history);
        
        historyImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View v) {
        Message msg;
        switch (v.getId()) {
        case R.id.img_history:
            if (hostCallback != null) {
                msg = new Message();
                msg.what = 1090;
                hostCallback.dispatch(msg);
            }
            break;
        case R.id.btn_zhuan_sure:
            String cardNo = cardEdit.getText().toString();
            // All spaces are stripped from the name, so "a b" becomes "ab" and a name made only of
            // spaces counts as empty.
            String name = nameEdit.getText().toString().replace(" ", "");
            String amount = moneyEdit.getText().toString();

            if (TextUtils.isEmpty(cardNo)) {
                AppUtils.showToast(getActivity(), "输入信息不完整");
            } else if (TextUtils.isEmpty(name)) {
                AppUtils.showToast(getActivity(), "输入信息不完整");
            } else if (TextUtils.isEmpty(amount)) {
                AppUtils.showToast(getActivity(), "输入信息不完整");
            } else if (parseAmount(amount) <= 0) {
                AppUtils.showToast(getActivity(), "输入金额错误");
            } else {
                // The session keeps the user's entries for now; a successful fee reply later
                // replaces card number and amount with the server's values.
                AppSession.getInstance().setCardNo(cardNo);
                AppSession.getInstance().setAmount(amount);
                AppSession.getInstance().setCardholderName(name);
                // The loading indicator is hidden only when message 1085 arrives.
                showLoading(R.string.loading, false);
                FeeQueryThread thread = new FeeQueryThread(this, cardNo, amount);
                thread.start();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1085:
            hideLoading();
            HttpResponse response = (HttpResponse) msg.obj;
            // A null or blank body is treated as a transport failure, and connectivity decides
            // which error is shown.
            if (response != null && !StringUtils.isBlank(response.getBody())) {
                Map<String, String> result = AppUtils.parseFeeInfo(response
                        .getBody());
                if (result != null && !result.isEmpty()) {
                    // respCode "00" means success; a reply map with no respCode throws
                    // NullPointerException here.
                    if (result.get("respCode").equals(
                            "00")) {
                        AppSession.getInstance().setCardNo(
                                result.get("asn"));
                        AppSession.getInstance().setAmount(
                                result.get("amount"));
                        AppSession.getInstance().setFee(
                                result.get("fee"));
                        AppSession.getInstance().setTotalAmount(
                                result.get("totalAmount"));
                        AppSession.getInstance().setBankName(BankCardStore.getBankName(getActivity(), result.get("bankCode")));
                        AppSession.getInstance().setReply(result);

                        // The saved card entry uses the keys num, name, bank and code, with the
                        // name taken from the session, not from the reply.
                        Map<String, String> kv = new HashMap<String, String>();
                        kv.put("num", result.get("asn"));
                        kv.put("name", AppSession.getInstance().getCardholderName());
                        kv.put("bank", AppSession.getInstance().getBankName());
                        kv.put("code", result.get("bankCode"));
                        BankCardStore.saveCard(getActivity(), kv);
                        if (hostCallback != null) {
                            Message confirmMessage = new Message();
                            confirmMessage.what = 1084;
                            hostCallback.dispatch(confirmMessage);
                        }
                    } else {
                        AppUtils.showToast(getActivity(),
                                result.get("msg"));
                    }
                } else {
                    AppUtils.showToast(getActivity(),
                            getResources().getString(R.string.request_error));
                }
            } else {
                // With an active and available network the failure is shown as a request error,
                // otherwise as a network error.
                ConnectivityManager cm = (ConnectivityManager) getActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() != null
                        && cm.getActiveNetworkInfo().isAvailable()) {
                    AppUtils.showToast(getActivity(),
                            getResources().getString(R.string.request_error));
                } else {
                    AppUtils.showToast(getActivity(),
                            getResources().getString(R.string.web_error));
                }
            }
            break;

        default:
            break;
        }

    }
    
    /**
     * Expects at least three entries: index 2 is the card number and index 0 the name; index 1 is
     * not read.
     */
    public final void fillCardInfo(String[] card) {
        cardEdit.setText(card[2]);
        nameEdit.setText(card[0]);
    }

    /**
     * Returns 0 for text that is not a number, for example "1.2.3", so callers reject it as
     * non-positive; null would throw NullPointerException instead.
     */
    private static float parseAmount(String amount) {
        try {
            return Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

}
