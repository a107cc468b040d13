/*
 * Lists trade records five at a time in a pull-to-refresh XListView, filtered by start date, end
 * date, deal end date and risk status. search, onRefresh and onLoadMore each reset or advance the
 * offset and call requestList. handleMessage then replaces the list when loadType is 0 or appends
 * to it when loadType is 1. Because offset and loadType are shared between request and reply, a
 * failed page rolls the offset back in restoreListState. The static loaded flag makes the first
 * view creation fetch page one, and onDestroy clears it.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.adapter.ItemListAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

public final class InvokeListFragment extends PosConnectFragment implements HttpUtil.HttpCallback,
    XListView.IXListViewListener {
  XListView listView;
  ActivityMessageCallback activity;
  int loadType;
  /**
   * The filters start empty, with risk status "0". Refresh and load-more reuse them, and only
   * search changes them.
   */
  String startDate = "";
  String endDate = "";
  String dealEndDate = "";
  String riskStatus = "0";
  /**
   * Index of the first record requested. It moves in steps of 5, matching maxResult.
   */
  int offset;
  ItemListAdapter itemListAdapter;
  ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
  View rootView;
  /**
   * Static, so it is shared by every instance. It stays 1 after the first fetch until any instance
   * is destroyed.
   */
  static int loaded = 0;

  @Override
  public final void onAttach(Activity activity) {
    this.activity = (ActivityMessageCallback) activity;
    super.onAttach(activity);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The inflated view is kept across view recreation. It is detached from its old parent before
    // being returned, because a view can have only one parent.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_invoke_list, null);
    }
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeView(rootView);
    }
    listView =
        (XListView) rootView.findViewById(R.id.list_invoke_list);
    listView.setPullLoadEnable(true);
    listView.stopLoadMore();

    // Page one is fetched once per loaded cycle, so coming back to this fragment keeps the current
    // items instead of refetching.
    if (loaded == 0) {
      offset = 0;
      requestList(offset, startDate, endDate, dealEndDate, riskStatus);
      loaded = 1;
    }
    listView.setXListViewListener(InvokeListFragment.this);
    listView.setOnItemClickListener(new InvokeListItemClickListener(InvokeListFragment.this));
    return rootView;
  }

  /**
   * A new search clears items and resets paging to offset 0 before fetching with the new filters.
   */
  public final void search(String startDate, String endDate, String dealEndDate, String riskStatus) {
    loadType = 0;
    items.clear();
    this.startDate = startDate;
    this.endDate = endDate;
    this.dealEndDate = dealEndDate;
    this.riskStatus = riskStatus;
    offset = 0;
    requestList(offset, this.startDate, endDate, dealEndDate, riskStatus);
  }

  private void requestList(int start, String startDate, String endDate, String dealEndDate,
      String riskStatus) {
    String signature = null;
    AppUtils.getUserInfo();
    String telNo = AppConfig.telNo;
    String noStr = AppUtils.generateRandomString();
    Map<String, String> params = new HashMap<String, String>();
    params.put("telNo", telNo);
    params.put("startDate", startDate);
    params.put("endDate", endDate);
    params.put("dealEndDate", dealEndDate);
    params.put("riskStatus", riskStatus);
    // start and maxResult page the server's list: with offset 10, records 10 to 14 are requested.
    params.put("start", start + "");
    params.put("maxResult", "5");
    params.put("nonce_str", noStr);
    String reqstr = AppUtils.mapToJson(params);
    try {
      signature = AppUtils.md5Hex(reqstr + AppUtils.getUserInfo().getPosSn());
    } catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    Map<String, String> map = new HashMap<String, String>();
    map.put("reqstr", URLEncoder.encode(reqstr));
    map.put("signature", URLEncoder.encode(signature));
    HttpUtil.sendRequest(
        HttpUtil.buildUrl("http://posp.server.example:9067/service2/gettradeinvokelist.htm", map),
        this, 1109);
  }

  @Override
  public final void onRefresh() {
    loadType = 0;
    items.clear();
    offset = 0;
    requestList(offset, startDate, endDate, dealEndDate, riskStatus);
  }

  @Override
  public final void onLoadMore() {
    // The offset advances before the request, for example from 0 to 5 for page two. loadType 1
    // makes the reply append.
    loadType = 1;
    offset += 5;
    requestList(offset, startDate, endDate, dealEndDate, riskStatus);
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1109:
        HttpResponse response = (HttpResponse) msg.obj;
        if (response != null && !StringUtils.isEmpty(response.getBody())) {
          Map<String, Object> map = AppUtils.parseTradeInvokeList(response.getBody());
          if (map != null && !map.isEmpty()) {
            if (map.get("respCode").equals("00")) {
              @SuppressWarnings("unchecked")
              ArrayList<Map<String, Object>> objects =
                  (ArrayList<Map<String, Object>>) map.get("objects");
              // On a fresh load the returned list becomes items itself, and a new adapter binds
              // cardAsn, amount, recordTime and risk_status to the four text views. The click
              // listener reads the items field, so it sees this new list.
              if (loadType == 0) {
                items = objects;
                itemListAdapter =
                    new ItemListAdapter(getActivity(), items, new String[] {"cardAsn", "amount",
                        "recordTime", "risk_status"}, new int[] {R.id.text_1,
                        R.id.text_2, R.id.text_3, R.id.text_4});
                listView.setAdapter(itemListAdapter);
                finishLoading();
              } else {
                // New rows are added to the same list the adapter holds, so notifyDataSetChanged
                // shows them.
                for (int i = 0; i < objects.size(); i++) {
                  items.add(objects.get(i));
                }
                itemListAdapter.notifyDataSetChanged();
                finishLoading();
              }
            } else {
              AppUtils.showToast(getActivity(), (String) map.get("msg"));
              restoreListState();
            }
          } else {
            AppUtils.showToast(getActivity(), getResources()
                .getString(R.string.request_error));
            restoreListState();

          }
        } else {
          // The list's loading indicators are stopped before the toast is chosen.
          restoreListState();
          ConnectivityManager cManager =
              (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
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

  @Override
  public final void onDestroy() {
    loaded = 0;
    super.onDestroy();
  }

  /**
   * Stops both loading indicators and stamps the header with the current local time.
   */
  private void finishLoading() {
    listView.stopRefresh();
    listView.stopLoadMore();
    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    listView.setRefreshTime(time);
  }

  private void restoreListState() {
    // Only a load-more advanced the offset, so only that case steps it back, for example from 10
    // to 5. The next load-more then asks for the same page again.
    if (loadType == 1) {
      offset -= 5;
    }
    listView.stopRefresh();
    listView.stopLoadMore();
  }
}
