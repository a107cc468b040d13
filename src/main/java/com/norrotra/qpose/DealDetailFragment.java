/*
 * Shows the details of one trade, whose id arrives in the fragment arguments under "tradeId".
 * onCreateView binds the views, hides both the content and the empty panels, and calls loadDetail.
 * loadDetail signs the trade id, phone number and POS serial with an MD5 hex digest and sends a
 * request tagged 1018. handleMessage picks up that tag. It either fills the content panel from the
 * parsed IsoMessage and decodes a hex-encoded signature image, or shows the empty panel, whose
 * refresh button runs loadDetail again. When the detail carries no image, message 1027 goes to the
 * hosting activity instead.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.IsoMessage;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.ImageUtils;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class DealDetailFragment
        extends BaseFragment
        implements View.OnClickListener, HttpUtil.HttpCallback, MessageCallback {
    /**
     * Overwritten from the arguments in onCreateView; it is null there if the key is missing, and
     * the signed string then contains "null".
     */
    String tradeId = "";
    LinearLayout headLayout;
    TextView headReasonText;
    TextView headTimeText;
    LinearLayout emptyLayout;
    TextView emptyText;
    Button refreshButton;
    LinearLayout contentLayout;
    TextView merchantNameText;
    TextView merchantIdText;
    TextView posNoText;
    TextView issuerText;
    TextView asnText;
    TextView tradeStatusText;
    TextView tradeIdText;
    TextView recordTimeText;
    TextView authCodeText;
    TextView thirdSerialNoText;
    TextView amountText;
    ImageView signatureImage;
    String dealTitle = "";
    String dealStatusText = "";

    String dealCode = "";

    String dealNote = "";

    /**
     * Copy of AppConfig.telNo taken at each load. It is both sent and signed.
     */
    String telNo = "";

    String tradeAmount = "";

    /**
     * Hex MD5 of tradeId + telNo + sessionKey. If hashing throws, it keeps its previous value
     * (empty on the first load) and the request is still sent.
     */
    String signature = "";

    String merchantCode = "";

    /**
     * Holds the POS serial number from the user info (getPosSn). It is the last part of the signed
     * string and is never sent as its own parameter.
     */
    String sessionKey = "";

    /**
     * Last parsed reply; null when parsing fails, which sends handleMessage to the error branch.
     */
    IsoMessage tradeDetail;

    Bitmap bitmap;

    ErrorDialogFragment presenter;
    ActivityMessageCallback activityCallback;

    @Override
    public final void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        // The host activity must implement ActivityMessageCallback, or this cast throws
        // ClassCastException during attach.
        this.activityCallback = ((ActivityMessageCallback) paramActivity);
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        this.presenter = new ErrorDialogFragment();
        this.presenter.setCallback(this);
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // getArguments() must be non-null here; the fragment has to be created with a Bundle.
        this.tradeId = getArguments().getString("tradeId");
        View view = paramLayoutInflater.inflate(R.layout.deal_detail_layout, null);
        this.headLayout = ((LinearLayout) view.findViewById(R.id.layout_deal_head));
        this.headReasonText = ((TextView) view.findViewById(R.id.tv_deal_head_reason));
        this.headTimeText = ((TextView) view.findViewById(R.id.tv_deal_head_time));
        this.emptyLayout = ((LinearLayout) view.findViewById(R.id.empty));
        this.emptyText = ((TextView) view.findViewById(R.id.list_empty));
        this.refreshButton = ((Button) view.findViewById(R.id.refurbish_botton));
        this.refreshButton.setOnClickListener(this);
        this.contentLayout = ((LinearLayout) view.findViewById(R.id.content));
        this.merchantNameText = ((TextView) view.findViewById(R.id.merchantName));
        this.merchantIdText = ((TextView) view.findViewById(R.id.merchantId));
        this.posNoText = ((TextView) view.findViewById(R.id.posNo));
        this.issuerText = ((TextView) view.findViewById(R.id.issuer));
        this.asnText = ((TextView) view.findViewById(R.id.asn));
        this.tradeStatusText = ((TextView) view.findViewById(R.id.tradeStatus));
        this.tradeIdText = ((TextView) view.findViewById(R.id.id));
        this.recordTimeText = ((TextView) view.findViewById(R.id.recordTime));
        this.authCodeText = ((TextView) view.findViewById(R.id.authCode));
        this.thirdSerialNoText = ((TextView) view.findViewById(R.id.thirdSerialNo));
        this.amountText = ((TextView) view.findViewById(R.id.amount));
        this.signatureImage = ((ImageView) view.findViewById(R.id.image));
        // Both panels stay hidden until the reply decides which one shows.
        this.contentLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        loadDetail();
        return view;
    }

    public final void loadDetail() {
        // The loading indicator stays up until handleMessage, which hides it first for every
        // message.
        showLoading(R.string.loading, false);
        this.sessionKey = AppUtils.getUserInfo().getPosSn();
        AppUtils.getUserInfo();
        this.telNo = AppConfig.telNo;
        try {
            // Example: tradeId "42", telNo "5551234" and serial "P9" hash the string
            // "425551234P9".
            this.signature = AppUtils.md5Hex(this.tradeId + this.telNo + this.sessionKey);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            localNoSuchAlgorithmException.printStackTrace();
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            localUnsupportedEncodingException.printStackTrace();
        }
        Map params = new HashMap();
        params.put("telNo", this.telNo);
        params.put("tradeId", this.tradeId);
        params.put("signature", this.signature);

        String url = "http://posp.payment.example:9067/service2/gettradedetail.htm";
        url = HttpUtil.buildUrl(url, params);
        // 1018 is the message code that handleMessage matches the reply on.
        HttpUtil.sendRequest(url, this, 1018);
    }

    @Override
    public final void onClick(View paramView) {
        // Only the refresh button registers this listener, so every other id falls to default.
        switch (paramView.getId()) {
            default:
                break;
            case R.id.refurbish_botton:
                loadDetail();
        }
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        // Hidden before the switch, so even a message with an unknown code dismisses the loading
        // indicator.
        hideLoading();
        HttpResponse response;
        byte[] arrayOfByte;
        switch (paramMessage.what) {
            default:
                break;
            case 1018:
                response = (HttpResponse) paramMessage.obj;
                // A missing reply or an empty body is treated as a network failure. With no active
                // or available network the user sees web_error; otherwise request_error.
                if ((response == null) || (StringUtils.isEmpty(response.getBody()))) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if ((connectivityManager.getActiveNetworkInfo() == null) || (!connectivityManager.getActiveNetworkInfo().isAvailable())) {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
                    } else {
                        AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                    }
                    this.contentLayout.setVisibility(View.GONE);
                    this.emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    this.tradeDetail = AppUtils.parseTradeDetail(response.getBody());
                    // Content shows only when parsing succeeded and the detail reports success;
                    // anything else shows the empty panel with a toast.
                    if ((this.tradeDetail != null) && (this.tradeDetail.isSuccess())) {
                        this.contentLayout.setVisibility(View.VISIBLE);
                        this.emptyLayout.setVisibility(View.GONE);
                        IsoMessage detail = this.tradeDetail;
                        // The header appears only when a research reason exists. Its time shows
                        // the first 10 characters of the record time, such as a yyyy-MM-dd prefix,
                        // so that string must be at least 10 characters long or substring throws.
                        if (StringUtils.isEmpty(detail.getResearchReason())) {
                            this.headLayout.setVisibility(View.GONE);
                        } else {
                            this.headLayout.setVisibility(View.VISIBLE);
                            this.headReasonText.setText(detail.getResearchReason());
                            this.headTimeText.setText(detail.getRecordTime().substring(0, 10));
                        }
                        this.merchantNameText.setText(detail.getMerchantName());
                        this.merchantIdText.setText(detail.getMerchantId());
                        this.posNoText.setText(detail.getPosNo());
                        this.issuerText.setText(detail.getIssuer());
                        this.asnText.setText(detail.getCardNo());
                        this.tradeStatusText.setText(detail.getTradeStatus());
                        this.tradeIdText.setText(detail.getTradeId());
                        this.recordTimeText.setText(detail.getRecordTime());
                        this.authCodeText.setText(detail.getAuthCode());
                        this.thirdSerialNoText.setText(detail.getThirdSerialNo());
                        // Shown with a yuan sign in front; tradeAmount keeps the raw string.
                        this.amountText.setText("￥" + detail.getAmount());
                        this.tradeAmount = detail.getAmount();
                        // With no image hex, the view keeps any bitmap from an earlier load, and
                        // the activity is told with code 1027.
                        if (StringUtils.isEmpty(detail.getImageHex())) {
                            Message localMessage = new Message();
                            localMessage.what = 1027;
                            this.activityCallback.dispatch(localMessage);
                        } else {
                            try {
                                // Hex text becomes bytes and then a bitmap. Any failure, such as
                                // bad hex or undecodable data, is only printed and leaves the
                                // image as it was.
                                arrayOfByte = HexUtils.hexToBytes(detail.getImageHex());
                                this.bitmap = ImageUtils.decodeBitmap(arrayOfByte);
                                this.signatureImage.setImageBitmap(this.bitmap);

                            } catch (Exception localException1) {
                                localException1.printStackTrace();
                            }
                        }
                    } else {
                        this.contentLayout.setVisibility(View.GONE);
                        this.emptyLayout.setVisibility(View.VISIBLE);
                        // Uses the server's message when a detail was parsed, and the fixed text
                        // "request error" when parsing returned null.
                        AppUtils.showToast(getActivity(), this.tradeDetail != null ? this.tradeDetail.getMessage() : "request error");
                    }
                }
                break;
        }
    }

    @Override
    public final void onMessageReceived(Message paramMessage) {
    }
}
