/*
 * Turns numbered messages into card-reader actions for an InvokePayFragment. 1115 starts a trade,
 * 1116 checks the read card and stores it in the shared trade data, 1120 forwards a failure, and
 * 1123 releases the reader. Outcomes go back through the fragment's listener as 1116 for an
 * accepted card or 1120 otherwise.
 */
package com.norrotra.qpose.fragment;

import android.os.Handler;
import android.os.Message;

import com.norrotra.qpose.data.CardTradeData;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.PrefsUtil;

final class CardReadHandler extends Handler {
  final InvokePayFragment fragment;

  CardReadHandler(InvokePayFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
      case 1115:
        AppUtils.showProgressDialog(fragment.getActivity(), "请刷卡", true);
        long cent = 0;
        // Type 2 sends an amount of zero. Other types turn the decimal amount into cents: "12.34"
        // gives 1234. Rounding also keeps 0.29 * 100, which is 28.999... as a double, at 29.
        if (fragment.type != 2) {
          double value = Double.valueOf(fragment.amount);
          cent = Math.round(value * 100);
        }
        fragment.connectionManager.startTrade(fragment.getActivity(), cent + "", fragment.type);
        break;
      case 1116:
        CardTradeData cardTradeData = AppUtils.getCardData();
        if (message.getData().getInt("cardType") == 2) {
          AppUtils.showToast(fragment.getActivity(), "卡片类型不符");
          Message msg = new Message();
          msg.what = 1120;
          fragment.listener.dispatch(msg);
        } else {
          // The 1116 message sent below carries no payload, so the card details reach later steps
          // only through this shared trade data object.
          cardTradeData.setCardType(0);
          cardTradeData.setPsamNo(PrefsUtil.getString(fragment.getActivity(), "device_psam_no"));
          cardTradeData.setCardNum(message.getData().getString("cardNum"));
          cardTradeData.setData55(message.getData().getString("data55"));
          cardTradeData.setTrack(message.getData().getString("track"));
          Message msg = new Message();
          msg.what = 1116;
          fragment.listener.dispatch(msg);
        }
        break;
      case 1120:
        Message msg = new Message();
        msg.what = 1120;
        fragment.listener.dispatch(msg);
        break;
      case 1123:
        // Nothing is released when no connection manager exists.
        if (fragment.connectionManager != null) {
          fragment.connectionManager.release();
        }
        break;
      default:
        break;
    }
  }
}
