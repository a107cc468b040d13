/*
 * Shows a fixed repayment-success screen built from the zhuanzhang_confirm layout: a pass icon,
 * the title 还款成功 and one visible button, relabelled 返回, that finishes the host activity with a
 * slide animation. The host must implement ActivityMessageCallback, since onAttach casts it, and
 * the btn_back handler dispatches message 1004 through it.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 支付结果确认提示
 * 
 */
public final class RepaymentSuccessFragment extends PosConnectFragment implements View.OnClickListener {

    ActivityMessageCallback activity;

    ImageView iconView;
    TextView titleView;
    TextView messageView2;
    static String EMPTY = "";
    Button backButton;
    Button confirmButton;

    @Override
    public void onAttach(Activity activity) {
        this.activity = (ActivityMessageCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the XML root's layout attributes are not applied as layout params.
        View v = inflater.inflate(R.layout.zhuanzhang_confirm, null);
        iconView = (ImageView) v.findViewById(R.id.img_face);
        titleView = (TextView) v.findViewById(R.id.tv_congratulations);
        messageView2 = (TextView) v.findViewById(R.id.tv_through);
        backButton = (Button) v.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        confirmButton = (Button) v.findViewById(R.id.btn_sure);
        confirmButton.setOnClickListener(this);

        titleView.setText("还款成功");
        // 提示
        messageView2.setVisibility(View.GONE);
        confirmButton.setText("返回");
        iconView.setImageResource(R.drawable.t_icon_pass);
        // Hidden together with the second message line, so the relabelled confirm button is the
        // only action shown.
        backButton.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                // 跳转消息回调
                Message gotoLogin = new Message();
                gotoLogin.what = 1004;
                this.activity.dispatch(gotoLogin);
                break;
            case R.id.btn_sure:
                this.getActivity().finish();
                // Called right after finish() so the slide-out animation replaces the default exit
                // transition.
                this.getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
                break;
        }

    }
}
