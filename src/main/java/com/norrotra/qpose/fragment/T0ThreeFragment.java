/*
 * Shows the trade history with its totals and the current settlement mode, and lets the user
 * switch the mode or withdraw a trade. Each action starts a worker thread whose HTTP result
 * returns through handleMessage: HistoryThread as 1021, SettleModeThread as 1000, WithdrawThread
 * as 1001. A successful switch or withdrawal calls onRefresh, which redraws the mode labels,
 * clears records and reloads the history. The TradeHandler made in the constructor is also given
 * to the adapter. Its code 1002 turns a record position into a withdrawal, and code 1, sent by
 * RefreshDelayThread, hides the notice.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.R;
import com.norrotra.qpose.adapter.HistoryAdapter;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.data.QueryResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil.HttpCallback;
import com.norrotra.qpose.util.PrefsUtil;
import com.norrotra.qpose.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public final class T0ThreeFragment extends PosConnectFragment
    implements android.view.View.OnClickListener, HttpCallback, XListView.IXListViewListener
{

    private HistoryAdapter adapter;
    ImageButton leftButton;
    ActivityMessageCallback host;
    XListView listView;
    TextView modelView;
    TextView moneyView;
    TextView numView;
    LinearLayout noticeLayout;
    Button rightButton;
    List records;
    ImageView tixianTipView;

    public T0ThreeFragment()
    {
        // Created here so the handler already exists when onCreateView passes it to the adapter.
        handler = new TradeHandler(this);
    }

    @Override
    public final void onAttach(Activity activity)
    {
        host = (ActivityMessageCallback)activity;
        super.onAttach(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int i = displaymetrics.widthPixels;
        // Rows span the full screen width, and the adapter receives both these params and the
        // width in pixels.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(i, RelativeLayout.LayoutParams.WRAP_CONTENT);
        View view = layoutinflater.inflate(R.layout.t0threefragment, null);
        leftButton = (ImageButton)view.findViewById(R.id.img_t0_three_left_btn);
        rightButton = (Button)view.findViewById(R.id.btn_t0_three_right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        noticeLayout = (LinearLayout)view.findViewById(R.id.layout_t0_three_notice);
        modelView = (TextView)view.findViewById(R.id.tv_t0_three_model);
        moneyView = (TextView)view.findViewById(R.id.tv_t0_three_money);
        numView = (TextView)view.findViewById(R.id.tv_t0_three_num);
        // The adapter and the history parser share this one list. onRefresh therefore clears it
        // instead of assigning a new one, which would leave the adapter showing the old list.
        records = new ArrayList();
        adapter = new HistoryAdapter(getActivity(), records, layoutparams, i, handler);
        listView = (XListView)view.findViewById(R.id.list_t0_three_hositry);
        // Paging is off, and onLoadMore only stops the footer.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // The mode labels come from the cached user info before the first history request starts.
        updateSettleMode();
        loadHistory();
        // The withdraw hint is shown until the user has touched it once.
        if(PrefsUtil.getBoolean(getActivity(), "IMGTIXIAN", true))
        {
            tixianTipView = (ImageView)view.findViewById(R.id.img_pointing_tixian);
            tixianTipView.setVisibility(View.VISIBLE);
            tixianTipView.setOnTouchListener(new TipTouchListener(this));
        }
        return view;
    }

    @Override
    public final void onRefresh()
    {
        updateSettleMode();
        // Old rows are dropped before the reload hands this same list to the parser.
        records.clear();
        loadHistory();
    }

    @Override
    public final void onLoadMore()
    {
        listView.stopLoadMore();
    }

    private void loadHistory()
    {
        showLoading(R.string.loading, false);
        (new HistoryThread(this)).start();
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The spinner is hidden for every message, so each request's loading ends here whatever
        // the outcome.
        hideLoading();
        switch(message.what)
        {
        default:
            break;

        case 1000:
            HttpResponse httpresponse = (HttpResponse)message.obj;
            // Every case treats a null or empty body the same way: request_error if a network is
            // available, web_error otherwise.
            if(httpresponse == null || StringUtils.isEmpty(httpresponse.getBody()))
            {
                ConnectivityManager connectivitymanager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable())
                {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                } else
                {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
                }
                break;
            }
            Map map = AppUtils.parseResultMap(httpresponse.getBody());
            if(map == null || map.isEmpty())
            {
                AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                break;
            }
            // On "00", the server's isRealtimeSettlement string is parsed as the new settle mode,
            // and onRefresh redraws the labels and reloads. Other codes change nothing and show no
            // toast.
            if(((String)map.get("respCode")).equals("00"))
            {
                AppUtils.getUserInfo().setSettleMode(Integer.parseInt((String)map.get("isRealtimeSettlement")));
                onRefresh();
            }
            break;

        case 1001:
            HttpResponse httpresponse1 = (HttpResponse)message.obj;
            if(httpresponse1 == null || StringUtils.isEmpty(httpresponse1.getBody()))
            {
                ConnectivityManager connectivitymanager1 = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivitymanager1.getActiveNetworkInfo() != null && connectivitymanager1.getActiveNetworkInfo().isAvailable())
                {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                } else
                {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
                }
                break;
            }
            OperationResult operationresult = AppUtils.parseSimpleResult(httpresponse1.getBody());
            if(operationresult == null)
            {
                AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                break;
            }
            // A successful withdrawal reloads the list, and a failure shows the server's message.
            if(operationresult.isSuccess())
            {
                onRefresh();
            } else
            {
                AppUtils.showToast(getActivity(), operationresult.getMessage());
            }
            break;

        case 1021:
            // The pull indicators stop and the refresh time is set to now, formatted as yyyy-MM-dd
            // HH:mm:ss, before the body is checked. They therefore reset even when the request
            // failed.
            listView.stopRefresh();
            listView.stopLoadMore();
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String s = simpledateformat.format(new Date());
            listView.setRefreshTime(s);
            HttpResponse httpresponse2 = (HttpResponse)message.obj;
            if(httpresponse2 == null || StringUtils.isEmpty(httpresponse2.getBody()))
            {
                ConnectivityManager connectivitymanager2 = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivitymanager2.getActiveNetworkInfo() != null && connectivitymanager2.getActiveNetworkInfo().isAvailable())
                {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.request_error));
                } else
                {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.web_error));
                }
                break;
            }
            // The parser receives records, the list the adapter shows. notifyDataSetChanged
            // redraws only on success, and a null result toasts the literal text "request error".
            QueryResult queryresult = AppUtils.parseTradeListWithTotal(httpresponse2.getBody(), records);
            if(queryresult == null || !queryresult.isSuccess())
            {
                AppUtils.showToast(getActivity(), queryresult == null ? "request error" : queryresult.getMessage());
            } else
            {
                if(queryresult.getList() != null)
                {
                    queryresult.getList().size();
                }
                adapter.notifyDataSetChanged();
            }
            // The totals are written whenever a result was parsed, even a failed one, each
            // followed by a fixed suffix character. The notice timer starts only after this point,
            // so a null or empty body leaves the notice visible.
            if(queryresult != null)
            {
                moneyView.setText((new StringBuilder(String.valueOf(queryresult.getTotalAmount()))).append("\u5143").toString());
                numView.setText((new StringBuilder(String.valueOf(queryresult.getCount()))).append("\u7B14").toString());
            }
            (new RefreshDelayThread(this)).start();
            break;
        }
    }

    private void updateSettleMode()
    {
        // The notice reappears on every refresh and hides ten seconds after the next parsed
        // history response.
        noticeLayout.setVisibility(View.VISIBLE);
        // Mode 1 puts one fixed label in modelView and the other on the switch button. Any other
        // mode swaps the two.
        if(AppUtils.getUserInfo().getSettleMode() == 1)
        {
            modelView.setText("\u81EA\u52A8\u7ED3\u7B97");
            rightButton.setText("\u624B\u5DE5\u7ED3\u7B97");
        } else
        {
            modelView.setText("\u624B\u5DE5\u7ED3\u7B97");
            rightButton.setText("\u81EA\u52A8\u7ED3\u7B97");
        }
    }

    /**
     * TradeHandler calls this with the chosen record's trade id, and the result returns as code
     * 1001.
     */
    void withdraw(String tradeId)
    {
        showLoading(R.string.loading, false);
        (new WithdrawThread(this, tradeId)).start();
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.btn_t0_three_right_btn:
            // The result of the mode switch returns as code 1000.
            showLoading(R.string.loading, false);
            (new SettleModeThread(this)).start();
            break;

        case R.id.img_t0_three_left_btn:
            // Back finishes the whole activity with a slide animation instead of only leaving this
            // fragment.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            break;
        }
    }
}
