/*
 * Shows the T0 service status screen and passes its button actions to the host activity. On
 * creation it either starts a CheckOrgThread or, once a status is cached, redraws from static
 * fields. The reply arrives in handleMessage as code 1000, is parsed, is stored in those statics
 * and is drawn by showStatus. Taps and the code 1001 result become Message codes sent through
 * ActivityMessageCallback.dispatch. Because the status fields are static, a newly created fragment
 * shows the last loaded status and amount without a request.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.PosConnectFragment;
import com.norrotra.qpose.data.CardSession;
import com.norrotra.qpose.data.HttpResponse;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil.HttpCallback;
import com.norrotra.qpose.util.StringUtils;

import java.util.Map;

public final class T0OneFragment extends PosConnectFragment
    implements android.view.View.OnClickListener, HttpCallback
{

    TextView agreementView;
    TextView briefView;
    ActivityMessageCallback host;
    ImageView iconView;
    ImageButton leftButton;
    TextView openView;
    RelativeLayout rootLayout;
    LinearLayout serviceLayout;
    Button sureButton;
    /**
     * Only handleMessage case 1000 writes these statics. They outlive any single fragment, so
     * onCreateView can redraw without the network.
     */
    private static String respCode = "";
    private static String message = "";
    private static String description = "";
    /**
     * Set to 1 by any non-empty parsed reply, whatever its respCode. Nothing in this class resets
     * it, so a failure status stays cached as well.
     */
    static int loaded = 0;
    /**
     * Holds the amount from the last "00" reply. The constructor copies it, so a new instance
     * starts with that amount.
     */
    private static String loadedAmount = "";
    /**
     * Stored in CardSession when the sure button is tapped and the user has no check name.
     */
    String amount;

    public T0OneFragment()
    {
        amount = loadedAmount;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The activity must implement ActivityMessageCallback, or this cast throws
        // ClassCastException.
        host = (ActivityMessageCallback)activity;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view;
        view = layoutinflater.inflate(com.norrotra.qpose.R.layout.t0onefragment, null);
        serviceLayout = (LinearLayout)view.findViewById(com.norrotra.qpose.R.id.layout_t0_one_service);
        leftButton = (ImageButton)view.findViewById(com.norrotra.qpose.R.id.img_t0_one_left_btn);
        leftButton.setOnClickListener(this);
        rootLayout = (RelativeLayout)view.findViewById(com.norrotra.qpose.R.id.layout_t0_one_fragment);
        openView = (TextView)view.findViewById(com.norrotra.qpose.R.id.tv_t0_one_open);
        agreementView = (TextView)view.findViewById(com.norrotra.qpose.R.id.tv_t0_one_agreement);
        briefView = (TextView)view.findViewById(com.norrotra.qpose.R.id.tv_t0_one_brief);
        iconView = (ImageView)view.findViewById(com.norrotra.qpose.R.id.img_t0_one_icon);
        sureButton = (Button)view.findViewById(com.norrotra.qpose.R.id.btn_t0_one_sure);
        agreementView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // The content stays hidden until showStatus makes it visible.
        rootLayout.setVisibility(View.GONE);
        // The status is requested until one is received; later views reuse the cached result.
        if(loaded == 0)
        {
            showLoading(com.norrotra.qpose.R.string.loading, false);
            (new CheckOrgThread(this)).start();
        } else
        {
            showStatus();
        }
        return view;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case com.norrotra.qpose.R.id.btn_t0_one_sure:
            // A non-null check name sends code 1002 to the host. Otherwise the amount is first
            // stored in the CardSession singleton and code 1008 is sent.
            if(AppUtils.getUserInfo().getCheckName() != null)
            {
                Message message1 = new Message();
                message1.what = 1002;
                host.dispatch(message1);
            } else
            {
                CardSession.getInstance().setAmount(amount);
                Message message2 = new Message();
                message2.what = 1008;
                host.dispatch(message2);
            }
            break;

        // The back image sends code 1019 and leaves navigation to the host.
        case com.norrotra.qpose.R.id.img_t0_one_left_btn:
            Message message3 = new Message();
            message3.what = 1019;
            host.dispatch(message3);
            break;
        }
    }

    @Override
    public final void handleMessage(Message message1)
    {
        // The loading indicator is hidden for every message, including codes that no case handles.
        hideLoading();
        switch(message1.what)
        {
        default:
            break;

        case 1000:
            HttpResponse httpresponse = (HttpResponse)message1.obj;
            // A null or empty body shows request_error when an active network is available and
            // web_error when none is.
            if(httpresponse == null || StringUtils.isEmpty(httpresponse.getBody()))
            {
                ConnectivityManager connectivitymanager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivitymanager.getActiveNetworkInfo() != null && connectivitymanager.getActiveNetworkInfo().isAvailable())
                {
                    AppUtils.showToast(getActivity(), getResources().getString(com.norrotra.qpose.R.string.request_error));
                } else
                {
                    AppUtils.showToast(getActivity(), getResources().getString(com.norrotra.qpose.R.string.web_error));
                }
                break;
            }
            Map map = AppUtils.parseCheckOrgResult(httpresponse.getBody());
            // An unparseable body leaves loaded at 0, so the next onCreateView requests the status
            // again.
            if(map == null || map.isEmpty())
            {
                AppUtils.showToast(getActivity(), getResources().getString(com.norrotra.qpose.R.string.request_error));
                break;
            }
            loaded = 1;
            // Only a "00" reply also stores checkName in the user info and saves the amount to the
            // instance and the static cache. Other codes keep the previous amount but still
            // replace the message and description.
            if(((String)map.get("respCode")).equals("00"))
            {
                respCode = (String)map.get("respCode");
                message = (String)map.get("msg");
                description = (String)map.get("description");
                AppUtils.getUserInfo().setT0CheckName((String)map.get("checkName"));
                amount = (String)map.get("amount");
                loadedAmount = amount;
                showStatus();
                break;
            }
            respCode = (String)map.get("respCode");
            message = (String)map.get("msg");
            description = (String)map.get("description");
            showStatus();
            break;

        case 1001:
            HttpResponse httpresponse1 = (HttpResponse)message1.obj;
            if(httpresponse1 == null || StringUtils.isEmpty(httpresponse1.getBody()))
            {
                ConnectivityManager connectivitymanager1 = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                if(connectivitymanager1.getActiveNetworkInfo() != null && connectivitymanager1.getActiveNetworkInfo().isAvailable())
                {
                    AppUtils.showToast(getActivity(), getResources().getString(com.norrotra.qpose.R.string.request_error));
                } else
                {
                    AppUtils.showToast(getActivity(), getResources().getString(com.norrotra.qpose.R.string.web_error));
                }
                break;
            }
            // This reply is parsed with parseResultMap and does not touch the cached status.
            Map map1 = AppUtils.parseResultMap(httpresponse1.getBody());
            if(map1 == null || map1.isEmpty())
            {
                AppUtils.showToast(getActivity(), getResources().getString(com.norrotra.qpose.R.string.request_error));
                break;
            }
            // "00" sends code 1002 to the host. Any other code shows the server msg as a toast and
            // also passes it as the obj of code 1003.
            if(((String)map1.get("respCode")).equals("00"))
            {
                Message message2 = new Message();
                message2.what = 1002;
                host.dispatch(message2);
            } else
            {
                AppUtils.showToast(getActivity(), (String)map1.get("msg"));
                Message message3 = new Message();
                message3.obj = map1.get("msg");
                message3.what = 1003;
                host.dispatch(message3);
            }
            break;
        }
    }

    /**
     * Draws only from the static fields, so a fresh reply and a cached one look the same.
     */
    private void showStatus()
    {
        rootLayout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        // With no description, the message goes into briefView and openView is hidden. Otherwise
        // openView shows the message and briefView shows the description.
        if(StringUtils.isEmpty(description))
        {
            briefView.setText(message);
            openView.setVisibility(View.GONE);
        } else
        {
            openView.setText(message);
            briefView.setText(description);
        }
        // The sure button is only visible, and so only tappable, after a "00" status.
        if(respCode.equals("00"))
        {
            serviceLayout.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
        } else
        {
            sureButton.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
        }
    }
}
