/*
 * Shows the details of one trade. loadDetail sends a signed request for a trade id, and
 * handleMessage fills the text views from the parsed reply and decodes an optional hex-encoded
 * image. It then tells the host activity which step comes next. The host is captured in onAttach
 * and must implement ActivityMessageCallback. The views exist only after onCreateView, so a reply
 * must arrive after the view is built. Empty, unparsable or failed replies produce a toast
 * instead.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.TradeUrlConfig;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HexUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.ImageUtils;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class InvokeDetailFragment extends PosConnectFragment implements HttpUtil.HttpCallback {

  ActivityMessageCallback activity;
  TextView needInfoText;
  TextView riskStatusText;
  TextView timeText;
  TextView merchantNameText;
  TextView merchantIdText;
  TextView posNoText;
  TextView issuerText;
  TextView asnText;
  TextView tradeStatusText;
  TextView idText;
  TextView recordTimeText;
  TextView authCodeText;
  TextView thirdSerialNoText;
  TextView amountText;
  ImageView imageView;

  @Override
  public final void onAttach(Activity activity) {
    // The cast throws ClassCastException if the hosting activity does not implement
    // ActivityMessageCallback.
    this.activity = (ActivityMessageCallback) activity;
    super.onAttach(activity);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // With a null parent, the layout root's layout_ attributes are not resolved against the
    // container.
    View rootView =
        inflater.inflate(R.layout.fragment_invoke_detail, null);
    needInfoText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detail_needinfo);
    riskStatusText = (TextView) rootView.findViewById(R.id.tv_riskstatus);
    timeText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detail_time);
    merchantNameText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_merchantName);
    merchantIdText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_merchantId);
    posNoText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_posNo);
    issuerText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_issuer);
    asnText = (TextView) rootView.findViewById(R.id.tv_invoke_detial_asn);
    tradeStatusText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_tradeStatus);
    idText = (TextView) rootView.findViewById(R.id.tv_invoke_detial_id);
    recordTimeText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_recordTime);
    authCodeText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_authCode);
    thirdSerialNoText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_thirdSerialNo);
    amountText =
        (TextView) rootView.findViewById(R.id.tv_invoke_detial_amount);
    imageView =
        (ImageView) rootView.findViewById(R.id.img_invoke_detial_image);

    return rootView;
  }

  public final void loadDetail(String tradeId) {
    String signature = null;
    // The random nonce makes each request string differ, so the signature changes on every call
    // even for the same trade id.
    String noStr = AppUtils.generateRandomString();
    Map<String, String> params = new HashMap<String, String>();
    AppUtils.getUserInfo();
    params.put("telNo", AppConfig.telNo);
    params.put("tradeId", tradeId);
    params.put("nonce_str", noStr);
    // The JSON string is signed by appending the POS serial number and taking the MD5 hex digest.
    // Only reqstr and the digest are sent, not the serial.
    String reqstr = AppUtils.mapToJson(params);
    try {
      signature = AppUtils.md5Hex(reqstr + AppUtils.getUserInfo().getPosSn());
    } catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    Map<String, String> map = new HashMap<String, String>();
    // The one-argument URLEncoder.encode uses the platform default charset.
    map.put("reqstr", URLEncoder.encode(reqstr));
    map.put("signature", URLEncoder.encode(signature));
    // The request is tagged 1110, the same code handleMessage matches for the reply.
    HttpUtil.sendRequest(HttpUtil.buildUrl(TradeUrlConfig.tradeDetailUrl, map), this, 1110);
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1110:
        HttpResponse response = (HttpResponse) msg.obj;
        // A null response or an empty body skips parsing and goes to the connectivity check below.
        if (response != null && !StringUtils.isEmpty(response.getBody())) {
          Map<String, Object> map =
              AppUtils.parseTradeDetailMap(response.getBody());
          if (map != null && !map.isEmpty()) {
            // "00" marks success. Any other code shows the server's msg text instead of filling
            // the views.
            if (map.get("respCode").equals("00")) {
              merchantNameText.setText((String) map.get("merchantName"));
              needInfoText.setText((String) map.get("needInfo"));
              riskStatusText.setText((String) map.get("riskStatus"));
              timeText.setText((String) map.get("endTime"));
              merchantIdText.setText((String) map.get("merchantId"));
              posNoText.setText((String) map.get("posNo"));
              issuerText.setText((String) map.get("issuer"));
              asnText.setText((String) map.get("asn"));
              tradeStatusText.setText((String) map.get("tradeStatus"));
              idText.setText((String) map.get("id"));
              recordTimeText.setText((String) map.get("recordTime"));
              authCodeText.setText((String) map.get("authCode"));
              thirdSerialNoText.setText((String) map.get("thirdSerialNo"));
              amountText.setText((String) map.get("amount"));
              // The image arrives as a hex string, which is turned into bytes and decoded into a
              // bitmap. Any failure is printed and leaves the current image unchanged.
              if (!StringUtils.isEmpty((String) map.get("image"))) {
                try {
                  Bitmap bmp = ImageUtils.decodeBitmap(HexUtils.hexToBytes((String) map.get("image")));
                  imageView.setImageBitmap(bmp);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              // invokeType 1 stores the tradeInvokeType list through setProductList and then
              // dispatches 1111 with the trade id. The list is stored before the dispatch, so it
              // is in place while 1111 is handled. Any other value dispatches 1113 with no
              // payload.
              int invokeType = (Integer) map.get("invokeType");
              if (invokeType == 1) {
                Message message = new Message();
                message.what = 1111;
                message.obj = map.get("id");
                @SuppressWarnings("unchecked")
                ArrayList<Map<String, Object>> productList =
                    (ArrayList<Map<String, Object>>) map.get("tradeInvokeType");
                AppUtils.setProductList(productList);
                activity.dispatch(message);
              } else {
                Message message = new Message();
                message.what = 1113;
                activity.dispatch(message);
              }
            } else {
              AppUtils.showToast(getActivity(), (String) map.get("msg"));
            }
          } else {
            AppUtils.showToast(getActivity(), getResources()
                .getString(R.string.request_error));
          }
        } else {
          // With no body, the active network decides the toast: a missing or unavailable network
          // gives web_error, otherwise request_error.
          ConnectivityManager cManager =
              (ConnectivityManager) getActivity().getSystemService(
                  Context.CONNECTIVITY_SERVICE);
          if (cManager.getActiveNetworkInfo() == null
              || !cManager.getActiveNetworkInfo().isAvailable()) {
            AppUtils.showToast(getActivity(), getResources().getString(
                R.string.web_error));
          } else {
            AppUtils.showToast(getActivity(), getResources().getString(
                R.string.request_error));
          }
        }
        break;
      default:
        break;
    }
  }
}
